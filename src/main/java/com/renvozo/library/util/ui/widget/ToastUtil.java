package com.renvozo.library.util.ui.widget;

/** The toasts of {@link com.renvozo.library.util.ui.toast.ToastUtils}. */
public class ToastUtil extends com.renvozo.library.util.ui.toast.ToastUtils {
}
