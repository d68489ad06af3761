/*
 * Java side of a second native face-analysis engine that works from loaded models. Each instance
 * creates a native object in its constructor, passes the handle to every native method and frees
 * it in finalize. FACE_ANALYSIS_ID ties each analysis kind to its string identifier.
 */
package com.renvozo.mtfaceanalysis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashMap;

public class MTFaceAnalysisDL {

    /**
     * The string identifiers are kept in the package-private str field.
     */
    public enum FACE_ANALYSIS_ID {
        ANALYSIS_ALL("face_contain_attrib"),              //base analysis
        ANALYSIS_FACETYPE("facetype_detector"),           //facetype analysis
        ANALYSIS_TEMPLE("temple_detector"),              //temple analysis
        ANALYSIS_RISORIUS("MTRisorius_detector"),         //risorius analysis
        ANALYSIS_EYEBAGS("Eyebags_detector");            //eye bags analysis
        FACE_ANALYSIS_ID(String name) {
            str = name;
        }
        String str;

    }

    Context context;

    public MTFaceAnalysisDL(Context context) {
        this.context = context;
        nativeHandle = nativeCreate();
    }


    private long nativeHandle = 0;

    private native long nativeCreate();

    private native void nativeRelease(long nativeHandle);

    /**
     * Takes the handle with a models string and a model-id string and returns a boolean.
     */
    private native boolean nativeLoadModels(long nativeHandle, String models, String model_ids);

    private native boolean nativeLoadConfigFile(long nativeHandle, String path);

    private native HashMap<String, Float>[ ] nativeAnalysis(long nativeHandle, String face_function_id, Bitmap bitmap, int numFaces, RectF[] facePoints, PointF[][] points2d, int numFunctions, HashMap<String, Float>[] results);


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            nativeRelease(nativeHandle);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
