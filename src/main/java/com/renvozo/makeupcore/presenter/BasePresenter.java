package com.renvozo.makeupcore.presenter;

// SKELETON
public class BasePresenter<T> {
}
