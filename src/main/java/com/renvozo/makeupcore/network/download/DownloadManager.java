package com.renvozo.makeupcore.network.download;

// SKELETON
public class DownloadManager {
}
