/*
 * Defers loadData until the fragment both has a view and has been marked visible through
 * setUserVisibleHint; whichever of onCreateView or setUserVisibleHint(true) comes last makes the
 * call. Subclasses supply the layout, initView and loadData, and by default one inflated root view
 * is kept and returned from every onCreateView.
 */
package com.renvozo.makeupcore.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends BaseFragment {
    protected boolean isVisibleToUser = false;
    /**
     * Set on the first onCreateView and never reset, so later visibility changes can load at once.
     */
    private boolean isViewCreated = false;
    private View rootView;
    private boolean isFirstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        if (shouldCacheView()) {
            if (this.rootView == null) {
                this.rootView = inflater.inflate(getLayoutId(), container, false);
            }
            rootView = this.rootView;
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // With shouldCacheView() false, every newly inflated view gets initView.
        if (!isViewCreated || !shouldCacheView()) {
            initView(rootView);
            isViewCreated = true;
        }
        if (isVisibleToUser) {
            lazyLoad();
        }

        return rootView;
    }

    protected abstract void loadData(boolean isFirstLoad);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each switch to visible reloads, passing true only on the first load that runs; before a
        // view exists the call does nothing and onCreateView makes the load instead.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            lazyLoad();
        } else {
            this.isVisibleToUser = false;
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    private void lazyLoad() {
        if (isViewCreated) {
            loadData(isFirstLoad);
            if (isFirstLoad) {
                isFirstLoad = false;
            }
        }

    }

    protected boolean shouldCacheView() {
        return true;
    }

    protected abstract void initView(View rootView);
}
