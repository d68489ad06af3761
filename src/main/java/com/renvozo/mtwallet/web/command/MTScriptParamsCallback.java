package com.renvozo.mtwallet.web.command;

/**
 * Receives a command's parameters, read from the command URL into a model of the given class
 * (see {@link JavascriptCommand#requestParams}).
 */
public abstract class MTScriptParamsCallback<T> {
    final Class<T> modelClass;

    public MTScriptParamsCallback(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    protected abstract void onReceiveValue(T value);
}
