package com.renvozo.makeupcore.net;

// SKELETON
public class UploadCallback {
}
