/*
 * Forwards file-change callbacks to a replaceable target, or drops them while no target is set.
 */
package com.renvozo.library.analytics.sdk.file;

public class ListenerDelegate implements ObservableFile.ChangeListener {
    private ObservableFile.ChangeListener delegate;

    public void setDelegate(ObservableFile.ChangeListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFileChanged(ObservableFile file) {
        ObservableFile.ChangeListener l = delegate;
        if (l != null) {
            l.onFileChanged(file);
        }
    }
}
