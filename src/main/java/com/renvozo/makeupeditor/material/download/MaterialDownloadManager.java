package com.renvozo.makeupeditor.material.download;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The material downloads running in the process; a downloader is listed from its start until it
 * ends.
 */
public class MaterialDownloadManager {
    private static final MaterialDownloadManager INSTANCE = new MaterialDownloadManager();

    private final CopyOnWriteArrayList<MaterialDownloader> downloaders = new CopyOnWriteArrayList<>();

    public static MaterialDownloadManager getInstance() {
        return INSTANCE;
    }

    public void add(MaterialDownloader downloader) {
        downloaders.addIfAbsent(downloader);
    }

    public void remove(MaterialDownloader downloader) {
        downloaders.remove(downloader);
    }
}
