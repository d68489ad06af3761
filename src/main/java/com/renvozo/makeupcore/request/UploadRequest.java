package com.renvozo.makeupcore.request;

// SKELETON
public class UploadRequest {
}
