package com.renvozo.iap.core.channel;

/**
 * One payment channel (Alipay, WeChat Pay) paying one order; outcomes are posted as PayResultEvent.
 */
public interface IPay {
    void pay();
}
