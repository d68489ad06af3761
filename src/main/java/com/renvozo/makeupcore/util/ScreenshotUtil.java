/*
 * Draws a view into a Bitmap and can write it out as a PNG. captureView chooses a method by view
 * type: a ScrollView draws its first child at full size so content outside the viewport is
 * included, a RecyclerView draws at its current size, and any other view goes through the drawing
 * cache. The first two results are then resized by scaleBitmap. saveScreenshot captures at scale 1
 * and compresses the result to the given path.
 */
package com.renvozo.makeupcore.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 主要通过一下步骤来获得截屏的图片：
 * 1. 开启屏幕绘图缓冲区
 * 2. 获取屏幕的bitmap画图缓冲区快照
 * 3. 隐藏屏幕的绘图缓冲区
 * 4. 保存快照使其成为琐碎的截屏
 */
public class ScreenshotUtil {

    //获取RecyclerView的图
    private static Bitmap captureRecyclerView(RecyclerView view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // Uses the laid-out size; a view not yet measured has a zero width or height, and
        // createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 获取截屏，传入界面主View可获取该界面全部的截屏，得到Bitmap之后可考虑加上其他元素
     */
    public static Bitmap captureView(View view) {
        return captureView(view, 1.0f);
    }

    public static Bitmap captureView(View view, float scale) {
        // A zero or negative scale falls back to 1, meaning no resize.
        if (scale <= 0) {
            scale = 1;
        }
        Bitmap bitmap;
        if (view instanceof ScrollView) {
            bitmap = scaleBitmap(captureScrollView((ScrollView) view), scale);
        } else if (view instanceof RecyclerView) {
            bitmap = scaleBitmap(captureRecyclerView((RecyclerView) view), scale);
        } else {
            // Clearing the old cache first makes getDrawingCache build a new snapshot of the
            // current content.
            view.destroyDrawingCache();//释放掉缓存的位图
            view.setDrawingCacheEnabled(true);//获取根视图屏幕快照的位图
            Bitmap cachebmp = view.getDrawingCache();
            if (null == cachebmp) {
                return null;
            }
            // At scale 0.5 a 1080x1920 cache gives a 540x960 bitmap; the int cast truncates, so
            // 0.3 of 1081 gives 324.
            bitmap = Bitmap.createScaledBitmap(cachebmp, (int) (cachebmp.getWidth() * scale), (int) (cachebmp.getHeight() * scale), false);
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    private static Bitmap scaleBitmap(Bitmap src, float scale) {
        if (src == null || scale == 1) {
            return src;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(src, (int) (src.getWidth() * scale), (int) (src.getHeight() * scale), false);
        // createScaledBitmap may return the same object when the size does not change, so the
        // source is recycled only when a new bitmap was made.
        if (scaled != src) {
            src.recycle();
        }
        return scaled;
    }

    //获取ScrollView的图
    private static Bitmap captureScrollView(ScrollView view) {
        if (view.getChildCount() == 0) {
            return null;
        }
        View child = view.getChildAt(0);
        // The child's height is the full content height, not the visible window, so a long page
        // comes out whole.
        Bitmap b = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        child.draw(canvas);//child为该ScrollView的子View
        return b;
    }

    //保存截图
    public static boolean saveScreenshot(View root, String path) {
        boolean ret = false;
        Bitmap bitmap = captureView(root);
        if (null != bitmap) {
            FileOutputStream fos = null;
            try {
                FileUtils.prepareFile(path);
                fos = new FileOutputStream(path);
                // 将bitmap以png格式压缩后输出流中
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                ret = true;
            } catch (FileNotFoundException e) {
                Debug.logError("ScreenshotUtil", "Exception:FileNotFoundException") ;
                e.printStackTrace();
            } catch (IOException e) {
                Debug.logError("ScreenshotUtil", "IOException:IOException");
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(fos);
            }
        }
        return ret ;
    }

    /** Same as {@link #saveScreenshot(View, String)}. */
    public static boolean saveViewToFile(View view, String path) {
        return saveScreenshot(view, path);
    }
}
