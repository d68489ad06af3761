package com.renvozo.makeupcore.mvp;

// SKELETON
public class BasePresenter<T> {
}
