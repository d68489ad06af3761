/*
 * Declares no members of its own, so everything comes from DensityUtil.
 */
package com.renvozo.makeupskininstrument.util;

import com.renvozo.library.util.device.DensityUtil;

public class BasePreferences extends DensityUtil {}
