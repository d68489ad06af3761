/*
 * Wraps a native photo segmentation engine behind a long handle kept in mNativeInstance. Every
 * constructor fills that handle through nativeCreate, and the Run, FiltFaceMask and
 * SetCropAndWarpParam methods pass it to their native counterparts together with a Bitmap, a
 * NativeBitmap or a framebuffer region. The static initializer loads the native libraries when the
 * class is first used, and each constructor reloads them and retries once if nativeCreate throws
 * UnsatisfiedLinkError. release frees the handle and sets it to 0, and finalize calls release for
 * instances that were never released explicitly. The static EGL and GL3 helpers need no instance.
 */
package com.renvozo.core.photosegment;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.MteApplication;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

public class MTPhotoSegment
{
    /**
     * The id goes into nativeCreate's second argument, the same slot the deprecated constructors
     * fill with thread_num, so a thread_num of 0, 1 or 2 reaches native code just as CPU, GPU or
     * GPU_SP would.
     */
    public enum ComputeType {
        CPU(0),
        GPU(1),
        GPU_SP(2); //只支持半精度

        ComputeType(int id) {
            this.id = id;
        }

        public final int id;
    }

    /**
     * Constants used to describe shader precision.
     */
    public enum ShaderPrecisionType {
        GL_SHADER_MEDIUM_PRECISION(0),
        GL_SHADER_HIGH_PRECISION(1);

        ShaderPrecisionType(int id) {
            this.id = id;
        }

        public final int id;
    }

    /**
     * The id is what nativeRun, nativeFiltFaceMask and nativeRun_NativeBitmap receive as their
     * result_count argument.
     */
    public enum ResultType{
        CommonResult(0),
        FaceBackground(1),      //人脸背景（皮毛)
        FaceFaceSkin(2),        //人脸皮肤
        FaceBrow(3),            //人脸眉毛
        FaceEye(4),             //人脸眼睑
        FaceNose(5),            //人脸鼻子
        FaceLip(6),             //人脸嘴唇
        FaceTeeth(7),           //人脸牙齿
        FacePupilla(8),         //人脸瞳孔
        FaceGlasses(9),         //人脸眼镜
        FaceBeard(10),          //人脸胡须
        FaceContourBackgroud(11),   //人脸轮廓底 适用多张图人脸合成，透明pixlist，为人脸外的地方为255
        FaceContourSkin(12);        //人脸轮廓皮 适用多张图人脸合成，透明pixlist，为人脸内的地方为255;

        ResultType(int id) {
            this.id = id;
        }

        public final int id;
    };

    /**
     * The value 0 means no native instance, either because creation has not returned or because
     * release ran; the field is public, so outside code can read or overwrite it.
     */
    public long mNativeInstance;

    @Deprecated
    public MTPhotoSegment(String model_file, int thread_num)
    {
        // The handle stays 0 unless a nativeCreate call returns, so release and finalize skip
        // nativeFinalizer when creation throws.
        mNativeInstance = 0L;
        try
        {
            // If the native methods are not bound yet, the catch loads the libraries and retries
            // once; a second UnsatisfiedLinkError propagates to the caller.
            mNativeInstance = nativeCreate(model_file, thread_num, null, 0, null);
        }
        catch (UnsatisfiedLinkError e)
        {
            loadSegmentLibrary();
            mNativeInstance = nativeCreate(model_file, thread_num, null, 0, null);
        }
    }

    @Deprecated
    public MTPhotoSegment(String filepath, int thread_num, ShaderPrecisionType type, String vert_name)
    {
        mNativeInstance = 0L;
        try{
            // A null type throws NullPointerException here, before any native call is made.
            mNativeInstance = nativeCreate(filepath, thread_num, null, type.id, vert_name);
        }
        catch (UnsatisfiedLinkError e)
        {
            loadSegmentLibrary();
            mNativeInstance = nativeCreate(filepath, thread_num, null, type.id, vert_name);
        }
    }

    @Deprecated
    public MTPhotoSegment(String filepath, int thread_num, AssetManager ass)
    {
        mNativeInstance = 0L;
        try{
            mNativeInstance = nativeCreate(filepath, thread_num, ass, 0, null);
        }
        catch (UnsatisfiedLinkError e)
        {
            loadSegmentLibrary();
            mNativeInstance = nativeCreate(filepath, thread_num, ass, 0, null);
        }
    }

    @Deprecated
    public MTPhotoSegment(String filepath, int thread_num, AssetManager ass, ShaderPrecisionType type, String vert_name)
    {
        mNativeInstance = 0L;
        try{
            mNativeInstance = nativeCreate(filepath, thread_num, ass, type.id, vert_name);
        }
        catch (UnsatisfiedLinkError e)
        {
            loadSegmentLibrary();
            mNativeInstance = nativeCreate(filepath, thread_num, ass, type.id, vert_name);
        }
    }

    /**
     * 根据文件路径创建 MTPhotoSegment 实例
     * @param filepath model file path.
     * @param type     ComputeType.CPU if the computing is performed on CPU; ComputeType.GPU if on GPU.
     */
    public MTPhotoSegment(String filepath, ComputeType type)
    {
        mNativeInstance = 0L;
        try{
            mNativeInstance = nativeCreate(filepath, type.id, null, 0, null);
        }
        catch (UnsatisfiedLinkError e)
        {
            loadSegmentLibrary();
            mNativeInstance = nativeCreate(filepath, type.id, null, 0, null);
        }
    }

    /**
     * 根据文件路径创建 MTPhotoSegment 实例
     * @param filepath model file path.
     * @param type     ComputeType.CPU if the computing is performed on CPU; ComputeType.GPU if on GPU.
     * @param ass      model asset manager.
     */
    public MTPhotoSegment(String filepath, ComputeType type, AssetManager ass)
    {
        mNativeInstance = 0L;
        try{
            mNativeInstance = nativeCreate(filepath, type.id, ass, 0, null);
        }
        catch (UnsatisfiedLinkError e)
        {
            loadSegmentLibrary();
            mNativeInstance = nativeCreate(filepath, type.id, ass, 0, null);
        }
    }

    /**
     * 根据文件路径创建 MTPhotoSegment 实例
     * @param filepath       model file path.
     * @param type           ComputeType.CPU if the computing is performed on CPU; ComputeType.GPU if on GPU.
     * @param ass            model asset manager.
     * @param precision_type shader precision type, only work for gpu.
     * @param path           path of vertex file name.
     */
    public MTPhotoSegment(String filepath, ComputeType type, AssetManager ass, ShaderPrecisionType precision_type, String path)
    {
        mNativeInstance = 0L;
        try{
            mNativeInstance = nativeCreate(filepath, type.id, ass, precision_type.id, path);
        }
        catch (UnsatisfiedLinkError e)
        {
            loadSegmentLibrary();
            mNativeInstance = nativeCreate(filepath, type.id, ass, precision_type.id, path);
        }
    }

    /**
     * 根据文件路径创建 MTPhotoSegment 实例
     * @param filepath       model file path.
     * @param type           ComputeType.CPU if the computing is performed on CPU; ComputeType.GPU if on GPU.
     * @param precision_type shader precision type, only work for gpu.
     * @param path           path of vertex file name.
     */
    public MTPhotoSegment(String filepath, ComputeType type, ShaderPrecisionType precision_type, String path)
    {
        mNativeInstance = 0L;
        try{
            mNativeInstance = nativeCreate(filepath, type.id, null, precision_type.id, path);
        }
        catch (UnsatisfiedLinkError e)
        {
            loadSegmentLibrary();
            mNativeInstance = nativeCreate(filepath, type.id, null, precision_type.id, path);
        }
    }

    /**
     * This is static and independent of any instance's handle.
     */
    public static boolean EglInit()
    {
        return nativeEglInitDisplay();
    }

    public static void EglUninit()
    {
        nativeEglTermDisplay();
    }

    public static boolean checkGL3Support(){
        // The && short-circuits, so nativeCheckGL3Support runs only after nativeGl3stubInit
        // returns true.
        return nativeGl3stubInit() && nativeCheckGL3Support();
    }

    public static AssetManager getAssetManager() {
        // Gives callers an AssetManager from the application context that they can pass to the
        // constructors that take one.
        return MteApplication.getInstance().getContext().getAssets();
    }

    public Bitmap FiltFaceMask(Bitmap mask_img, ResultType type, int extern_pixel){
        // There is no Java-side check of the handle, so after release this passes 0 to native
        // code.
        return nativeFiltFaceMask(this.mNativeInstance, mask_img, type.id, extern_pixel);
    }

    @Deprecated
    public Bitmap FiltFaceMask(Bitmap mask_img, int result_type){
        // Same as the ResultType overload with extern_pixel fixed at 0.
        return nativeFiltFaceMask(this.mNativeInstance, mask_img, result_type, 0);
    }

    /**
     * @param img  图像
     * @param resutl_count    结果类型的 id
     * @return Bitmap
     */
    @Deprecated
    public Bitmap Run(Bitmap img, int resutl_count, boolean mirror){
        return nativeRun(this.mNativeInstance, img, resutl_count, mirror, 0, null);
    }

    public Bitmap Run(Bitmap img, ResultType type, boolean mirror){
        // Delegates with orientation 0, which in turn supplies a throwaway score array.
        return Run(img, type, mirror, 0);
    }

    public Bitmap Run(Bitmap img, ResultType type, boolean mirror, int orientation) {
        // The new one-element array is filled by native code and then dropped, so callers that
        // need the score flag must use the five-argument overload.
        return Run(img, type, mirror, orientation, new boolean[1]);
    }
    @SuppressWarnings("SameParameterValue")
    public Bitmap Run(Bitmap img, ResultType type, boolean mirror, int orientation, boolean[] score_result){
        // score_result is handed to native code as given, so the caller owns the array and reads
        // it after the call returns.
        return nativeRun(this.mNativeInstance, img, type.id, mirror, orientation, score_result);
    }

    /**
     * 输入OpenGL 绑定好的FrameBufferObject，若是返回为true，则success
     * @brief Run 必须要调用 SetCropAndWarpParam，且参数已被设置成功
     */
    public boolean Run(int x, int y, int w, int h, float factor){
        return nativeRun_GpuSp(this.mNativeInstance, x, y, w, h, factor);
    }

    /**
     * 不推荐使用
     *
     * @param bmp_int 输入图像
     * @param bmp_out 如果不为空，输出和输入等大的结果图像
     * @param type    结果类型
     */
    @Deprecated
    public boolean Run(NativeBitmap bmp_int, NativeBitmap bmp_out, ResultType type, boolean mirror, int orientation){
        // A null NativeBitmap is sent as handle 0, so bmp_out may be left null when no full-size
        // output image is wanted.
        return nativeRun_NativeBitmap(this.mNativeInstance, bmp_int==null?0:bmp_int.nativeInstance(), bmp_out==null?0:bmp_out.nativeInstance(),
                type.id, mirror, orientation);
    }

    /**
     * 设置智能裁图、视频定制版、拼接图模式裁切参数
     * @param key_points   9个补充点，前4个是角点，后5个是人像关键点（前右，前左眼，鼻子，后右，后左）
     * @param texture_size 3 * 3大小（COL-major)，将像素点直接转换为shader参数的矩阵值，3D坐标，列主序
     */
    public void SetCropAndWarpParam(float[] key_points, float[][] texture_size){
        // The values go to the instance named by mNativeInstance and are used by the later
        // framebuffer Run call.
        nativeSetCropAndWarpParam(mNativeInstance, key_points, texture_size);
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Because release zeroes the handle, an instance already released by the caller is not
            // freed a second time here.
            release();
        }
        finally
        {
            super.finalize();
        }
    }

    public void release()
    {
        // The 0 check makes release safe to call repeatedly; only the first call reaches
        // nativeFinalizer.
        if (mNativeInstance != 0L)
        {
            nativeFinalizer(mNativeInstance);
            mNativeInstance = 0L;
        }
    }

    //region: logger
    public static ReLinker.Logger logger = new ReLinker.Logger()
    {
        @Override
        public void log(String msg)
        {
            // Routes ReLinker's loading messages to NDebug under the tag "relinker".
            NDebug.d("relinker", msg);
        }
    };

    // must stay after the logger so that it is set when the libraries load
    static
    {
        // This runs once, when the class is initialized, before any constructor or static method
        // can reach a native call.
        loadSegmentLibrary();
    }

    private static void loadSegmentLibrary()
    {
        // ReLinker is used when the application context exists; otherwise System.loadLibrary loads
        // the same five libraries in the same order, with mtphotosegment last.
        if(MteApplication.getInstance().getContext() != null)
        {
            ReLinker.log(logger).loadLibrary(MteApplication.getInstance().getContext(), "mtnn");
            ReLinker.log(logger).loadLibrary(MteApplication.getInstance().getContext(), "yuv");
            ReLinker.log(logger).loadLibrary(MteApplication.getInstance().getContext(), "mtimage");
            ReLinker.log(logger).loadLibrary(MteApplication.getInstance().getContext(), "mtcvlite");
            ReLinker.log(logger).loadLibrary(MteApplication.getInstance().getContext(), "mtphotosegment");
        }
        else
        {
            System.loadLibrary("mtnn");
            System.loadLibrary("yuv");
            System.loadLibrary("mtimage");
            System.loadLibrary("mtcvlite");
            System.loadLibrary("mtphotosegment");
        }
    }
    //endregion

    private static native long nativeCreate(String filepath, int computecpu, AssetManager mgr, int type, String path);

    private static native boolean nativeEglInitDisplay();

    private static native void nativeEglTermDisplay();

    private static native void nativeFinalizer(long nativeInstance);

    /**
     * result_count carries a ResultType id or the raw int given to the deprecated overloads.
     */
    private static native Bitmap nativeRun(long nativeInstance, Bitmap img, int result_count,
                                           boolean mirror, int orientation, boolean[] score_result);

    private static native Bitmap nativeFiltFaceMask(long nativeInstance, Bitmap img, int result_count, int extern_pixel);

    private static native boolean nativeRun_GpuSp(long nativeInstance, int x, int y, int w, int h, float factor);

    /**
     * bmp_int and bmp_out are NativeBitmap handles, 0 standing for a null bitmap.
     */
    private static native boolean nativeRun_NativeBitmap(long nativeInstance, long bmp_int,
                                                         long bmp_out, int resutl_count, boolean mirror, int orientation);

    private static native boolean nativeGl3stubInit();

    private static native boolean nativeCheckGL3Support();

    private static native void nativeSetCropAndWarpParam(long nativeInstance, float[] key_points, float[][] texture_size);
}
