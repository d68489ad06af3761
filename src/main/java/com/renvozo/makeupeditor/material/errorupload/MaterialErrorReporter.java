package com.renvozo.makeupeditor.material.errorupload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a material error; {@link ErrorUploader} sends the recorded ones later. At most 50
 * errors are kept, the oldest dropped first.
 */
public class MaterialErrorReporter {
    private static final int MAX_PENDING = 50;

    public static synchronized void report(MaterialErrorType type, String materialId, String makeupId,
                                           String url, String message) {
        JSONArray pending;
        try {
            pending = new JSONArray(ErrorUploadPrefs.getPendingErrors());
        } catch (JSONException e) {
            pending = new JSONArray();
        }
        JSONArray kept = new JSONArray();
        int start = Math.max(0, pending.length() - (MAX_PENDING - 1));
        for (int i = start; i < pending.length(); i++) {
            kept.put(pending.opt(i));
        }
        try {
            JSONObject error = new JSONObject();
            error.put("type", type.getCode());
            error.put("material_id", materialId == null ? "" : materialId);
            error.put("makeup_id", makeupId == null ? "" : makeupId);
            error.put("url", url == null ? "" : url);
            error.put("message", message == null ? "" : message);
            error.put("time", System.currentTimeMillis());
            kept.put(error);
        } catch (JSONException e) {
            return;
        }
        ErrorUploadPrefs.setPendingErrors(kept.toString());
    }

    /** Takes all recorded errors (as a JSON array) and forgets them. */
    static synchronized String takePending() {
        String pending = ErrorUploadPrefs.getPendingErrors();
        ErrorUploadPrefs.setPendingErrors("[]");
        return pending;
    }

    /** Puts errors whose upload failed back in front of those recorded since. */
    static synchronized void restore(String json) {
        try {
            JSONArray back = new JSONArray(json);
            JSONArray now = new JSONArray(ErrorUploadPrefs.getPendingErrors());
            for (int i = 0; i < now.length(); i++) {
                back.put(now.opt(i));
            }
            ErrorUploadPrefs.setPendingErrors(back.toString());
        } catch (JSONException ignored) {
            // unreadable errors are dropped
        }
    }
}
