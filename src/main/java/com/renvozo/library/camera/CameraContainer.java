/*
 * Wraps the host of the camera UI, which is an Activity or either kind of Fragment. It answers
 * view lookups and gives back the owning Activity and a Context, testing the host's type on each
 * call. The constructor rejects every other type, so each getter sees one of the three.
 */
package com.renvozo.library.camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * The carrier for the camera UI, which can be the following:
 * <ul>
 * <li>{@link Activity}</li>
 * <li>{@link android.app.Fragment}</li>
 * <li>{@link android.support.v4.app.Fragment}</li>
 * </ul>
 */
public class CameraContainer {
    /**
     * Set only in the constructor and never null, because a null argument fails every instanceof
     * test and is rejected with IllegalArgumentException.
     */
    private Object container;

    public CameraContainer(Object container) {
        if (container instanceof Activity || container instanceof Fragment || container instanceof android.support.v4.app.Fragment) {
            this.container = container;
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
        }
    }

    /**
     * An Activity searches its own window for the id. A Fragment searches under its root view, so
     * the result is null while the Fragment has no view, as well as when no view has that id.
     */
    public View findView(int id) {
        View root = null;
        if (container instanceof Activity) {
            root = ((Activity) container).findViewById(id);
        } else {
            View baseView = null;
            if (container instanceof Fragment) {
                baseView = ((Fragment) container).getView();
            } else if (container instanceof android.support.v4.app.Fragment) {
                baseView = ((android.support.v4.app.Fragment) container).getView();
            }
            if (baseView != null)
                root = baseView.findViewById(id);
        }
        return root;
    }

    boolean isActivity() {
        return container instanceof Activity;
    }

    /**
     * Nullable because an unattached Fragment has no Activity; an Activity container returns
     * itself.
     */
    @Nullable
    public Activity getActivity() {
        if (container instanceof Activity) {
            return (Activity) container;
        } else if (container instanceof Fragment) {
            return ((Fragment) container).getActivity();
        } else if (container instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) container).getActivity();
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
        }
    }

    /**
     * A platform Fragment answers with its Activity, which is itself a Context, while a support
     * Fragment uses its own getContext; either can be null once detached.
     */
    @Nullable
    public Context getContext() {
        if (container instanceof Activity) {
            return (Activity) container;
        } else if (container instanceof Fragment) {
            return ((Fragment) container).getActivity();
        } else if (container instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) container).getContext();
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
        }
    }
}
