/*
 * A PopupWindow subclass that adds no behaviour of its own.
 */
package com.renvozo.makeupassistant.skindetector.report;

import android.widget.PopupWindow;

public class ReportPopupWindow extends PopupWindow {
}
