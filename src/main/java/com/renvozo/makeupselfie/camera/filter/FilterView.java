/*
 * Callbacks a filter list uses to show loading progress and to report the chosen filter.
 */
package com.renvozo.makeupselfie.camera.filter;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.MakeupFilter;

public interface FilterView {
    void showLoading();
    void onFilterSelected(@NonNull MakeupFilter filter);

    void hideLoading();

}
