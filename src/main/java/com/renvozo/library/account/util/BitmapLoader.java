/*
 * Draws a bitmap into a circular drawable with a white ring, and downloads bitmaps off the main
 * thread. loadBitmapAsync runs the download on a shared pool and sends the decoded bitmap through
 * a Handler bound to the main looper, so BitmapCallback runs on the UI thread. A download that
 * throws IOException sends nothing, so the callback is not called.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {
    /**
     * Two worker threads are shared by all loads; further requests wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    public static Drawable toCircleDrawable(Context context, Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        final int strokeWidth = 20;
        //用原图的中小的那个边做边长
        int minWidth = Math.min(width, height);
        // Example: a 100x80 source gives minWidth 80 and a 100x100 canvas.
        int diameter = minWidth + strokeWidth;
        Bitmap dstBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        //新的画布
        Canvas canvas = new Canvas(dstBitmap);
        //把原图画上去
        int left = (minWidth + strokeWidth - width) / 2;
        // For 100x80 this gives left 0 and top 10, centring the image; for 200x80, left is -50, so
        // 50 pixels on each side fall off the canvas.
        int top = (minWidth + strokeWidth - height) / 2;
        canvas.drawBitmap(src, left, top, null);
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        p.setColor(Color.WHITE);
        // The circle's radius is half the canvas, so the 20-pixel stroke centred on that edge puts
        // only its inner 10 pixels on the canvas; the square canvas lets the width serve as both
        // centre coordinates.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getWidth() / 2, diameter / 2, p);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), dstBitmap);
        drawable.setGravity(Gravity.CENTER);
        // setCircular clips the square bitmap to a circle, hiding the corners outside the ring.
        drawable.setCircular(true);
        return drawable;
    }


    public static void loadBitmapAsync(final URL url, final BitmapCallback callback) {
        // Bound to the main looper rather than the caller's thread, so this can be called from a
        // thread without a looper.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The url argument is always null here, and the bitmap is null when decodeStream
                // cannot decode the stream.
                callback.onBitmapLoaded((Bitmap) msg.obj, null);
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    Message msg = handler.obtainMessage();
                    msg.obj = bitmap;
                    msg.sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Stream and connection are released in finally whether decoding succeeded or
                    // threw.
                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }


    public interface BitmapCallback {
        /**
         * Called on the main thread with the decoded bitmap, which may be null.
         */
        void onBitmapLoaded(Bitmap bitmap, String url);
    }

}
