/*
 * Static Java front end to native routines in the mtcrypt library: DES-style encoding and
 * decoding, a second-key variant, RSA, a shift cipher and APK and security checks. Most wrappers
 * share one pattern. They reject null input with a log entry and a null or false result, call the
 * native method, and on UnsatisfiedLinkError reload the library and call once more; a second
 * failure propagates. loadMtSecretLibrary initializes MTCryptConfig before loading.
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Log;

public class MtSecret extends NativeBaseClass {

  private static native boolean debugMode();

  public static boolean shiftCrypt(String json) {
    boolean bResult = false;
    // A null json returns false without any native call.
    if (json != null) {
      try {
        bResult = mtShiftCrypt(json);
      } catch (UnsatisfiedLinkError e) {
        loadSecretLibrary();
        bResult = mtShiftCrypt(json);
      }
    } else {
      Log.e("lier", "val is null");
    }
    return bResult;
  }

  public static byte[] shiftCryptPre100(byte[] data, boolean isEncode) {
    // There is no null check or reload retry here, so an unloaded library throws
    // UnsatisfiedLinkError straight to the caller.
    return mtShiftCryptPre100(data, isEncode);
  }

  /**
   * isRealKey is passed through unchanged to desVsEncode; only val is checked for null.
   */
  public static String ToolMtEncode(String val, boolean isRealKey) {
    String desEncode = null;
    if (val != null) {
      try {
        desEncode = desVsEncode(val, isRealKey);
      } catch (UnsatisfiedLinkError e) {
        loadSecretLibrary();
        desEncode = desVsEncode(val, isRealKey);
      }
    } else {
      Log.e("lier", "val is null");
    }
    return desEncode;
  }

  /**
   * DesEnCrypt and the DesDeCrypt overloads differ only in the flags given to mtDesEncode:
   * isDeCode false encodes, true decodes. insertT is false unless the three-argument DesDeCrypt
   * supplies it. key goes to native code even when null.
   */
  public static String DesEnCrypt(String val, String key) {
    String desEncode = null;
    if (val != null) {
      try {
        desEncode = mtDesEncode(val, key, false, false);
      } catch (UnsatisfiedLinkError e) {
        loadSecretLibrary();
        desEncode = mtDesEncode(val, key, false, false);
      }
    } else {
      Log.e("lier", "val is null");
    }
    return desEncode;
  }

  public static String DesDeCrypt(String val, String key) {
    String desEncode = null;
    if (val != null) {
      try {
        desEncode = mtDesEncode(val, key, true, false);
      } catch (UnsatisfiedLinkError e) {
        loadSecretLibrary();
        desEncode = mtDesEncode(val, key, true, false);
      }
    } else {
      Log.e("lier", "val is null");
    }
    return desEncode;
  }

  public static String DesDeCrypt(String val, String key, boolean insertT) {
    String desEncode = null;
    if (val != null) {
      try {
        desEncode = mtDesEncode(val, key, true, insertT);
      } catch (UnsatisfiedLinkError e) {
        loadSecretLibrary();
        desEncode = mtDesEncode(val, key, true, insertT);
      }
    } else {
      Log.e("lier", "val is null");
    }
    return desEncode;
  }

  /**
   * The second-key variants call mtDesEncodeWithSecondKey with insertT fixed at false, passing
   * inline_use_secondkey through. DesDeCryptWithSecondKey decodes and DesEnCryptWithSecondKey
   * encodes.
   */
  public static String DesDeCryptWithSecondKey(String val, String key,
      boolean inline_use_secondkey) {
    String desEncode = null;
    if (val != null) {
      try {
        desEncode = mtDesEncodeWithSecondKey(val, key, true, false,
            inline_use_secondkey);
      } catch (UnsatisfiedLinkError e) {
        loadSecretLibrary();
        desEncode = mtDesEncodeWithSecondKey(val, key, true, false,
            inline_use_secondkey);
      }
    } else {
      Log.e("lier", "val is null");
    }
    return desEncode;
  }

  public static String DesEnCryptWithSecondKey(String val, String key,
      boolean inline_use_secondkey) {
    String desEncode = null;
    if (val != null) {
      try {
        desEncode = mtDesEncodeWithSecondKey(val, key, false, false,
            inline_use_secondkey);
      } catch (UnsatisfiedLinkError e) {
        loadSecretLibrary();
        desEncode = mtDesEncodeWithSecondKey(val, key, false, false,
            inline_use_secondkey);
      }
    } else {
      Log.e("lier", "val is null");
    }
    return desEncode;
  }

  private static native boolean apkValidate(Context ctx);

  /**
   * debugMode's result survives only if both apkValidate attempts fail; otherwise apkValidate
   * decides. Any Throwable from debugMode triggers a reload. Unlike the other wrappers, a second
   * UnsatisfiedLinkError from apkValidate is swallowed, so the method returns instead of throwing.
   */
  public static boolean mpValidate(Context ctx) {
    boolean bResult = false;
    try {
      bResult = debugMode();
    } catch (Throwable e) {
      loadSecretLibrary();
    }
    try {
      bResult = apkValidate(ctx);
    } catch (UnsatisfiedLinkError e) {
      loadSecretLibrary();
      try {
        bResult = apkValidate(ctx);
      } catch (UnsatisfiedLinkError e1) {

      }
    }
    return bResult;
  }

  private static native boolean securityCheck();

  /**
   * There is no input to check, so the native check is called directly, with one reload-and-retry
   * on link failure.
   */
  public static boolean mpScurityCheck() {
    boolean bResult = false;
    try {
      bResult = securityCheck();
    } catch (UnsatisfiedLinkError e) {
      loadSecretLibrary();
      bResult = securityCheck();
    }
    return bResult;
  }

  private static native String mtDesEncode(String ue, String key, boolean isDeCode,
      boolean insertT);

  private static native String mtDesEncodeWithSecondKey(String sx, String key,
      boolean isDeCode, boolean insertT,
      boolean inline_use_secondkey);

  private static native boolean mtShiftCrypt(String json);

  private static native byte[] mtShiftCryptPre100(byte[] data, boolean isEncode);

  private static native String nMtRsaDecrypt(String sx, String key);

  private static native String nMtRsaEncrypt(String sx, String key);

  private static native String desVsEncode(String val, boolean isRealKey);

  public static String RsaEnCrypt(String val, String key) {
    String rsaEnEncode = null;
    // The RSA wrappers require both val and key to be non-null, unlike the DES wrappers, though
    // the log text names only val.
    if (val != null && key != null) {
      try {
        rsaEnEncode = nMtRsaEncrypt(val, key);
      } catch (UnsatisfiedLinkError e) {
        loadSecretLibrary();
        rsaEnEncode = nMtRsaEncrypt(val, key);
      }
    } else {
      Log.e("lier", "val is null");
    }
    return rsaEnEncode;
  }

  public static String RsaDeCrypt(String val, String key) {
    String rsaDeEncode = null;
    if (val != null && key != null) {
      try {
        rsaDeEncode = nMtRsaDecrypt(val, key);
      } catch (UnsatisfiedLinkError e) {
        loadSecretLibrary();
        rsaDeEncode = nMtRsaDecrypt(val, key);
      }
    } else {
      Log.e("lier", "val is null");
    }
    return rsaDeEncode;
  }

  /**
   * Call this with a Context early. loadSecretLibrary chooses ReLinker or System.loadLibrary
   * according to MTCryptConfig.sContext, so MTCryptConfig is initialized before the load.
   */
  public static void loadMtSecretLibrary(Context context) {
    MTCryptConfig.init(context);
    loadSecretLibrary();
  }

  private static native String DesEncodeWithKeyIndex(String origin, int key_index);

  /**
   * key_index is passed to native code without a range check; only a null origin is rejected.
   */
  public static String ToolDesEncodeWithKeyIndex(String origin, int key_index) {
    String desEncode = null;
    if (origin == null) {
      Log.e("lier", "val is null");
    } else {
      try {
        desEncode = DesEncodeWithKeyIndex(origin, key_index);
      } catch (UnsatisfiedLinkError e) {
        loadSecretLibrary();
        desEncode = DesEncodeWithKeyIndex(origin, key_index);
      }
    }
    return desEncode;
  }

}
