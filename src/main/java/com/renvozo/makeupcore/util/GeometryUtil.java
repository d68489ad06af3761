package com.renvozo.makeupcore.util;

/**
 * The geometry helpers of {@link GestureMathUtil}, under the name that the brush layers use.
 */
public class GeometryUtil extends GestureMathUtil {
}
