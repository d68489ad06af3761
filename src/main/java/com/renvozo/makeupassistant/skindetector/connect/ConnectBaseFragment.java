/*
 * Common base for the connect-step screens. Each subclass names its layout through getLayoutId,
 * which onCreateView inflates without attaching it to the container, and reports to the host
 * through the listener set by setListener.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeupcore.base.BaseFragment;

abstract public class ConnectBaseFragment extends BaseFragment{
    protected ConnectStepListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public void setListener(ConnectStepListener listener) {
        this.listener = listener;
    }

    abstract public int getLayoutId();
}
