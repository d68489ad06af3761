/*
 * Picks the byte length of each upload chunk and adapts it to measured speed. nextChunkSize bounds
 * a requested size by an adaptive size that grows from a 512 KB base in 256 KB steps. recordSpeed
 * takes each sent chunk's size and time and raises the shared growth level, or resets it together
 * with the sample history.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.util.Pair;

import com.renvozo.puff.PuffModel;
import com.renvozo.puff.log.PuffLogger;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class ChunkSizeController {
    /**
     * Samples are (bytes, KB/s) pairs. The first entry is the baseline for growth ratios, and
     * clearing the list makes the next sample a new baseline.
     */
    private LinkedList<Pair<Long, Long>> history;
    private final PuffModel.Server server;
    private AtomicInteger growthLevel;
    private final long fileSize;
    private int baseChunkSizeKb;

    public ChunkSizeController(PuffModel.Server server, long fileSize) {
        this.growthLevel = new AtomicInteger(0);
        this.history = new LinkedList<>();
        this.baseChunkSizeKb = 512;
        this.server = server;
        this.fileSize = fileSize;
    }

    private int baseChunkSize() {
        return this.baseChunkSizeKb * 1024;
    }

    /**
     * For example, 524288 bytes in 500 ms gives 524288000 / 1024 / 500 = 1024 KB/s; a zero or
     * negative time gives 0.
     */
    private long speedOf(long size, long time) {
        if (time > 0) {
            return size * 1000 / 1024 / time;
        }
        return 0;
    }

    private int currentChunkSize() {
        // Growth level 2 gives 512 KB + 512 KB = 1048576 bytes.
        return baseChunkSize() + growthLevel.get() * 256 * 1024;
    }

    /**
     * 快速增长, 步进512KB
     */
    private void speedUp() {
        this.growthLevel.getAndAdd(2);
        PuffLogger.debug("处于快速启动阶段，双倍递增分片。");
    }

    /**
     * 慢增长, 步进256KB
     */
    private void slowDown() {
        this.growthLevel.getAndIncrement();
        PuffLogger.debug("处于慢启动阶段，单倍递增分片。");
    }

    private void markSteady() {
        PuffLogger.debug("处于稳定阶段。");
    }

    /**
     * 重置所有回归初始值
     */
    private void resetChunkParams() {
        growthLevel.set(0);
        history.clear();
        PuffLogger.debug("分片参数回归初始值。");
    }

    public int nextChunkSize(long offset, int desired) {
        int calculated = currentChunkSize();
        int chunkSize = calculated > desired ? desired : calculated;
        int left = desired - chunkSize;
        // A leftover smaller than the base size is folded in: desired 4096 KB with adaptive 3840
        // KB leaves 256 KB, so all 4096 KB are used.
        if (left > 0 && left < baseChunkSize()) {
            chunkSize = desired;
        }
        // The size is then cut to the bytes left after offset, so a chunk never reaches past the
        // end of the file.
        long remaining = fileSize - offset;
        if (remaining < chunkSize) {
            chunkSize = (int) remaining;
        }
        PuffLogger.debug("Current chunk: offset[%d], chunkSize[%d]KB", offset, chunkSize / 1024);
        return chunkSize;
    }

    public void recordSpeed(long size, long timeMillis, boolean success) {
        long speed = speedOf(size, timeMillis);
        PuffLogger.debug("speed:%d KB/s, chunkSize: [%d]KB, timemillis: %d, success: %s", speed, size / 1024,
                timeMillis, success);
        // The first sample is stored and adds two steps without any comparison.
        if (history.size() == 0) {
            history.add(new Pair<>(size, speed));
            this.speedUp();
            return;
        }
        // 只统计标准分片大小的请求
        int chunkSize = this.currentChunkSize();
        PuffLogger.debug("normal chunk size: [%d]KB", chunkSize / 1024);
        // Only chunks of exactly the current adaptive size count, so chunks trimmed by
        // nextChunkSize, such as the file's tail, leave the state unchanged.
        if (size != chunkSize) {
            return;
        }
        Pair<Long, Long> prev = history.getLast();
        Pair<Long, Long> first = history.getFirst();
        if (speed < prev.second) {
            double scale = new Double(prev.second - speed) / prev.second;
            PuffLogger.debug("当前速度: %d, 上次速度: %d, 下降比例: %.3f", speed, prev.second, scale);
            // A drop of 30% or more, for example from 1000 to 650 KB/s, resets the level and
            // history; smaller drops change nothing.
            if (scale >= 0.3) {
                // 速度明显下降，回归初始值
                this.resetChunkParams();
            }
        } else {
            // 如果网络状况相比上次稳定，则按照原步进
            if (prev.first == size) {
                // At the same size as the last sample, a gain of at least 10% adds one step, and
                // the sample is not stored.
                double scale = new Double(speed - prev.second) / prev.second;
                if (scale >= 0.1) {
                    this.slowDown();
                }
            } else {
                history.add(new Pair<>(size, speed));
                double currentY = new Double(speed - prev.second);
                double currentX = new Double(size - prev.first);
                double prevY = first.second;
                double prevX = first.first;
                // This divides relative speed gain by relative size gain, both measured against
                // the baseline. With baseline and last sample both (512 KB, 1000 KB/s) and now
                // 1024 KB at 2200 KB/s, the result is 1.2 / 1.0 = 1.2, above 1, so two steps are
                // added.
                double tanValue = currentY / prevY / (currentX / prevX);
                PuffLogger.debug("Current tanValue = %.3f", tanValue);
                if (tanValue > 1.0) {
                    // 快速增长
                    this.speedUp();
                } else if (tanValue > 0.09) {
                    // 慢增长
                    this.slowDown();
                } else {
                    // 平稳, 不递增
                    this.markSteady();
                }
            }
        }


    }
}
