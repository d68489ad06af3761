package com.renvozo.makeupcore.network.download;

// SKELETON
public interface DownloadListener {
}
