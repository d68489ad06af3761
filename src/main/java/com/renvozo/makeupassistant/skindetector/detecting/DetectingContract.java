/*
 * Declares the callbacks a skin-detecting screen implements to hear about analysis, detectability,
 * upload and report outcomes.
 */
package com.renvozo.makeupassistant.skindetector.detecting;

class DetectingContract {
    interface DetectingView {
        void onAnalysisResult(boolean hasReport);

        void setDetectingState(boolean isDetectable);

        void onUploadStarted();

        void onUploadResult(boolean isSucc);

        void onReportResult(boolean isSucc);
    }
}
