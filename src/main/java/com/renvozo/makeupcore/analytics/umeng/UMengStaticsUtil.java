package com.renvozo.makeupcore.analytics.umeng;

import com.renvozo.makeupcore.analytics.UniversalAnalytics;

/** The events of {@link UniversalAnalytics}, under the name that the senior editor uses. */
public class UMengStaticsUtil extends UniversalAnalytics {
}
