/*
 * Groups static helpers that each build a map of string values and send one ACTION event through
 * EventTracker.logEvent. There is no shared state; the nested classes only group the calls by
 * event, and DownloadAnalytics nests two more of them. Numbers are turned into decimal text before
 * they go into the map.
 */
package com.renvozo.makeupmaterialcenter.center;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;
import java.util.Map;

public interface MaterialCenterAnalytics {

    class TabChooseEvents {
        public static void trackTabChoose(int tabId) {
            HashMap<String, String> eventParam = new HashMap<>(8);
            eventParam.put("tab", String.valueOf(tabId));
            EventTracker.logEvent("goodies_tabchoose", EventType.ACTION, eventParam);
        }
    }

    class CompareEvents {
        public static void trackCompare(String material) {
            HashMap<String, String> eventParams = new HashMap<>(8);
            // String.valueOf turns a null material into the text "null" rather than failing.
            eventParams.put("入口", String.valueOf(material));
            EventTracker.logEvent("makeupdownload_compare", EventType.ACTION, eventParams);
        }
    }

    class UseNowEvents {
        public static void trackUseNow(String material) {
            HashMap<String, String> eventParams = new HashMap<>(8);
            // The material is stored as given, so a null value ends up in the map as null.
            eventParams.put("妆容", material);
            EventTracker.logEvent("goodies_usenow", EventType.ACTION, eventParams);
        }
    }

    class CameraEnterEvents {
        public static void trackCameraEnter() {
            Map<String, String> param = new HashMap<>(1);
            param.put("入口", "其他");
            EventTracker.logEvent("camera_enter", EventType.ACTION, param);
        }
    }

    interface DownloadAnalytics {
        class MakeupDetailsEvents {
            public static void trackMakeupDetails(int fromTabId, long categoryId) {
                HashMap<String, String> eventsParams = new HashMap<>(8);
                eventsParams.put("妆容包", categoryId + "");
                // -1 marks an entry from outside the app; any other tab id is sent as its decimal
                // text, so 2 becomes "2".
                eventsParams.put("入口", fromTabId == -1 ? "外部跳转" : "" + fromTabId);
                EventTracker.logEvent("goodies_makeupdetails", EventType.ACTION, eventsParams);
            }
        }

        class InsideDownloadEvents {
            public static void trackDownloadFromEntry(int fromTabId, long categoryId) {
                HashMap<String, String> eventsParams = new HashMap<>(8);
                eventsParams.put("妆容包下载", categoryId + "");
                eventsParams.put("入口", fromTabId == -1 ? "外部跳转" : "" + fromTabId);
                // Both helpers in this class send the same event name and differ only in the key
                // they put in the map.
                logEvent(eventsParams);
            }

            public static void trackDownloadByName(String makeupName) {
                HashMap<String, String> eventParams = new HashMap<>(8);
                eventParams.put("妆容下载", makeupName);
                logEvent(eventParams);
            }

            private static void logEvent(HashMap<String, String> eventParams) {
                EventTracker.logEvent("goodies_insidedownload", EventType.ACTION, eventParams);
            }
        }
    }

    class OutsideDownloadEvents {
        public static void trackOutsideDownload(int type, long categoryId) {
            HashMap<String, String> eventParams = new HashMap<>(8);
            // type is sent as decimal text; its meaning is not shown here.
            eventParams.put("类型", type + "");
            eventParams.put("妆容包", categoryId + "");
            EventTracker.logEvent("goodies_outsidedownload", EventType.ACTION, eventParams);
        }
    }
}
