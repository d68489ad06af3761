package com.renvozo.library.analytics.sdk.io;

/**
 * Passes file changes on to a listener set later; changes before that are dropped.
 */
public class OnFileChangedDelegate implements FileHelper.OnFileChangedListener {
    private volatile FileHelper.OnFileChangedListener mListener;

    public void setListener(FileHelper.OnFileChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onFileChanged(FileHelper fileHelper) {
        FileHelper.OnFileChangedListener listener = mListener;
        if (listener != null) {
            listener.onFileChanged(fileHelper);
        }
    }
}
