package com.renvozo.mtcpdownload.script;

/**
 * The web page's download command, told when a download's state changed so it can update the page.
 */
public interface DownloadScript {

    void callH5StatusChanged();
}
