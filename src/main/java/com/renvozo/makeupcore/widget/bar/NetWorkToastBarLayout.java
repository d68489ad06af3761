/*
 * Shows a no-network bar that slides down from above its top edge and slides back up. It does this
 * by animating the content view's top margin between -barHeight and 0 over 800 ms. A single state
 * field, moving through SHOWING, SHOWN, HIDING and HIDDEN, lets a later show() or hide() stop the
 * other's running animation from inside that animation's update listener. The close button calls
 * hide(), and the optional listener hears when a hide animation ends.
 */
package com.renvozo.makeupcore.widget.bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.makeupcore.AppResources;

public class NetWorkToastBarLayout extends RelativeLayout {

    private static final String TAG = NetWorkToastBarLayout.class.getSimpleName();
    /**
     * State starts at INIT and is written only by show(), hide() and their animation callbacks;
     * each animation's end advances the state only if it still holds the value that animation
     * began with.
     */
    private static final int INIT = 0;
    private static final int SHOWING = 1;
    private static final int SHOWN = 2;
    private static final int HIDING = 3;
    private static final int HIDDEN = 4;

    private View contentView;
    private int state = INIT;
    private ToastBarListener listener;
    /**
     * The bar height in pixels from a dimension resource, read once in initView; both animations
     * run between its negative and 0.
     */
    private int barHeight;

    public interface ToastBarListener {
        void onHidden();
    }

    public NetWorkToastBarLayout(final Context context) {
        super(context);
        initView(context);

    }

    public NetWorkToastBarLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        final LayoutInflater mInflater = LayoutInflater.from(context);
        contentView = mInflater.inflate(AppResources.layout.common_no_network_layout, this, true);
        contentView.findViewById(AppResources.id.ibtn_no_network_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                hide();
            }
        });

        barHeight = getResources().getDimensionPixelOffset(AppResources.dimen.no_network_bar_height);
    }

    public boolean isFullyShown() {
        return state == SHOWN;
    }

    public void show() {
        // Every call resets the bar to sit fully above the top edge (topMargin = -barHeight), even
        // if it was already partly or fully shown.
        final MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
        lp.height = barHeight;
        lp.topMargin = -barHeight;
        contentView.setLayoutParams(lp);
        setVisibility(VISIBLE);

        // A slide-in already in progress is not restarted; only the position reset above happens.
        // A slide-out in progress gives way to the new slide-in.
        if (state == SHOWING) {
            return;
        }
        state = SHOWING;
        // The slide starts 100 ms after the call; state is already SHOWING during that delay, so a
        // hide() in the gap stops the slide at its first frame.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                final ValueAnimator animator = ValueAnimator.ofInt(-barHeight, 0).setDuration(800);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        super.onAnimationEnd(animation);
                        // Only a finished slide-in becomes SHOWN; if a hide took over, state is
                        // left as HIDING or HIDDEN.
                        if (state == SHOWING) {
                            state = SHOWN;
                        }

                        animator.removeAllUpdateListeners();
                        animator.cancel();
                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        // Gives way to a hide that began after this show; cancelling also fires
                        // onAnimationEnd, which leaves the state alone in that case.
                        if (state == HIDDEN || state == HIDING) {
                            animator.removeAllUpdateListeners();
                            animator.cancel();
                            return;
                        }
                        lp.topMargin = (Integer) animation.getAnimatedValue();
                        contentView.setLayoutParams(lp);
                    }
                });
                animator.start();
            }
        }, 100);

    }

    public void hide() {
        // A repeated hide while one is running is ignored; from any other state, SHOWN and SHOWING
        // included, a new slide-up starts.
        if (state == HIDING) {
            return;
        }

        state = HIDING;
        final MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
        // Always runs from 0 to -barHeight, so a bar caught partway through its slide-in jumps to
        // fully shown on the first frame.
        final ValueAnimator hideAnimator = ValueAnimator.ofInt(0, -barHeight).setDuration(800);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                if (state == HIDING) {
                    state = HIDDEN;
                }

                // Called on every end, including when a show() cancelled this hide, so the
                // listener can hear of a hide while the bar stays visible.
                if (listener != null) {
                    listener.onHidden();
                }

                hideAnimator.removeAllUpdateListeners();
                hideAnimator.cancel();

                // The view goes GONE only when the hide really finished; after an interrupting
                // show() the state is SHOWING and the view stays visible.
                if (state == HIDDEN) {
                    setVisibility(View.GONE);
                }
            }
        });
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                if (state == SHOWING) {
                    hideAnimator.removeAllUpdateListeners();
                    hideAnimator.cancel();
                    return;
                }
                lp.topMargin = (Integer) animation.getAnimatedValue();
                contentView.setLayoutParams(lp);
            }
        });

        hideAnimator.start();
    }

    public void setNetWorkToastBarListener(final ToastBarListener listener) {
        this.listener = listener;
    }
}
