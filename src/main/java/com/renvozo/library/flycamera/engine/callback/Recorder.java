/*
 * Recorder contract: it is given a shared EGL context and an output path, and start() begins
 * recording.
 */
package com.renvozo.library.flycamera.engine.callback;

import com.renvozo.library.flycamera.gles.SharedEglContext;

public interface Recorder {

    public void start();

    public void setSharedEglContext(SharedEglContext sharedContext);

    public void setOutputPath(String path);

}
