package com.renvozo.makeupcore.download;

// SKELETON
public class DownloadManager {
}
