// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// this build uses serves: drives indicators without a ViewPager (pages switched in code), sliding
// them from the last page to the selected one over the set duration.
package net.lucode.hackware.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {

    private final List<MagicIndicator> indicators = new ArrayList<>();
    private ValueAnimator scrollAnimator;
    private int lastSelectedIndex;
    private int duration = 150;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public FragmentContainerHelper() {
    }

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        indicators.add(magicIndicator);
    }

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        indicators.add(magicIndicator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator == null ? new AccelerateDecelerateInterpolator() : interpolator;
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    /** Selects the page on every indicator, sliding there when smooth, else jumping. */
    public void handlePageSelected(int selectedIndex, boolean smooth) {
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        if (smooth) {
            if (scrollAnimator == null || !scrollAnimator.isRunning()) {
                dispatchPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            }
            dispatchPageSelected(selectedIndex);
            float from = lastSelectedIndex;
            if (scrollAnimator != null) {
                from = (Float) scrollAnimator.getAnimatedValue();
                scrollAnimator.cancel();
                scrollAnimator = null;
            }
            scrollAnimator = ValueAnimator.ofFloat(from, selectedIndex);
            scrollAnimator.setDuration(duration);
            scrollAnimator.setInterpolator(interpolator);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    int position = (int) value;
                    float offset = value - position;
                    if (value < 0) {
                        position = position - 1;
                        offset = 1.0f + offset;
                    }
                    dispatchPageScrolled(position, offset, 0);
                }
            });
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dispatchPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                    scrollAnimator = null;
                }
            });
            scrollAnimator.start();
        } else {
            dispatchPageSelected(selectedIndex);
            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                dispatchPageScrolled(lastSelectedIndex, 0.0f, 0);
            }
            dispatchPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            dispatchPageScrolled(selectedIndex, 0.0f, 0);
        }
        lastSelectedIndex = selectedIndex;
    }

    private void dispatchPageSelected(int pageIndex) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageSelected(pageIndex);
        }
    }

    private void dispatchPageScrollStateChanged(int state) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * The item at index; past either end, an item of the same width continuing the row, so an
     * indicator can slide beyond the first or last title.
     */
    public static PositionData getImitativePositionData(List<PositionData> positionDataList, int index) {
        if (index >= 0 && index <= positionDataList.size() - 1) {
            return positionDataList.get(index);
        }
        PositionData result = new PositionData();
        PositionData reference;
        int offset;
        if (index < 0) {
            offset = index;
            reference = positionDataList.get(0);
        } else {
            offset = index - positionDataList.size() + 1;
            reference = positionDataList.get(positionDataList.size() - 1);
        }
        result.mLeft = reference.mLeft + offset * reference.width();
        result.mTop = reference.mTop;
        result.mRight = reference.mRight + offset * reference.width();
        result.mBottom = reference.mBottom;
        result.mContentLeft = reference.mContentLeft + offset * reference.width();
        result.mContentTop = reference.mContentTop;
        result.mContentRight = reference.mContentRight + offset * reference.width();
        result.mContentBottom = reference.mContentBottom;
        return result;
    }
}
