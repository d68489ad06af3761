package com.renvozo.parse;

/**
 * Stand-in for the native filter engine's config parser: without the engine the filter config is
 * not read, and the result is an unparsed {@link FilterData} (native instance 0).
 */
public class FilterDataHelper {

    public static FilterData parserFilterData(String filterId, String configPath) {
        return new FilterData(filterId, configPath);
    }
}
