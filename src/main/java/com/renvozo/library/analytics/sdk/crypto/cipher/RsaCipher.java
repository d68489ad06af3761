package com.renvozo.library.analytics.sdk.crypto.cipher;

public class RsaCipher {
}
