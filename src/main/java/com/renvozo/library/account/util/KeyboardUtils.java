/*
 * Shows and hides the soft keyboard through the activity's InputMethodManager. Hiding uses either
 * the window token of the activity's focused view or that of a given view; showing first makes the
 * EditText focusable and focused, then asks the manager to toggle input.
 */
package com.renvozo.library.account.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘操作类
 */
public class KeyboardUtils {

	/**
	 * 隐藏activity当前获得焦点的控件所在的软键盘
	 *
	 * @param activity
	 */
	@SuppressLint("NewApi")
	public static void hideKeyboard(Activity activity) {
		// Nothing is hidden when no view has focus or the focused view is not yet attached to a
		// window.
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// 如果有输入框获得焦点，且软件盘为打开状态，则进行隐藏
		if (inputManager != null && inputManager.isActive() && activity.getCurrentFocus() != null
				&& activity.getCurrentFocus().getWindowToken() != null)
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏输入法
	 *
	 * @param activity
	 * @param editText
	 */
	public static void hideKeyboardForView(Activity activity, View editText) {
		try {
			if (editText != null) {
				// The token comes from the passed view itself, so this works even when some other
				// view holds focus.
				editText.clearFocus();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		} catch (Throwable e) {
			// Any Throwable, including a null activity, is printed and swallowed.
			e.printStackTrace();
		}
	}

	/**
	 * 显示输入法
	 *
	 * @param activity
	 * @param editText
	 */
	public static void showKeyboard(Activity activity, EditText editText) {
		try {
			if (editText != null) {
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				// Focusable in touch mode is set first; otherwise requestFocus can fail on a touch
				// device and the keyboard would open with no target.
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// toggleSoftInput switches the current state rather than forcing the keyboard
					// open, so the result depends on whether it is already showing.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
