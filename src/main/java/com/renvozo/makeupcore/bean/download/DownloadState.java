package com.renvozo.makeupcore.bean.download;

// SKELETON
public enum DownloadState {
}
