package com.renvozo.makeupskininstrument;

/**
 * Resource ids of this module under the names its code uses; each field is the matching R
 * value.
 */
public final class ResourceIds {

    public static final class IdRes2 {
        public static final int instrument_help_top_bar = R.id.instrument_help_top_bar;
        public static final int instrument_report_bar = R.id.instrument_report_bar;
        public static final int instrument_report_rv = R.id.instrument_report_rv;
        public static final int instrument_report_test_tv = R.id.instrument_report_test_tv;
        public static final int instrument_scan_rv = R.id.instrument_scan_rv;
        public static final int instrument_scan_top_bar = R.id.instrument_scan_top_bar;
    }

    public static final class LayoutRes2 {
        public static final int beautyskin_instrument_detect_report_activity = R.layout.beautyskin_instrument_detect_report_activity;
        public static final int beautyskin_instrument_detecting_activity = R.layout.beautyskin_instrument_detecting_activity;
        public static final int beautyskin_instrument_scan_activity = R.layout.beautyskin_instrument_scan_activity;
    }
}
