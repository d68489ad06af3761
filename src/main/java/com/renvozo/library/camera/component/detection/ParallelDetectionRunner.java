/*
 * Runs every required detection on one frame and stores each result in the frame payload's extras.
 * With zero or one required detection they run inline on the caller's thread. With two or more,
 * each is submitted to a shared pool, and the caller blocks on a CyclicBarrier sized to the
 * workers plus itself, so process returns only after every worker has finished. The barrier is
 * rebuilt only when the required count changes. A face result also sets the payload's face data
 * and tag, and the frame state.
 */
package com.renvozo.library.camera.component.detection;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.core.Detection;
import com.renvozo.library.camera.util.TraceUtil;
import com.renvozo.library.flycamera.CameraInfo;
import com.renvozo.library.flycamera.FrameInfo;
import com.renvozo.library.flycamera.engine.state.TimingRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 多线程人脸检测
 */
public class ParallelDetectionRunner {

    /**
     * Created on the first frame that runs in parallel, then reused for later frames.
     */
    private ThreadPoolExecutor executor;
    private List<Detection> detections = new ArrayList<>();

    /**
     * 在多线程中，如果检测项发生增删，需要重新生成 barrier
     */
    private CyclicBarrier barrier;
    /**
     * Number of worker parties the current barrier was built for; the barrier itself has one more
     * party, for the caller.
     */
    private int barrierCount;

    /**
     * Blocks until every worker and the caller have arrived. On interrupt or a broken barrier, it
     * prints the exception and returns, so the thread carries on; an interrupt is re-asserted.
     */
    private void awaitBarrier() {
        if (barrier != null) {
            try {
                barrier.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps one detection in trace and timing sections, then stores its result under the
     * controller's key for that detection, even when the result is null. frameInfo.payload must be
     * a FrameExtras, or the cast throws.
     */
    private void runDetection(final CameraController cameraContext, final CameraInfo cameraInfo,
                              FrameInfo frameInfo, final Detection detection, final String tag) {
        String detectionName = detection.getName();
        TimingRecorder timingRecorder = cameraInfo.timingRecorder;
        TraceUtil.beginSection(detectionName);
        if (timingRecorder != null) {
            timingRecorder.start(detectionName);
        }
        Object data = detection.detect(cameraInfo);
        if (timingRecorder != null) {
            timingRecorder.stop(detectionName);
        }
        TraceUtil.endSection();
        MTCameraPreviewManager.FrameExtras frameExtras =
                (MTCameraPreviewManager.FrameExtras) frameInfo.payload;
        frameExtras.extras.put(cameraContext.getDetectionKey(detection), data);
        // In parallel mode, when several detections return MTFaceData, the last one to reach this
        // point sets the face data.
        if (data != null && data instanceof MTFaceData) {
            frameExtras.faceData = (MTFaceData) data;
            frameExtras.tag = tag;
            frameInfo.state = frameExtras.faceData.getFaceCounts();
        }
    }

    /**
     * 构建人脸识别队列
     */
    private boolean prepareDetections(ArrayList<Detection> allDetections) {
        // Returns true when at most one detection is required, meaning the caller runs them
        // inline. Example: three required out of five builds a barrier of four parties. If the
        // next frame again has three, that barrier is kept; if it has two, a barrier of three is
        // built.
        detections.clear();
        int count = 0;
        boolean singleRun = false;
        for (int i = 0, size = allDetections.size(); i < size; i++) {
            Detection detection = allDetections.get(i);
            if (detection.isDetectionRequired()) {
                count++;
                detections.add(detection);
            }
        }
        if (count <= 1) {
            singleRun = true;
        } else if (barrier == null || count != barrierCount) {
            barrier = new CyclicBarrier(count + 1);
            barrierCount = count;
        }
        return singleRun;
    }

    private boolean isEnabled() {
        return true;
    }

    /**
     * 所有需要进行人脸检测的模块并发调度执行
     */
    public FrameInfo process(final CameraController cameraContext, final CameraInfo cameraInfo,
                             final FrameInfo frameInfo, final String tag) {
        ArrayList<Detection> allDetections = cameraContext.getDetections();
        TraceUtil.beginSection("All_Required_Detections");

        TimingRecorder timingRecorder = cameraInfo.timingRecorder;
        if (timingRecorder != null) {
            timingRecorder.start("All_Required_Detections");
        }

        // isEnabled always returns true, so the choice rests only on the required count.
        if (prepareDetections(allDetections) || !isEnabled()) {
            for (int i = 0, size = detections.size(); i < size; i++) {
                Detection detection = detections.get(i);
                // Required state is read again here, so a detection switched off since
                // prepareDetections is skipped.
                if (detection.isDetectionRequired()) {
                    runDetection(cameraContext, cameraInfo, frameInfo, detection, tag);
                }
            }
        } else {
            for (int i = 0, size = detections.size(); i < size; i++) {
                // The pool is built lazily, so frames that only run inline never start threads.
                if (executor == null) {
                    executor = DetectExecutors.newDetectPool();
                }
                final Detection detection = detections.get(i);
                // Each worker needs its own pool thread, because it blocks on the barrier until
                // all the others arrive.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (detection.isDetectionRequired()) {
                                runDetection(cameraContext, cameraInfo, frameInfo, detection, tag);
                            }
                        } finally {
                            // Arriving in finally counts a worker that throws or skips its
                            // detection, so the caller is still released.
                            awaitBarrier();
                        }
                    }
                });
            }
            // The caller is the extra party; this returns once every worker has arrived.
            awaitBarrier();
            // A barrier that has tripped is already reusable, and reset also returns a broken
            // barrier to its starting state for the next frame.
            barrier.reset();
        }
        if (timingRecorder != null) {
            timingRecorder.stop("All_Required_Detections");
        }
        TraceUtil.endSection();
        return frameInfo;
    }

}
