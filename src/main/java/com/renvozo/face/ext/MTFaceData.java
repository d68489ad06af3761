/*
 * Bundles the result of one face detection: the images used, the detected features, and the
 * detection size and orientation. The constructors run setup, which first keeps cloned as-detected
 * copies of the features. setup then stores the caller's list itself and passes it through
 * MTFaceDataUtils for normalization and rotation. The 83-point and 39-point landmark lists are
 * derived from the stored features on demand and cached in transient fields, and setFeatures is
 * the only method that resets those caches. clone gives the copy its own feature list but shares
 * every other field.
 */
package com.renvozo.face.ext;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class MTFaceData implements Serializable, Cloneable {
    /**
     * Index of the face used by getFacePointsFirst and getFaceRectFirst. Only the order of the
     * feature list decides which face that is.
     */
    private static final int INDEX_FIRST_FACE = 0;

    /**
     * An explicit serialVersionUID keeps the serialized version fixed instead of having it
     * computed from the class shape.
     */
    private static final long serialVersionUID = 8448811454754664537L;

    private static final String TAG = MTFaceData.class.getSimpleName();

    /**
     * These caches are built on first access and kept until setFeatures() clears them.
     */
    private transient ArrayList<PointF[]> mFaceFeature83Points;
    /**
     * Built from the 83-point cache by getFaceFeature39Points, with one PointF[] per face.
     */
    private transient ArrayList<PointF[]> mFaceFeature39Points;
    /**
     * Holds the list passed to setup or setFeatures by reference. The getter returns it as is.
     */
    private ArrayList<MTFaceFeature> mFaceFeatures;

    // Detector detect image
    private MTImage mPrimaryDetectImage;
    /**
     * Optional. The two-argument constructor leaves it null, and setup only stores it.
     */
    private MTImage mSecondaryDetectImage;

    // mDetectWidth 人脸识别时输入的图像的宽度
    private int mDetectWidth;

    // mDetectHeight 人脸识别时输入的图像的高度
    private int mDetectHeight;

    // detect orientation 检测方向
    private int mOrientation;

    // copies of the features as detected, before normalization and rotation
    private ArrayList<MTFaceFeature> mFaceFeaturesOriginal;

    public MTFaceData() {
        super();
    }

    public MTFaceData(MTImage primaryDetectImage, MTImage secondaryDetectImage, ArrayList<MTFaceFeature> faceFeatures) {
        super();
        setup(primaryDetectImage, secondaryDetectImage, faceFeatures);
    }

    public MTFaceData(MTImage primaryDetectImage, ArrayList<MTFaceFeature> faceFeatures) {
        super();
        setup(primaryDetectImage, null, faceFeatures);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, so the images, the original features and
        // the cached point lists stay shared with this object. Only mFaceFeatures is replaced
        // below.
        MTFaceData cloneFaceData = (MTFaceData) super.clone();
        if (this.mFaceFeatures != null) {
            ArrayList<MTFaceFeature> clonesFaceFeatures = new ArrayList<MTFaceFeature>();
            for (int index = 0; index < this.mFaceFeatures.size(); index++) {
                // The copy gets its own list and its own MTFaceFeature objects from each feature's
                // clone.
                clonesFaceFeatures.add((MTFaceFeature) this.mFaceFeatures.get(index).clone());
            }
            cloneFaceData.mFaceFeatures = clonesFaceFeatures;
        }
        return cloneFaceData;
    }

    public int getDetectHeight() {
        return mDetectHeight;
    }

    public int getDetectWidth() {
        return mDetectWidth;
    }

    public int getFaceCounts() {
        // Both a null list and an empty list count as 0 faces.
        return (getFaceFeautures() != null && !getFaceFeautures().isEmpty()) ? getFaceFeautures().size() : 0;
    }

    public ArrayList<PointF[]> getFaceFeature39Points() {
        // Needs a non-empty 83-point list. With no faces this returns null, whereas
        // getFaceFeature83Points returns an empty list.
        if (getFaceFeature83Points() == null || getFaceFeature83Points().isEmpty()) {
            return null;
        } else {
            // Built once per cache lifetime, with one 39-point array per 83-point array in the
            // same face order.
            if (mFaceFeature39Points == null) {
                mFaceFeature39Points = new ArrayList<PointF[]>();
                for (PointF[] points : getFaceFeature83Points()) {
                    mFaceFeature39Points.add(MTFaceDataUtils.select39PointsFrom83(points));
                }
            }
            return this.mFaceFeature39Points;
        }
    }

    public ArrayList<PointF[]> getFaceFeature83Points() {
        // The cache is filled even when there are no features, so an empty list is cached and
        // returned until setFeatures clears it. Features changed in place without calling
        // setFeatures keep the old points.
        if (mFaceFeature83Points == null) {
            mFaceFeature83Points = new ArrayList<PointF[]>();
            if (getFaceFeautures() != null && !getFaceFeautures().isEmpty()) {
                for (MTFaceFeature feature : getFaceFeautures()) {
                    mFaceFeature83Points.add(MTFaceDataUtils.select83PointsFrom118(feature.facePoints));
                }
            }
        }

        return mFaceFeature83Points;
    }

    public ArrayList<MTFaceFeature> getFaceFeaturesOriginal() {
        return mFaceFeaturesOriginal;
    }

    /**
     * get all face features
     *
     * @return ArrayList of MTFaceFeature
     */
    public ArrayList<MTFaceFeature> getFaceFeautures() {
        return mFaceFeatures;
    }

    public PointF[] getFacePointsFirst() {
        // Returns the first face's own facePoints array, or null when there are no faces.
        return (getFaceFeautures() != null && !getFaceFeautures().isEmpty()) ? getFaceFeautures().get(INDEX_FIRST_FACE).facePoints : null;
    }

    public RectF getFaceRectFirst() {
        return (getFaceFeautures() != null && !getFaceFeautures().isEmpty()) ? getFaceFeautures().get(INDEX_FIRST_FACE).faceBounds : null;
    }

    public ArrayList<RectF> getFaceRects() {
        // Returns null, not an empty list, when there are no faces. The RectF objects are the
        // features' own faceBounds.
        ArrayList<RectF> rectFs = null;
        if (getFaceFeautures() != null && !getFaceFeautures().isEmpty()) {
            rectFs = new ArrayList<RectF>();
            for (MTFaceFeature feature : getFaceFeautures()) {
                rectFs.add(feature.faceBounds);
            }
        }

        return rectFs;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public MTImage getPrimaryDetectImage() {
        return mPrimaryDetectImage;
    }

    public MTImage getSecondaryDetectImage() {
        return mSecondaryDetectImage;
    }

    public void setDetectHeight(int detectHeight) {
        this.mDetectHeight = detectHeight;
    }

    public void setDetectWidth(int detectWidth) {
        this.mDetectWidth = detectWidth;
    }

    public void setFaceFeaturesOriginal(ArrayList<MTFaceFeature> faceFeaturesOriginal) {
        // A null or empty argument leaves any earlier originals in place rather than clearing
        // them.
        if (faceFeaturesOriginal != null && !faceFeaturesOriginal.isEmpty()) {
            ArrayList<MTFaceFeature> orgFatureFeatures = new ArrayList<MTFaceFeature>();
            for (MTFaceFeature feature : faceFeaturesOriginal) {
                try {
                    orgFatureFeatures.add((MTFaceFeature) feature.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            this.mFaceFeaturesOriginal = orgFatureFeatures;
        }
    }

    public void setFeatures(ArrayList<MTFaceFeature> faceFeatures) {
        // Stores the list by reference and drops both point caches, so the next getter rebuilds
        // them from this list.
        this.mFaceFeatures = faceFeatures;
        this.mFaceFeature83Points = null;
        this.mFaceFeature39Points = null;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    private void setup(MTImage primaryDetectImage, MTImage secondaryDetectImage, ArrayList<MTFaceFeature> faceFeatures) {
        // Without a primary image, neither the images nor the orientation are set. The orientation
        // keeps its current value (0 on a new object) for the rotations below.
        if (primaryDetectImage != null) {
            this.mPrimaryDetectImage = primaryDetectImage;
            this.mSecondaryDetectImage = secondaryDetectImage;
            setOrientation(primaryDetectImage.getOrientation());
        }

        // Order matters. The originals must be cloned before normalization and rotation so they
        // keep the as-detected values. Normalization uses the primary image's width and height,
        // so without a primary image the features are kept as given, and both rotations use the
        // orientation set above.
        if (faceFeatures != null && !faceFeatures.isEmpty()) {
            // 备份原始数据
            setFaceFeaturesOriginal(faceFeatures);

            // The stored list is the caller's own object, unlike the cloned originals.
            setFeatures(faceFeatures);
            if (primaryDetectImage != null) {
                MTFaceDataUtils.normalization(getFaceFeautures(), primaryDetectImage.getWidth(), primaryDetectImage.getHeight());
            }

            // This call receives the whole object, while the next one receives only the feature
            // list.
            MTFaceDataUtils.rotateFaceDetectSizeByOrientation(this, getOrientation());
            // 修正人脸显示方向
            MTFaceDataUtils.rotateFaceDataByOrientation(getFaceFeautures(), getOrientation());
        }
    }

    public void setPrimaryDetectImage(MTImage primaryDetectImage) {
        this.mPrimaryDetectImage = primaryDetectImage;
    }

    public void setSecondaryDetectImage(MTImage secondaryDetectImage) {
        this.mSecondaryDetectImage = secondaryDetectImage;
    }
}
