package com.renvozo.makeupeditor.config;

import android.graphics.RectF;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.makeupcore.bean.PointBean;
import com.renvozo.makeupeditor.prefs.EditorPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The faces of the picture being edited: the detected face data, which face is being worked on,
 * which faces were dropped, and the adjusted key points of each face. Face rects of the face data
 * are normalized to the picture (0..1).
 */
public class EditorConfigManager {
    private static final EditorConfigManager INSTANCE = new EditorConfigManager();

    private MTFaceData faceData;
    private MTFaceData savedFaceData;
    private int currentFace;
    private final List<Integer> removedFaces = new ArrayList<>();
    private final HashMap<Integer, HashMap<String, PointBean>> partPositions = new HashMap<>();
    private float[] hairConfig;

    public static EditorConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setFaceData(MTFaceData faceData) {
        this.faceData = faceData;
    }

    public synchronized MTFaceData getFaceData() {
        return faceData;
    }

    /** Keeps the current face data as the one {@link #reset()} goes back to. */
    public synchronized void saveFaceData() {
        savedFaceData = faceData;
    }

    /** Starts over on the current face data: no face dropped, no adjusted points, first face. */
    public synchronized void refreshFaceData() {
        removedFaces.clear();
        partPositions.clear();
        currentFace = 0;
    }

    /** Goes back to the face data last saved and forgets every change. */
    public synchronized void reset() {
        faceData = savedFaceData;
        refreshFaceData();
        hairConfig = null;
    }

    public synchronized int getFaceCount() {
        return faceData == null ? 0 : faceData.getFaceCounts();
    }

    /** The faces still worked on, in order. */
    public synchronized int[] getFaceIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < getFaceCount(); i++) {
            if (!removedFaces.contains(i)) {
                ids.add(i);
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public synchronized void removeFaceData(int faceIndex) {
        if (!removedFaces.contains(faceIndex)) {
            removedFaces.add(faceIndex);
        }
        partPositions.remove(faceIndex);
    }

    public synchronized void setCurrentFace(int faceIndex) {
        currentFace = faceIndex;
    }

    public synchronized int getCurrentFace() {
        return currentFace;
    }

    public synchronized int getFaceIndex() {
        return currentFace;
    }

    /** The face's rect normalized to the picture, or null when there is no such face. */
    public synchronized RectF getFaceRect(int faceIndex) {
        if (faceData == null || faceData.getFaceRects() == null
                || faceIndex < 0 || faceIndex >= faceData.getFaceRects().size()) {
            return null;
        }
        return new RectF(faceData.getFaceRects().get(faceIndex));
    }

    /** The face's rect in pixels of the detected picture, or null. */
    public synchronized RectF getMappedRect(int faceIndex) {
        RectF rect = getFaceRect(faceIndex);
        if (rect == null) {
            return null;
        }
        int width = faceData.getDetectWidth();
        int height = faceData.getDetectHeight();
        return new RectF(rect.left * width, rect.top * height, rect.right * width, rect.bottom * height);
    }

    public RectF getFaceBounds(int faceIndex) {
        return getMappedRect(faceIndex);
    }

    /** "left,top,right,bottom" of the face's normalized rect, empty when there is no such face. */
    public synchronized String getFacePosition(int faceIndex) {
        RectF rect = getFaceRect(faceIndex);
        if (rect == null) {
            return "";
        }
        return rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom;
    }

    /** The adjusted key points of a face by point name; an empty map the first time. */
    public synchronized HashMap<String, PointBean> getPartPositionMap(int faceIndex) {
        HashMap<String, PointBean> map = partPositions.get(faceIndex);
        if (map == null) {
            map = new HashMap<>();
            partPositions.put(faceIndex, map);
        }
        return map;
    }

    public synchronized void setPartPositionMap(HashMap<String, PointBean> map, int faceIndex) {
        partPositions.put(faceIndex, map);
    }

    /** The hair line points set for the hair dye, or null to keep the engine's own. */
    public synchronized float[] getHairConfig() {
        return hairConfig;
    }

    public int getEditMode() {
        return EditorPrefs.getMode();
    }
}
