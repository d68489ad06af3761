/*
 * Declares native calls that set up an output container, apply AVOptions, write encoded packets by
 * track index and finalize the container. The static block loads the native libraries before any
 * of these methods can be bound.
 */
package com.renvozo.media.tools.editor;

import com.renvozo.media.tools.NativeLibraryLoader;

import java.nio.ByteBuffer;

public class FFmpegWrapper {

    static {
        NativeLibraryLoader.load();
    }

    public native void finalizeAVFormatContext();

    public native void prepareAVFormatContext(String outputPath);

    public native void setAVOptions(AVOptions options);

    public native void writeAVPacketFromEncodedData(ByteBuffer encodedData, int trackIndex, int offset, int size, int flags, long presentationTimeUs, boolean isVideo);

    public static class AVOptions {
    }

}
