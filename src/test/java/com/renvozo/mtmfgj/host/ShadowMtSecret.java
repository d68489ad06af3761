package com.renvozo.mtmfgj.host;

import com.renvozo.secret.MtSecret;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the secret library's native encode and decode (libmtcrypt, which is not part of the
 * build): each hands the text back unchanged, with no cipher and no key, so that what the app stores
 * encoded (the account token) reads back. The checks (apkValidate, securityCheck, mtShiftCrypt) keep
 * the native default, false. Set up in robolectric.properties.
 */
@Implements(MtSecret.class)
public class ShadowMtSecret {

  @Implementation
  protected static String desVsEncode(String val, boolean isRealKey) {
    return val;
  }

  @Implementation
  protected static String mtDesEncode(String ue, String key, boolean isDeCode, boolean insertT) {
    return ue;
  }

  @Implementation
  protected static String mtDesEncodeWithSecondKey(String sx, String key, boolean isDeCode,
      boolean insertT, boolean inline_use_secondkey) {
    return sx;
  }

  @Implementation
  protected static String DesEncodeWithKeyIndex(String origin, int key_index) {
    return origin;
  }

  @Implementation
  protected static String nMtRsaEncrypt(String sx, String key) {
    return sx;
  }

  @Implementation
  protected static String nMtRsaDecrypt(String sx, String key) {
    return sx;
  }

  @Implementation
  protected static byte[] mtShiftCryptPre100(byte[] data, boolean isEncode) {
    return data;
  }
}
