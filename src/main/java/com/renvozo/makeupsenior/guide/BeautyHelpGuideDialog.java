/*
 * Shows a two-page help dialog that animates how to adjust and how to erase. Page one runs an
 * endlessly repeating hand animation whose position and alpha switch the adjust view between
 * normal, pressed and adjusted states. Page two moves a hand image through fixed, scaled points
 * and appends each point to a Path that the rubber view uses as its mask. onCreateView inflates
 * both pages and builds both animators, onViewCreated wires the pager and starts the page-one
 * animation, and onPageSelected starts the animation of the page being shown while stopping the
 * other. Stopping discards an animator, so each start rebuilds it when needed, and onDestroyView
 * stops both animations and releases the two custom views.
 */
package com.renvozo.makeupsenior.guide;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.widget.CommonCloseLinerLayout;
import com.renvozo.makeupsenior.guide.widget.BeautyHelpAdjustView;
import com.renvozo.makeupsenior.guide.widget.PathRubberView;
import com.renvozo.makeupsenior.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own pager listener in onViewCreated, so the dots and the animations follow the
 * selected page.
 */
public class BeautyHelpGuideDialog extends DialogFragment implements ViewPager.OnPageChangeListener {
    private View pageOneView;
    private View pageTwoView;
    private ViewPager viewPager;
    private RelativeLayout handLayout;
    private BeautyHelpAdjustView adjustView;
    private ObjectAnimator tapAnimator, rubberAnimator;//滑动动画和打圈动画

    //分页
    private ImageView[] dotViews = null;
    private LinearLayout dotContainer = null;

    //起始偏移量
    private int startOffset = DensityUtil.dpToPxInt(15f);

    //橡皮擦
    private ImageView rubberHandImage;
    private PathRubberView rubberView;
    private ImageView checkImageView;

    //当前路径，通过动画路径绘制
    private Path mPath = new Path();

    //路径点
    private boolean pathOne = true;

    //路径宽/高 处理适配问题
    private int rubberHeight, rubberWidth;
    private float rate;

    public BeautyHelpGuideDialog() {
    }

    /**
     * Builds exactly two dot indicators, one per pager page, with the dot-spacing margin on both
     * sides. The first dot starts checked because the pager opens on page one, and onPageSelected
     * swaps the two backgrounds after that.
     */
    private void initDots(@NonNull View rootView) {
        dotContainer = (LinearLayout) rootView.findViewById(R.id.beauty_help_container_dot_ll);
        dotViews = new ImageView[2];
        for (int i = 0; i < 2; i++) {
            final ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelOffset(R.dimen.beauty_guide_dot_spacing);
            layoutParams.setMargins(margin, 0, margin, 0);
            imageView.setLayoutParams(layoutParams);
            dotViews[i] = imageView;
            if (i == 0) {//默认第一个呗选中
                dotViews[i].setBackgroundResource(R.drawable.beauty_help_dot_check_shape);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.beauty_help_dot_unchecked_shape);
            }
            dotContainer.addView(imageView);
        }
    }


    private void initRubber(@NonNull View rootView) {
        rubberView = (PathRubberView) rootView.findViewById(R.id.beauty_adjust_rubber_v);
        rubberView.setBackgroundResource(GuideResourceProvider.getInstance().getRubberBackgroundRes());
        Bitmap rubberResult = BitmapFactory.decodeResource(getResources(), GuideResourceProvider.getInstance().getRubberResultRes());
        rubberView.setResultBitmap(rubberResult);
        rubberHandImage = (ImageView) rootView.findViewById(R.id.beauty_adjust_rubber_iv_hand);

        // Measures with UNSPECIFIED specs because the view is not laid out yet, which gives its
        // preferred size so the animation can be scaled before the dialog is shown.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rubberView.measure(w, h);
        rubberHeight = rubberView.getMeasuredHeight();
        rubberWidth = rubberView.getMeasuredWidth();
        // Example: a measured width of 295 gives a rate of 0.5, so the first X keyframe of 473
        // becomes 236.5. A width of 0 makes every keyframe 0, and the update listener then adds no
        // point to the path.
        rate = rubberWidth / 590f;
        buildRubberAnimator();//视图已测量就制作动画

    }

    /**
     * Looks up the hand, the check mark and the adjust view on page one, then builds the tap
     * animator, which needs handLayout to exist first.
     */
    private void initHand(@NonNull View rootView) {
        handLayout = (RelativeLayout) rootView.findViewById(R.id.iv_hand);
        checkImageView = (ImageView) rootView.findViewById(R.id.beauty_weitiao_handle_check_iv);
        adjustView = (BeautyHelpAdjustView) rootView.findViewById(R.id.imgView_content);
        adjustView.setBackgroundResource(GuideResourceProvider.getInstance().getAdjustBackgroundRes());
        buildHandAnimator();
    }


    /**
     * 构建一个重复画圈的动画
     */
    private void buildRubberAnimator() {
        // The alpha keyframes show the hand twice per cycle: it fades in by 0.1, holds until 0.4,
        // fades out by 0.5, fades in again from 0.6 to 0.7, and fades out at the end.
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0.0F, 0.0F), Keyframe.ofFloat(0.1F, 1.0F),
                Keyframe.ofFloat(0.4F, 1.0F), Keyframe.ofFloat(0.5F, 0.0F),
                Keyframe.ofFloat(0.6F, 0.0F), Keyframe.ofFloat(0.7F, 1.0F),
                Keyframe.ofFloat(0.8F, 1.0F), Keyframe.ofFloat(0.9F, 1.0F),
                Keyframe.ofFloat(1.0F, 0.0F));
        // Ten X and ten Y values are placed at equal fraction steps, so each 3000 ms pass runs
        // through nine segments; every coordinate is scaled by rate.
        PropertyValuesHolder hXHolder = PropertyValuesHolder.ofFloat("translationX",
                473 * rate, 435 * rate, 397 * rate, 360 * rate, 325 * rate, 330 * rate,
                420 * rate, 340 * rate, 340 * rate, 340 * rate);
        PropertyValuesHolder hYHolder = PropertyValuesHolder.ofFloat("translationY",
                220 * rate, 110 * rate, 245 * rate, 115 * rate, 256 * rate, 256 * rate,
                353 * rate, 450 * rate, 338 * rate, 338 * rate);

        rubberAnimator = ObjectAnimator.ofPropertyValuesHolder(rubberHandImage, alphaHolder, hXHolder, hYHolder);

        rubberAnimator.setDuration(3000);
        rubberAnimator.setRepeatCount(ValueAnimator.INFINITE);

        rubberAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // stopRubberAnimation hides the hand, so it has to be made visible again whenever
                // the animator starts.
                rubberHandImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // Each repeat starts a fresh stroke: the trail is cleared from the mask, and the
                // next point becomes a moveTo.
                pathOne = true;
                if (mPath != null) {
                    mPath.reset();
                    rubberView.setMaskPath(mPath);
                }
            }
        });
        rubberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float mx = rubberHandImage.getTranslationX();
                float my = rubberHandImage.getTranslationY();
                // Skips any frame where either coordinate is 0, such as the reset position set by
                // startRubberAnimation, so the stroke never starts at the view origin.
                if (mx != 0 && my != 0) {
                    if (pathOne) {
                        pathOne = false;
                        mPath.moveTo(mx, my);
                    } else {
                        mPath.lineTo(mx, my);
                    }
                    // The same Path object is passed every time, growing by one point per frame.
                    rubberView.setMaskPath(mPath);
                }
            }
        });
        rubberAnimator.setStartDelay(500);
    }

    /**
     * 开始画圈
     */
    public void startRubberAnimation() {
        // Clears the stroke and parks the hand at the origin before starting, so no trail from an
        // earlier run is visible.
        pathOne = true;
        if (mPath != null) {
            mPath.reset();
            rubberHandImage.setTranslationX(0);
            rubberHandImage.setTranslationY(0);
            rubberView.setMaskPath(mPath);
        }

        if (rubberAnimator != null) {
            rubberAnimator.start();
        } else {
            // stopRubberAnimation nulls the animator, so a restart after a stop rebuilds it with
            // fresh listeners.
            buildRubberAnimator();
            rubberAnimator.start();
        }
    }

    /**
     * 停止当前的画圈
     */
    public void stopRubberAnimation() {
        // Does nothing when no animator exists, so repeated stops, such as one from onPageSelected
        // followed by one from onDestroyView, are no-ops.
        if (rubberAnimator != null) {
            rubberAnimator.cancel();
            pathOne = true;
            //清除橡皮擦图像及其对应handImage
            rubberAnimator.removeAllListeners();
            rubberAnimator.removeAllUpdateListeners();
            // listeners are gone, so the next start has to rebuild the animator
            rubberAnimator = null;
            rubberHandImage.setTranslationX(0);
            rubberHandImage.setTranslationY(0);
            // Hidden here and shown again by the start listener on the next run.
            rubberHandImage.setVisibility(View.GONE);
            if (mPath != null) {
                mPath.reset();
                rubberView.setMaskPath(mPath);
            }
        }

    }

    /**
     * 构建滑动动画,
     */
    public void buildHandAnimator() {

        // Alpha: the hand fades in until 0.333, stays fully opaque until 0.666, has faded out by
        // 0.8, and stays hidden for the rest of the cycle.
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0.0F, 0.0F), Keyframe.ofFloat(0.333F, 1.0F), Keyframe.ofFloat(0.666F, 1.0F),
                Keyframe.ofFloat(0.8F, 0.0F), Keyframe.ofFloat(1.0F, 0.0F));
        // The hand slides from (startOffset, startOffset) to (0, 0) by 0.25; after that only Y
        // moves, down to 3.5 dp at 0.666, where it stays.
        PropertyValuesHolder hXHolder = PropertyValuesHolder.ofKeyframe("translationX",
                Keyframe.ofFloat(0.0F, startOffset), Keyframe.ofFloat(0.25F, 0.0F), Keyframe.ofFloat(0.666F, 0.0F),
                Keyframe.ofFloat(0.8F, 0.0F), Keyframe.ofFloat(1.0F, 0.0F));
        PropertyValuesHolder hYHolder = PropertyValuesHolder.ofKeyframe("translationY",
                Keyframe.ofFloat(0.0F, startOffset), Keyframe.ofFloat(0.25F, 0.0F), Keyframe.ofFloat(0.666F, DensityUtil.dpToPx(3.5f)),
                Keyframe.ofFloat(0.8F, DensityUtil.dpToPx(3.5f)), Keyframe.ofFloat(1.0F, DensityUtil.dpToPx(3.5f)));

        tapAnimator = ObjectAnimator.ofPropertyValuesHolder(handLayout, alphaHolder, hXHolder, hYHolder);
        tapAnimator.setDuration(1800);
        tapAnimator.setRepeatCount(ValueAnimator.INFINITE);
        tapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Shows the pressed state with the check mark while the hand is at X 0, above 3.5
                // dp and fully opaque, which holds between the 0.333 and 0.666 keyframes. For
                // example, at 0.5 Y is part way to 3.5 dp and alpha is 1, so the state is pressed.
                if (handLayout.getTranslationX() == 0 && handLayout.getTranslationY() < DensityUtil.dpToPx(3.5f)
                        && handLayout.getAlpha() == 1.0f) {
                    checkImageView.setVisibility(View.VISIBLE);
                    adjustView.setState(BeautyHelpAdjustView.STATE_PRESSED);
                } else {
                    checkImageView.setVisibility(View.GONE);
                    // Switches to the adjusted state once Y equals exactly 3.5 dp with X at 0,
                    // which the keyframes hold from 0.666 to the end, through the fade-out. Any
                    // other frame, such as during the initial slide, shows the normal state.
                    if (handLayout.getTranslationY() == DensityUtil.dpToPx(3.5f) && handLayout.getTranslationX() == 0) {
                        adjustView.setState(BeautyHelpAdjustView.STATE_ADJUSTED);
                    } else {
                        adjustView.setState(BeautyHelpAdjustView.STATE_NORMAL);

                    }
                }

            }
        });
        // The 600 ms delay applies before each start; repeats of an infinite animator are not
        // delayed.
        tapAnimator.setStartDelay(600);
    }

    /**
     * 配合滑动手指完成的滑动动作
     */
    public void startHandAnimation() {
        // Resets the adjust view, the hand and the check mark first, so the start delay shows an
        // idle page instead of the last frame of a previous run.
        if (adjustView != null) {
            adjustView.setState(BeautyHelpAdjustView.STATE_NORMAL);
        }
        if (handLayout != null) {
            handLayout.setAlpha(0.0f);
        }
        if (checkImageView != null) {
            checkImageView.setVisibility(View.GONE);
        }
        if (tapAnimator != null) {
            tapAnimator.start();
        } else {
            // Rebuilt because stopHandAnimation discarded the previous animator.
            buildHandAnimator();
            tapAnimator.start();
        }

    }

    public void stopHandAnimation() {
        if (tapAnimator != null) {
            tapAnimator.cancel();
            tapAnimator.removeAllListeners();
            tapAnimator.removeAllUpdateListeners();
            // listeners are gone, so the next start has to rebuild the animator
            tapAnimator = null;
            // Returns the page to its idle look: normal state, hand transparent at the origin, and
            // no check mark.
            if (adjustView != null) {
                adjustView.setState(BeautyHelpAdjustView.STATE_NORMAL);
            }
            if (handLayout != null) {
                handLayout.setAlpha(0.0f);
                handLayout.setTranslationY(0.0f);
                handLayout.setTranslationX(0.0f);
            }
            if (checkImageView != null) {
                checkImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme in onCreate, before the dialog is created, which is when
        // setStyle takes effect.
        setStyle(STYLE_NORMAL, R.style.BeautyCommonDialog);
    }


    /*
        构造弱引用监听removewindow
    */
    private static class WeakDismissListener implements CommonCloseLinerLayout.OnCloseListener {
        /**
         * A weak reference, so the close layout's listener does not keep the fragment reachable;
         * once the fragment is collected, onClose does nothing.
         */
        private WeakReference<BeautyHelpGuideDialog> dialogRef;

        WeakDismissListener(BeautyHelpGuideDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onClose() {
            BeautyHelpGuideDialog dialog;
            if ((dialog = dialogRef.get()) != null) {
                dialog.dismiss();
            }
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.beauty_help_adjust_main_layout, container, false);
        viewPager = (ViewPager) root.findViewById(R.id.beauty_help_container_vp);

        // Inflated without a parent because the pager adapter adds these views to the pager later.
        pageOneView = LayoutInflater.from(getActivity()).inflate(R.layout.beauty_help_adjust_layout, null);
        pageTwoView = LayoutInflater.from(getActivity()).inflate(R.layout.beauty_help_adjust_rubber_layout, null);


        // Both animators are built here, during view creation, so they exist before onViewCreated
        // starts the first one.
        initDots(root);
        initHand(pageOneView);
        initRubber(pageTwoView);

        CommonCloseLinerLayout closeLinerLayout = (CommonCloseLinerLayout) root.findViewById(R.id.common_dialog_close_ll);
        closeLinerLayout.setOnCloseListener(new WeakDismissListener(this));

        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping also drops both animators; if the view is created again, onCreateView builds
        // new ones.
        stopHandAnimation();
        stopRubberAnimation();
        if (rubberView != null) {
            rubberView.release();
        }
        if (adjustView != null) {
            adjustView.release();
        }
    }

    //==========================viewpager change listener===============//
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {//nothing

    }

    @Override
    public void onPageSelected(int pagePosition) {
        // Only positions 0 and 1 exist. The animation of the page being shown starts, and the
        // other page's animation is stopped and reset.
        switch (pagePosition) {
            case 0://滑动图片

                if (dotViews != null && dotViews.length >= 2) {
                    dotViews[0].setBackgroundResource(R.drawable.beauty_help_dot_check_shape);
                    dotViews[1].setBackgroundResource(R.drawable.beauty_help_dot_unchecked_shape);
                }
                startHandAnimation();
                stopRubberAnimation();

                break;
            case 1://擦除图片

                if (dotViews != null && dotViews.length >= 2) {
                    dotViews[1].setBackgroundResource(R.drawable.beauty_help_dot_check_shape);
                    dotViews[0].setBackgroundResource(R.drawable.beauty_help_dot_unchecked_shape);
                }

                startRubberAnimation();
                stopHandAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {//nothing

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<View> viewList = new ArrayList<>();
        viewList.add(pageOneView);
        viewList.add(pageTwoView);

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(viewList);
        viewPager.setBackgroundColor(Color.WHITE);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // ViewPager does not report its initial page to onPageSelected, so the first page's
        // animation is started here.
        startHandAnimation();

        // Gives the window a fixed size of 295 by 437 dp and the dialog window animation; back
        // presses and outside taps dismiss it.
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.MakeupDialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.dpToPxInt(295);
        params.height = DensityUtil.dpToPxInt(437);
        window.setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

    }


    //===============================adapterview================//
    private static class GuidePagerAdapter extends PagerAdapter {

        /**
         * Pre-inflated page views; each position always maps to the same view, and no new views
         * are created.
         */
        private List<View> pageViews;

        public GuidePagerAdapter(List<View> viewList) {
            this.pageViews = viewList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the same view instance, so it can be added again when the page comes back
            // into range.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return (pageViews != null) ? pageViews.size() : 0;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which isViewFromObject compares by
            // identity.
            View newView = pageViews.get(position);
            container.addView(newView);
            return newView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


}
