package com.renvozo.makeupselfie.save;

import android.graphics.Bitmap;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;

import java.util.HashMap;

/**
 * What the selfie camera hands to its save and share page about the shot just taken: the camera
 * settings, the photo (result and original) or the video, and the makeup that was on.
 */
public class SelfieSession {
    private static final SelfieSession INSTANCE = new SelfieSession();

    private SaveRequest saveRequest;
    private PhotoRequest photoRequest;
    private VideoRequest videoRequest;
    private SelfieSaveInfo saveInfo;
    private boolean hasMakeup;

    public static SelfieSession getInstance() {
        return INSTANCE;
    }

    /** The camera state at the shot. */
    public static class SaveRequest {
        private String cameraFacing;
        private boolean makeupMode;
        private boolean photo = true;
        private int[] faceLiftValues;
        private MakeupFilter filterSettings;
        private MTFaceData faceData;

        public void setCameraFacing(String cameraFacing) {
            this.cameraFacing = cameraFacing;
        }

        public void setMakeupMode(boolean makeupMode) {
            this.makeupMode = makeupMode;
        }

        public void setIsPhoto(boolean photo) {
            this.photo = photo;
        }

        public void setFaceLiftValues(int[] faceLiftValues) {
            this.faceLiftValues = faceLiftValues;
        }

        public void setFilterSettings(MakeupFilter filterSettings) {
            this.filterSettings = filterSettings;
        }

        public void setFaceData(MTFaceData faceData) {
            this.faceData = faceData;
        }
    }

    /** The photo taken: with effects, and as the camera saw it. */
    public static class PhotoRequest {
        private Bitmap resultBitmap;
        private Bitmap originalBitmap;
        private boolean blemishRemoval;

        public void setResultBitmap(Bitmap resultBitmap) {
            this.resultBitmap = resultBitmap;
        }

        public void setOriginalBitmap(Bitmap originalBitmap) {
            this.originalBitmap = originalBitmap;
        }

        public void setBlemishRemoval(boolean blemishRemoval) {
            this.blemishRemoval = blemishRemoval;
        }
    }

    /** The video recorded: its file and length in seconds. */
    public static class VideoRequest {
        private String path;
        private int duration;

        public void setPath(String path) {
            this.path = path;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /** The makeup on at the shot: a theme makeup, or own part materials with their strengths. */
    public static class SelfieSaveInfo {
        private ThemeMakeupConcrete themeConcrete;
        private HashMap<PartPosition, Long> partMaterials;
        private HashMap<PartPosition, Integer> partAlphas;
        private MouthType mouthType;
        private boolean favorite;
        private boolean voice;

        public void setThemeConcrete(ThemeMakeupConcrete themeConcrete) {
            this.themeConcrete = themeConcrete;
        }

        public ThemeMakeupConcrete getThemeConcrete() {
            return themeConcrete;
        }

        public ThemeMakeupConcrete getMakeup() {
            return themeConcrete;
        }

        public void setPartMaterials(HashMap<PartPosition, Long> partMaterials) {
            this.partMaterials = partMaterials;
        }

        public HashMap<PartPosition, Long> getPartMaterials() {
            return partMaterials;
        }

        public HashMap<PartPosition, Long> getMaterialUsage() {
            return partMaterials;
        }

        public void setPartAlphas(HashMap<PartPosition, Integer> partAlphas) {
            this.partAlphas = partAlphas;
        }

        public HashMap<PartPosition, Integer> getPartAlphas() {
            return partAlphas;
        }

        public HashMap<PartPosition, Integer> getAdjustMap() {
            return partAlphas;
        }

        public void setMouthType(MouthType mouthType) {
            this.mouthType = mouthType;
        }

        public MouthType getMouthType() {
            return mouthType;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public boolean isFavorite() {
            return favorite;
        }

        /** Whether the video keeps its sound. */
        public boolean isVoice() {
            return voice;
        }
    }

    public synchronized void setSaveRequest(SaveRequest saveRequest) {
        this.saveRequest = saveRequest;
    }

    public synchronized void setPhotoRequest(PhotoRequest photoRequest) {
        this.photoRequest = photoRequest;
        this.videoRequest = null;
    }

    public synchronized void setVideoRequest(VideoRequest videoRequest) {
        this.videoRequest = videoRequest;
        this.photoRequest = null;
    }

    public synchronized void setSaveInfo(SelfieSaveInfo saveInfo) {
        this.saveInfo = saveInfo;
    }

    public synchronized SelfieSaveInfo getSaveInfo() {
        return saveInfo;
    }

    public synchronized void setHasMakeup(boolean hasMakeup) {
        this.hasMakeup = hasMakeup;
    }

    public synchronized boolean isMakeupApplied() {
        return hasMakeup;
    }

    public synchronized boolean isRealTimeMakeupOpen() {
        return saveRequest != null && saveRequest.makeupMode;
    }

    public synchronized boolean isVideo() {
        return videoRequest != null || (saveRequest != null && !saveRequest.photo);
    }

    /** The video file, or null for a photo. */
    public synchronized String getFilePath() {
        return videoRequest == null ? null : videoRequest.path;
    }

    public synchronized int getVideoDuration() {
        return videoRequest == null ? 0 : videoRequest.duration;
    }

    /** The photo with its effects, or null. */
    public synchronized Bitmap getBitmap() {
        return photoRequest == null ? null : photoRequest.resultBitmap;
    }

    public synchronized MTFaceData getFaceData() {
        return saveRequest == null ? null : saveRequest.faceData;
    }

    public synchronized int[] getFaceLiftValues() {
        return saveRequest == null ? null : saveRequest.faceLiftValues;
    }

    public synchronized MakeupFilter getFilter() {
        return saveRequest == null ? null : saveRequest.filterSettings;
    }

    public synchronized boolean isBackCamera() {
        return saveRequest != null && saveRequest.cameraFacing != null
                && saveRequest.cameraFacing.toUpperCase().contains("BACK");
    }

    /** The name of the theme makeup on at the shot, or null. */
    public synchronized String getMakeupName() {
        return saveInfo == null || saveInfo.themeConcrete == null ? null : saveInfo.themeConcrete.getName();
    }

    /** Whether the shot is a photo, reported with the material statistics. */
    public synchronized boolean getMaterialStatsExtra() {
        return !isVideo();
    }

    /** Whether the video was taken with the back camera, reported with the video statistics. */
    public synchronized boolean getVideoStatsExtra() {
        return isBackCamera();
    }

    /** Forgets the shot but keeps the pictures for a page still showing them. */
    public synchronized void clear() {
        saveRequest = null;
        videoRequest = null;
        saveInfo = null;
        hasMakeup = false;
    }

    /** Forgets everything, recycling the photo bitmaps. */
    public synchronized void release() {
        if (photoRequest != null) {
            if (photoRequest.resultBitmap != null && !photoRequest.resultBitmap.isRecycled()) {
                photoRequest.resultBitmap.recycle();
            }
            if (photoRequest.originalBitmap != null && photoRequest.originalBitmap != photoRequest.resultBitmap
                    && !photoRequest.originalBitmap.isRecycled()) {
                photoRequest.originalBitmap.recycle();
            }
        }
        photoRequest = null;
        clear();
    }
}
