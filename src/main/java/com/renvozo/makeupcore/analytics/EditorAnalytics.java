/*
 * Starts and stops page-duration tracking for the editor photo page through AnalyticsAgent;
 * onPageEnter and onPageExit pass the same page name and are meant to be called as a pair.
 */
package com.renvozo.makeupcore.analytics;

import com.renvozo.library.analytics.AnalyticsAgent;

public class EditorAnalytics {
    public static class Editor {
        public static class PhotoPage {

            public static void onPageEnter() {
                AnalyticsAgent.startPage("editor_photo page");
            }

            public static void onPageExit() {
                AnalyticsAgent.stopPage("editor_photo page");
            }
        }
    }
}
