/*
 * Two static helpers, each sending one fixed action event name to the shared event tracker: one
 * after a face capture is saved and one after a skin picture is saved.
 */
package com.renvozo.makeupassistant.camera;

public interface AnalyticsEvents {
	class FaceAnalysisEvent {

		public static void logFaceAnalysis() {
			com.renvozo.library.analytics.EventTracker.logEvent("ai_faceanal", com.renvozo.library.analytics.EventType.ACTION);
		}
	}

	class SkinAnalysisEvent {
		public static void logSkinAnalysis() {
			com.renvozo.library.analytics.EventTracker.logEvent("ai_skinanal", com.renvozo.library.analytics.EventType.ACTION);
		}
	}
}
