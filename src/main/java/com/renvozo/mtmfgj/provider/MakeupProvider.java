/*
 * Subclasses the support library's FileProvider and adds no behavior of its own.
 */
package com.renvozo.mtmfgj.provider;

import android.support.v4.content.FileProvider;

public class MakeupProvider extends FileProvider {
}
