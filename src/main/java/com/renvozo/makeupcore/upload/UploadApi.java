package com.renvozo.makeupcore.upload;

// SKELETON
public class UploadApi {
}
