/*
 * Mutable in-memory state of one download: name, URI and target directory come from the
 * constructor, while progress, length, finished amount, range support and status are filled in
 * later through setters.
 */
package com.renvozo.mtcpdownload.db;

import java.io.File;

/**
 * 下载信息
 */
public class DownloadRecord {

    private String          name;               //app名字
    private String          uri;
    private File            dir;
    private int             progress;           //下载进度
    private long            length;             // 文件大小
    private long            finished;           //完成度
    private boolean         acceptRanges;       //支持多线程下载
    private int             status;             //下载状态
    /**
     * Kept apart from status and starts at 0; it is not part of the toString output.
     */
    private int             extrStatus = 0;     //附加状态


    /**
     * Leaves every field at its default: null references, 0 numbers and false for acceptRanges.
     */
    public DownloadRecord() {
    }

    /**
     * Sets only name, uri and dir; progress, length, finished and status stay 0 until their
     * setters run.
     */
    public DownloadRecord(String name, String uri, File dir) {
        this.name = name;
        this.uri = uri;
        this.dir = dir;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLength(long length) {
        this.length = length;
    }


    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setAcceptRanges(boolean acceptRanges) {
        this.acceptRanges = acceptRanges;
    }

    public int getExtrStatus() {
        return extrStatus;
    }

    public void setExtrStatus(int extrStatus) {
        this.extrStatus = extrStatus;

    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public String getName() {
        return name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public File getDir() {
        return dir;
    }

    public int getProgress() {
        return progress;
    }

    public long getLength() {
        return length;
    }

    public long getFinished() {
        return finished;
    }

    /**
     * Labels itself "DownloadInfo" and prints every field except extrStatus.
     */
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", dir=" + dir +
                ", progress=" + progress +
                ", length=" + length +
                ", finished=" + finished +
                ", acceptRanges=" + acceptRanges +
                ", status=" + status +
                '}';
    }
}
