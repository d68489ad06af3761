/*
 * Holds two fixed limits with getters only: a maximum task count of 32 and a thread count of 4.
 */
package com.renvozo.mtcpdownload;

public class DownloadConfig {
    private int maxTaskCount = 32;
    private int threadCount = 4;

    public int getMaxTaskCount() {
        return maxTaskCount;
    }

    public int getThreadCount() {
        return threadCount;
    }
}
