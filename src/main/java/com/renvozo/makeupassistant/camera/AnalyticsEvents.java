package com.renvozo.makeupassistant.camera;

/**
 * Static analytics logging, one event per analysis kind.
 */
public interface AnalyticsEvents {
	class FaceAnalysisEvent {

		public static void logFaceAnalysis() {
			com.renvozo.library.analytics.b_2.a("ai_faceanal");
		}
	}

	class SkinAnalysisEvent {
		public static void logSkinAnalysis() {
			com.renvozo.library.analytics.b_2.a("ai_skinanal");
		}
	}
}
