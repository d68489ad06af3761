/*
 * A user-agreement panel that inflates its own layout into itself and keeps a checkbox in sync
 * with a static agreed flag shared by every instance, which defaults to true. Tapping the mask
 * while the box is checked hides the panel, records through AppModuleBridge that the guide page
 * should not be shown, and calls the listener. Tapping it unchecked shows a toast instead. Tapping
 * the agreement text opens the agreement URL in the common web view activity. refresh() re-applies
 * the shared flag and hides a visible panel once the bridge reports that the guide page is no
 * longer shown.
 */
package com.renvozo.makeupcore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.renvozo.makeupcore.AppResources;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

public class UserAgreementLayout extends LinearLayout implements View.OnClickListener {
    CheckBox agreeBox;
    /**
     * Static, so a choice made in one panel is restored into any other panel by refresh().
     */
    private static boolean agreed = true;
    ViewStateListener viewStateListener;

    public UserAgreementLayout(Context context) {
        this(context, null);
    }


    public UserAgreementLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 扩大按钮的点击区域
     */
    private void expandHitArea(View viewGroup) {
        Rect delegateArea = new Rect();
        viewGroup.setEnabled(true);
        // The hit rectangle is in the parent's coordinates, which is what TouchDelegate expects.
        viewGroup.getHitRect(delegateArea);

        // These steps move top and left to 0 and double bottom, for example (20, 10, 60, 50)
        // becomes (0, 0, 60, 100). The right edge is unchanged.
        delegateArea.top -= delegateArea.top;
        delegateArea.bottom += delegateArea.bottom;
        delegateArea.left -= delegateArea.left;

        // Replaces any touch delegate already set on the checkbox's parent.
        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, viewGroup);

        ((View) viewGroup.getParent()).setTouchDelegate(touchDelegate);
    }

    private void initViews() {
        // inflate attaches the layout to this view and returns this view, so the lookup searches
        // the new children.
        agreeBox = (CheckBox) inflate(getContext(), AppResources.Layouts.common_user_agreement_layout, this).findViewById(AppResources.Ids.user_agreement_checkbox);
        expandHitArea(agreeBox);
        agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        findViewById(AppResources.Ids.user_agreement_mask).setOnClickListener(this);
        findViewById(AppResources.Ids.user_agreement_tv).setOnClickListener(this);
        // The shadow and message container have no branch in onClick, so their clicks are taken
        // here and do nothing.
        findViewById(AppResources.Ids.user_agreement_shadow).setOnClickListener(this);
        findViewById(AppResources.Ids.user_agreement_message_container).setOnClickListener(this);
    }

    public void refresh() {
        // The panel is only hidden here, never shown again. The checkbox is re-synced even when
        // the panel is hidden.
        if (getVisibility() == VISIBLE && !AppModuleBridge.getIsShowGuidePage()) {
            setVisibility(GONE);
        }
        agreeBox.setChecked(agreed);
    }

    @Override
    public void onClick(View v) {
        // Returns early whenever MTBaseActivity.isFastDoubleClick(500L) reports true.
        if (MTBaseActivity.isFastDoubleClick(500L))
            return;
        if (v.getId() == AppResources.Ids.user_agreement_mask) {
            if (agreeBox.isChecked()) {
                setVisibility(GONE);
                AppModuleBridge.setIsShowGuidePage(false);
                if (viewStateListener != null) {
                    viewStateListener.onAgreed();
                }
            } else {
                ToastUtil.show(getContext().getString(AppResources.Strings.guide_notice_click_agreement));
            }
        } else if (v.getId() == AppResources.Ids.user_agreement_tv) {
            CommonWebViewExtra extra = new CommonWebViewExtra();
            extra.mUrl = getContext().getString(AppResources.Strings.guide_user_agreement_url);
            // The context must be an Activity, otherwise this cast throws ClassCastException.
            AppModuleBridge.startCommonWebViewActivity((Activity) getContext(), extra);
        }
    }


    @Override
    public void setBackgroundColor(int color) {
        // Colors only the message container; the layout's own background is left unchanged.
        View messageView = findViewById(AppResources.Ids.user_agreement_message_container);
        messageView.setBackgroundColor(color);
    }

    public void setViewStateListener(ViewStateListener viewStateListener) {
        this.viewStateListener = viewStateListener;
    }

    public interface ViewStateListener {
        void onAgreed();
    }
}
