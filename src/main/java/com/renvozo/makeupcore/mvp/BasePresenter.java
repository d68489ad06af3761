package com.renvozo.makeupcore.mvp;

/**
 * Base of the presenters: holds the view (the screen's callback interface) that it reports to.
 */
public class BasePresenter<V> {

    private final V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public V getMvpView() {
        return view;
    }
}
