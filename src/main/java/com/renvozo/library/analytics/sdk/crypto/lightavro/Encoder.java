package com.renvozo.library.analytics.sdk.crypto.lightavro;

public class Encoder {
}
