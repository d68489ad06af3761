package com.renvozo.library.util.ui.toast;

/** The toasts of {@link ToastUtils}. */
public class ToastUtil extends ToastUtils {
}
