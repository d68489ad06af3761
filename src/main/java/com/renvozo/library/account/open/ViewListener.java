/*
 * Hook that receives an activity and its status bar view; the default body does nothing.
 */
package com.renvozo.library.account.open;

import android.app.Activity;
import android.view.View;

/**
 * 界面相关监听接口
 */

public abstract class ViewListener {


    public void onViewReady(Activity activity, View statusBar) {

    }

}
