package com.renvozo.iap.core.channel;

public interface IPay {
}
