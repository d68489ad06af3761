/*
 * Receives the outcome of an avatar upload: the image URL on success, or a failure.
 */
package com.renvozo.makeupaccount.util;

public interface AvatarUploadCallback {
    public void onUploadSuccess(String avatorUrl);
    public void onUploadFailed();
}
