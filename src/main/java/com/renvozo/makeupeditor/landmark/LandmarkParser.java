package com.renvozo.makeupeditor.landmark;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the landmark data that comes with a picture: a JSON array with one object per face,
 * {@code {"center":[x,y],"points":[x0,y0,x1,y1,...],"width":w,"height":h}}.
 */
public class LandmarkParser {

    /** One result per readable face; empty for missing or malformed data. */
    public static List<LandmarkResult> parse(String data) {
        List<LandmarkResult> results = new ArrayList<>();
        if (data == null || data.length() == 0) {
            return results;
        }
        try {
            JSONArray faces = new JSONArray(data);
            for (int i = 0; i < faces.length(); i++) {
                JSONObject face = faces.optJSONObject(i);
                if (face == null) {
                    continue;
                }
                results.add(new LandmarkResult(toFloats(face.optJSONArray("center")),
                        toFloats(face.optJSONArray("points")),
                        face.optInt("width"), face.optInt("height")));
            }
        } catch (JSONException e) {
            results.clear();
        }
        return results;
    }

    private static float[] toFloats(JSONArray array) {
        if (array == null) {
            return null;
        }
        float[] values = new float[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) array.optDouble(i);
        }
        return values;
    }
}
