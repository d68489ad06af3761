/*
 * A share panel that shows the facial report inside the base class's scaled layout. After the base
 * setup runs, it wraps the root view in a FacialReportViewHolder. It then binds the bean built by
 * AssistantAnalysisManager. When that bean is null the holder stays unbound and the layout shows
 * whatever it holds by default.
 */
package com.renvozo.makeupassistant.share.content;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.result.FacialReportBean;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.report.FacialReportViewHolder;

public class FacialReportSharePanel extends BaseSharePanel {

    private FacialReportViewHolder reportView;

    public static FacialReportSharePanel newInstance() {
        return new  FacialReportSharePanel();
    }

    @Override
    protected int getLayoutId() {
        return AppResources.Layouts.assistant_share_content_panel;
    }

    @Override
    protected int getContentId() {
        return AppResources.Ids.assistant_share_content_ll;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Calling super first installs the touch blocking and the height listener, so a height
        // change caused by binding the report still triggers rescaling.
        super.onViewCreated(view, savedInstanceState);
        reportView = new FacialReportViewHolder(getContext(), view);
        FacialReportBean bean = AssistantAnalysisManager.getInstance().buildFacialReportBean();
        if (bean != null) {
            reportView.bindReport(bean);
        }
    }
}
