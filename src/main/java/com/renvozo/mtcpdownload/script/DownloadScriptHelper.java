package com.renvozo.mtcpdownload.script;

/**
 * Lets the web page that started a download know its state changed.
 */
public class DownloadScriptHelper {

    public static void run() {
        H5DownloadManager.callDownloadScript();
    }
}
