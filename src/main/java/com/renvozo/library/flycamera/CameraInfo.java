package com.renvozo.library.flycamera;

import android.media.Image;

import com.renvozo.library.flycamera.engine.state.TimingRecorder;

import java.nio.ByteBuffer;

/**
 * One camera frame as the frame producers hand it to the frame provider: the YUV or RGBA data,
 * the gray copy, its size and the orientation it was taken in. reset() drops the data references.
 */
public class CameraInfo {
    public byte[] data;
    public ByteBuffer byteBuffer;
    public int width;
    public int height;
    public int format;
    public int stride;
    public Object tag;
    public boolean mirror;
    public boolean mirrored;
    public int orientation;
    public int sensorOrientation;
    public int rotation;
    public int outputRotation;
    public int frameIndex;
    public int frameNumber;
    public int frameId;
    public int textureId;
    public boolean available;
    public boolean processed;
    public boolean ready;

    public int rgbaStride;
    public int rgbaWidth;
    public int rgbaHeight;

    public ByteBuffer rawData;
    public int rawWidth;
    public int rawHeight;
    public int rowStride;
    public byte[] grayData;
    public int grayWidth;
    public int grayHeight;
    public Image image;

    public TimingRecorder timingRecorder;

    public void reset() {
        data = null;
        byteBuffer = null;
        tag = null;
        rawData = null;
        grayData = null;
        image = null;
        available = false;
        processed = false;
    }
}
