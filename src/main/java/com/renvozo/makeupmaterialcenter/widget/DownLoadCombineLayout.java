/*
 * Shows a download button as an icon and a title laid over a DownLoadProgressButton. It switches
 * text, colour, icon and bar state for INIT, DOWNLOADING and FINISH. setDownloadState applies a
 * state at once, and setStateLoading moves the bar during a download. setStateFinished plays a
 * finish sequence: the icon is revealed through a ClipDrawable, then the title fades in. When that
 * sequence ends, the category that was passed in is updated through setFinishAnimState.
 */
package com.renvozo.makeupmaterialcenter.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupmaterialcenter.R;

/**
 * 下载按钮
 */

public class DownLoadCombineLayout extends FrameLayout {

    private TextView titleView;
    private ImageView iconView;
    private DownLoadProgressButton progressButton;
    /**
     * Assigned only when the finish icon is applied, in setDownloadState for FINISH or in
     * setStateFinished. The reveal animation reads it, so it must be set before
     * animateProgressToFull runs.
     */
    private ClipDrawable clipDrawable;

    /**
     * Same 0 to 100 range as DownLoadProgressButton; minProgress also serves as alpha 0 and level
     * 0 below.
     */
    private int minProgress = 0;
    private int maxProgress = 100;

    public DownLoadCombineLayout(@NonNull Context context) {
        this(context, null);
    }

    public DownLoadCombineLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadCombineLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化控件
     * @param context 上下文
     */
    private void initViews(Context context){
        // Inflates into this layout itself, so the child ids looked up below come from that layout
        // resource.
        LayoutInflater.from(context).inflate(R.layout.material_download_inside_combine_layout, this);
        titleView = (TextView) findViewById(R.id.material_download_inside_download_tv);
        titleView.setText(getResources().getString(R.string.material_center_inside_download_all));
        iconView = (ImageView) findViewById(R.id.material_download_inside_download_iv);
        iconView.setImageResource(R.drawable.material_download_inside_start);
        progressButton = (DownLoadProgressButton) findViewById(R.id.material_download_inside_pb);
    }

    /**
     * iconView裁剪动画完成后渐显标题
     */
    private void animateProgressToFull(final ThemeMakeupCategory concreteCategory) {
        // ClipDrawable levels run from 0, nothing shown, to 10000, fully shown, so this reveals
        // the icon from empty to full over 300 ms.
        ValueAnimator pbAnimator = ValueAnimator.ofInt(0, 10000);
        pbAnimator.setDuration(300);

        pbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                clipDrawable.setLevel(progress);
            }
        });

        pbAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Starts only after the reveal ends, so the title fade from alpha 0 to 1 is a
                // second 300 ms step.
                ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(titleView, "alpha", 0, 1);
                titleAnimator.setDuration(300);
                titleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Runs only when the fade finishes, so the category is updated after the
                        // whole two-step sequence.
                        concreteCategory.setFinishAnimState(3);
                    }
                });
                titleAnimator.start();
            }
        });
        pbAnimator.start();
    }

    /**
     * 设置控件状态
     * 进行中的加载条进度需另外设置
     * @param state 状态
     */
    public void setDownloadState(DownloadState state){
        // States without a case leave the views unchanged.
        switch (state){
            case INIT:
                titleView.setText(getResources().getString(R.string.material_center_inside_download_all));
                titleView.setTextColor(getResources().getColor(R.color.white));
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.material_download_inside_start);
                progressButton.setProgress(minProgress,state);
                break;

            case DOWNLOADING:
                iconView.setVisibility(GONE);
                titleView.setText(getResources().getString(R.string.material_center_inside_downloading));
                titleView.setTextColor(getResources().getColor(R.color.color999999));
                // The bar is reset to minProgress here; the actual percentage arrives later
                // through setStateLoading.
                progressButton.setProgress(minProgress,state);
                break;

            case FINISH:
                titleView.setText(getResources().getString(R.string.material_center_inside_use_now));
                titleView.setTextColor(getResources().getColor(R.color.white));
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.material_download_inside_combine_ivclip);
                // This cast holds only while that drawable resource is a ClipDrawable.
                clipDrawable = (ClipDrawable) iconView.getDrawable();
                // maxProgress times 100 is 100 × 100 = 10000, the full level, so the icon shows
                // completely with no animation.
                clipDrawable.setLevel(maxProgress*100);
                progressButton.setProgress(maxProgress,state);
                break;
        }
    }

    /**
     * 下载完成后动画显示完成状态
     */
    public void setStateFinished(final ThemeMakeupCategory concreteCategory) {
        // minProgress is 0, so the title starts fully transparent before it fades in.
        titleView.setAlpha(minProgress);
        titleView.setText(getResources().getString(R.string.material_center_inside_use_now));
        titleView.setTextColor(getResources().getColor(R.color.white));
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(R.drawable.material_download_inside_combine_ivclip);
        clipDrawable = (ClipDrawable) iconView.getDrawable();
        // Starting at level 0 hides the icon so animateProgressToFull can reveal it from empty.
        clipDrawable.setLevel(minProgress);
        progressButton.setProgress(maxProgress,DownloadState.FINISH);
        animateProgressToFull(concreteCategory);
    }

    /**
     * 设置进入下载状态
     * @param progress 进度
     */
    public void setStateLoading(int progress) {
        // Both bounds are strict, so 0 and 100 are ignored and leave the view unchanged. Only 1 to
        // 99 switch it to the loading look and move the bar.
        if (progress>minProgress && progress<maxProgress) {
            iconView.setVisibility(GONE);
            titleView.setText(getResources().getString(R.string.material_center_inside_downloading));
            titleView.setTextColor(getResources().getColor(R.color.color999999));
            // With maxProgress at 100 this rounds to the nearest integer. For example, 42 gives
            // 42/100f × 100 + 0.5 = 42.5, which truncates to 42.
            progress = (int) (progress/(float)maxProgress*maxProgress+0.5f);
            progressButton.setProgress(progress,DownloadState.DOWNLOADING);
        }
    }
}
