/*
 * Base for media filters. execute reads the input path, output path and strip type from a
 * VideoSetParm, hands them to the subclass's stripMedia, and turns the integer result into a
 * boolean. Listener is the set of callbacks for started, progress, ended and canceled events, and
 * getListener reads the one stored listener.
 */
package com.renvozo.media.tools.editor;

import java.util.ArrayList;

public abstract class VideoFilterBase {
    private static final String logTag = VideoFilterBase.class.getSimpleName();
    private Listener listener;
    ArrayList<Object> listeners = new ArrayList(2);
    public final int stateIdle = 0;
    public final int stateRunning = 1;
    public final int stateDone = 2;
    public boolean started = false;
    protected long position = 0;
    protected long duration = 0;
    protected long frameIndex = -1;
    protected float ratio = 0.0f;
    boolean cancelled = false;
    protected int errorCode = 0;
    public int progressValue = 0;

    public interface Listener {
        void onCanceled(VideoFilterBase videoFilterBase);

        void onEnded(VideoFilterBase videoFilterBase);

        void onProgress(VideoFilterBase videoFilterBase, double time, double ratio);

        void onStarted(VideoFilterBase videoFilterBase);
    }

    protected abstract int stripMedia(String inputPath, String outputPath, int stripType);

    public Listener getListener() {
        return this.listener;
    }

    /**
     * Returns true only when stripMedia returns 0. Any other code, or any Throwable (including a
     * native link error), prints its trace if thrown and yields false.
     */
    public boolean execute(VideoSetParm videoSetParm) {
        try {
            int nRet = stripMedia(videoSetParm.getInputPath(), videoSetParm.outputPath, videoSetParm.stripType);
            if (0 != nRet) {
                return false;
            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }
}
