package com.renvozo.makeupcore.net;

/** Outcome of a file request, reported like an upload. */
public interface FileRequestCallback extends UploadCallback {
}
