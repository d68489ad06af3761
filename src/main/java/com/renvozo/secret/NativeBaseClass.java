/*
 * Loads the native mtcrypt library, through ReLinker when MTCryptConfig.sContext is set and
 * through System.loadLibrary otherwise. The static block runs once at class initialization, which
 * any use of MtSecret's statics triggers first as the superclass.
 */
package com.renvozo.secret;

import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class NativeBaseClass {

  static {
    loadSecretLibrary();
  }

  public static void loadSecretLibrary() {

    if (MTCryptConfig.sContext != null) {
      try {
        ReLinker.loadLibrary(MTCryptConfig.sContext, "mtcrypt");
      } catch (UnsatisfiedLinkError e) {
        // Load failures here and below are only logged, so callers learn of them through an
        // UnsatisfiedLinkError on their next native call.
        Log.e("loadSecretLibrary", "ReLinker loadLibrary error");
      }
    } else {
      try {
        System.loadLibrary("mtcrypt");
      } catch (UnsatisfiedLinkError e) {
        Log.e("loadSecretLibrary", "System loadLibrary error");
      }
    }
  }
}
