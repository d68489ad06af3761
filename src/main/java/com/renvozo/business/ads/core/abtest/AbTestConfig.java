package com.renvozo.business.ads.core.abtest;

import com.renvozo.business.ads.core.constants.AbTestRegistry;

import java.util.List;

/**
 * The A/B test strategies an ad layout may be told to use; any other name is ignored.
 */
public final class AbTestConfig {

    private AbTestConfig() {
    }

    public static final List<String> strategies = AbTestRegistry.tests;
}
