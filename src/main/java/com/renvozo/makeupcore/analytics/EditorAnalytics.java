package com.renvozo.makeupcore.analytics;

import com.renvozo.library.analytics.EventTracker;

/**
 * Page start and stop events for the editor photo page.
 */
public class EditorAnalytics {
    public static class Editor {
        public static class PhotoPage {

            public static void onPageEnter() {
                // The same page name must be used in onPageEnter and onPageExit so the tracker can
                // pair the start and stop events.
                EventTracker.onPageStart("editor_photo page");
            }

            public static void onPageExit() {
                EventTracker.onPageStop("editor_photo page");
            }
        }
    }
}
