/*
 * Shows or loads images from files already on disk, resolving a URL to a local path through
 * ImagePathResolver and handing the file to ImageUtils. displayImage checks its arguments and
 * reports a NotFoundImageException up front when no image exists for the URL. internalDisplayImage
 * then either lets ImageUtils place the image straight into an ImageView, or loads a Drawable and
 * sets it as the view's background or passes it to a DrawableListener. Each load failure goes to
 * the error listener, and the file is deleted so a damaged download is not used again. loadImage
 * and loadGifImage wrap ImageUtils so that exceptions thrown during the call reach the listener's
 * onFail instead of the caller.
 */
package com.renvozo.business.ads.utils.lru;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.utils.ImageUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.io.File;

/**
 * 业务适配ImageUtils，加载磁盘图片的入口
 *
 */
public class DiskImageLoader {

    private static final boolean DEBUG = LogUtils.isEnabled; // 是否需要打印详细的Log

    /**
     * 显示图片 <p/> 如果想手动解析布局时得到回调，则需要指定isDirectSetImage为false，并且传入错误回调listener
     *
     * @param view              目标显示view
     * @param url               图片下载地址
     * @param config            显示、下载和解码相关配置信息
     * @param isSync            - 同步、异步加载
     * @param isDirectSetImage  - 是否直接通过控件的setImageResource或者setBackground方法来显示出来
     * @param errorListener     - 错误回调
     * @return true:找到本地图片路径并开始加载;false:参数无效或没有本地图片路径
     */
    public static boolean displayImage(View view, String url, DisplayConfig config, boolean isSync,
                                       boolean isDirectSetImage, @Nullable DisplayListeners.ErrorListener errorListener) {
        if (DEBUG) {
            LogUtils.d("DiskImageLoader", "displayImage() called with: view = [" + view + "], url = [" + url + "], " +
                    "isSync = [" + isSync + "], errorListener = [" + errorListener + "]");
        }
        // Returns false before any listener is called, so a caller with no view or no URL gets no
        // error callback.
        if (view == null || TextUtils.isEmpty(url)) {
            if (DEBUG) {
                LogUtils.w("DiskImageLoader", "view = null | cacheDir = null | url = null");
            }
            return false;
        }
        if (errorListener != null) {
            // Reporting here does not stop the attempt: the load still goes ahead, and if it then
            // fails the same listener is also told from onFail, so it can hear about one URL more
            // than once.
            if (!ImagePathResolver.hasImage(url, config)) {
                errorListener.onError(new NotFoundImageException(), url);
            }
        }
        // The returned boolean says whether a local path was found and a load was started, not
        // whether the image was actually displayed.
        return internalDisplayImage(view, url, config, isSync, isDirectSetImage, errorListener);

    }

    private static boolean internalDisplayImage(final View view, final String imageUrl, DisplayConfig config,
                                                boolean isSync, final boolean isDirectSetImage,
                                                @Nullable final DisplayListeners.ErrorListener errorListener) {
        boolean result = false;
        // An empty path means nothing was resolved on disk for this URL and config, so no load
        // starts and the method returns false.
        final String imageFilePath = ImagePathResolver.getImageFilePath(imageUrl, config);
        if (DEBUG) {
            LogUtils.d("DiskImageLoader", "internalDisplayImage() called with: view = [" + view + "]," +
                    " imageUrl = [" + imageUrl + "], imageFilePath = [" + imageFilePath + "], isSync = [" + isSync +
                    "], isDirectSetImage = [" + isDirectSetImage + "], errorListener = [" + errorListener + "]");
        }
        if (!TextUtils.isEmpty(imageFilePath)) {
            final File imageFile = new File(imageFilePath);
            // Only an ImageView can take the image directly from ImageUtils.displayImage. Any
            // other view, or an ImageView with isDirectSetImage false, goes through loadImage and
            // the callbacks below.
            if (view instanceof ImageView && isDirectSetImage) {
                ImageUtils.displayImage(((ImageView) view), imageFile, new ImageUtils.ImageLoadListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (DEBUG) {
                            LogUtils.d("DiskImageLoader", "onSuccess() called with: drawable = [" + drawable + "]");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (DEBUG) {
                            LogUtils.d("DiskImageLoader", "onFail() called with: e = [" + e + "] " +
                                    "imageFilePath = " + imageFilePath);
                        }
                        if (errorListener != null) {
                            errorListener.onError(e, imageUrl);
                        }
                        // 如果下载的图片损坏了，把文件删除掉
                        try {
                            // File.delete returns false instead of throwing when it cannot remove
                            // the file, so this catch mainly covers a SecurityException.
                            imageFile.delete();
                        } catch (Exception error) {
                            if (DEBUG) {
                                LogUtils.d("DiskImageLoader", "onFail() called with: error = [" + error + "] " +
                                        "imageFilePath = " + imageFilePath);
                            }
                        }
                    }
                });
            } else {
                ImageUtils.loadImage(view.getContext(), imageFile, new ImageUtils.ImageLoadListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (DEBUG) {
                            LogUtils.d("DiskImageLoader", "onSuccess() called with: drawable = [" + drawable +
                                    "]");
                        }
                        // With isDirectSetImage true, a view that is not an ImageView gets the
                        // drawable as its background. Otherwise the drawable reaches the listener
                        // only if it also implements DrawableListener, and is dropped when it does
                        // not.
                        if (isDirectSetImage) {
                            // View.setBackground exists only from API 16 (Jelly Bean), so older
                            // releases need the deprecated setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                view.setBackground(drawable);
                            } else {
                                view.setBackgroundDrawable(drawable);
                            }
                        } else {
                            // 如果是自定义的带图片回调的view，则回调出去处理看见的图片
                            if (errorListener instanceof DisplayListeners.DrawableListener) {
                                ((DisplayListeners.DrawableListener) errorListener).onDrawableLoaded(drawable);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (DEBUG) {
                            LogUtils.d("DiskImageLoader", "onFail() called with: e = [" + e + "] " +
                                    "imageFilePath = " + imageFilePath);
                        }
                        if (errorListener != null) {
                            errorListener.onError(e, imageUrl);
                        }
                        // 如果下载的图片损坏了，把文件删除掉
                        try {
                            // This is the same cleanup as in the ImageView branch: a file that
                            // fails to load is deleted so later calls do not keep trying to load
                            // it.
                            imageFile.delete();
                        } catch (Exception error) {
                            if (DEBUG) {
                                LogUtils.d("DiskImageLoader", "onFail() called with: error = [" + error + "] " +
                                        "imageFilePath = " + imageFilePath);
                            }
                        }
                    }
                });
            }

            // This repeats the check at the top of the block, so result is true whenever a path
            // was found, whatever the outcome of the load.
            if (!TextUtils.isEmpty(imageFilePath)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 查找，显示静态图片
     *
     * @param context      上下文
     * @param image        文件
     * @param loadListener 加载回调
     */
    public static void loadImage(Context context, File image, ImageUtils.ImageLoadListener loadListener) {
        if (DEBUG) {
            LogUtils.d("DiskImageLoader", "loadImage() called with: context = [" + context + "], image = [" + image + "], loadListener = [" + loadListener + "]");
        }

        try {
            // Failures that ImageUtils reports through the listener pass straight through; only
            // exceptions thrown out of the call itself are caught here.
            ImageUtils.loadImage(context, image, loadListener);
        } catch (Exception e) {
            // With a null listener, such an exception is swallowed and the caller learns nothing
            // of it.
            if (loadListener != null) {
                loadListener.onFail(e);
            }
        }
    }

    /**
     * 查找，显示GIF图片
     *
     * @param context      上下文
     * @param gifImage     gif files文件
     * @param loadListener 加载回调
     */
    public static void loadGifImage(Context context, File gifImage, ImageUtils.ImageLoadListener loadListener) {
        if (DEBUG) {
            LogUtils.d("DiskImageLoader", "loadGifImage() called with: context = [" + context + "], gifImage = [" + gifImage + "], loadListener = [" + loadListener + "]");
        }

        try {
            // This works the same way as loadImage: thrown exceptions are turned into onFail, and
            // they are swallowed when there is no listener.
            ImageUtils.loadGifImage(context, gifImage, loadListener);
        } catch (Exception e) {
            if (loadListener != null) {
                loadListener.onFail(e);
            }
        }
    }

    /**
     * It carries no message or cause; it only marks that ImagePathResolver had no image for the
     * URL when displayImage was called.
     */
    public static class NotFoundImageException extends Exception {
        private static final long serialVersionUID = -1637507089823561879L;
    }
}
