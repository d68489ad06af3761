package com.renvozo.business.ads.core.callback;

/**
 * Whether the views of an ad could be generated.
 */
public interface GeneratorCallback {

    void onGeneratorSuccess();

    void onGeneratorFail();
}
