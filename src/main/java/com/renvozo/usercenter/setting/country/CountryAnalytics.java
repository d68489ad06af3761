/*
 * Holds two parameterless action events for the country setting, each sending a fixed event id;
 * the confirm event is reported after a new country is accepted in the selection dialog.
 */
package com.renvozo.usercenter.setting.country;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;

public class CountryAnalytics {

    public static class ClickEvent {
        public static void report() {
            final String eventId = "personal_country_click";
            EventTracker.logEvent(eventId, EventType.ACTION);
        }
    }

    public static class CountryConfirmEvent {
        public static void report() {
            final String eventId = "personal_country_confirm";
            EventTracker.logEvent(eventId, EventType.ACTION);
        }
    }
}
