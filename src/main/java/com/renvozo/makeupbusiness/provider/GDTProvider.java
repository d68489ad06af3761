/*
 * Inherits all FileProvider behavior unchanged under a class name of its own.
 */
package com.renvozo.makeupbusiness.provider;

import android.support.v4.content.FileProvider;

public class GDTProvider extends FileProvider {
}
