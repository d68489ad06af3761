package com.renvozo.makeupcore.download;

// SKELETON
public interface DownloadListener {
}
