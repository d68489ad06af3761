package com.renvozo.business.ads.core.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The save-and-share banner A/B tests there are (the tags of ABTest).
 */
public final class AbTestRegistry {

    private AbTestRegistry() {
    }

    public static final List<String> tests = Collections.unmodifiableList(Arrays.asList(
            "abtest_first", "abtest_second", "abtest_third", "abtest_forth", "abtest_null"));
}
