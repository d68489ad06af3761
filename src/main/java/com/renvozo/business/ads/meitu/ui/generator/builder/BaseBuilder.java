package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.meitu.ui.position.ShadePosition;
import com.renvozo.business.ads.meitu.ui.widget.AdViewGroup;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Makes one view of an ad from its element and puts it into the ad's container: made, placed at
 * the element's position, filled, made clickable (a tap opens the element's link through the
 * container).
 *
 * @param <V> the kind of view made
 */
public abstract class BaseBuilder<V extends View> {

    /**
     * @return whether the view could be made
     */
    public boolean build(BuilderArgs args) {
        if (args == null || args.getContainer() == null || args.getAdDataBean() == null) {
            return false;
        }
        V view;
        try {
            view = inflateView(args);
        } catch (RuntimeException e) {
            LogUtils.printStackTrace(e);
            return false;
        }
        if (view == null) {
            return false;
        }
        setLayoutParams(view, args);
        initData(view, args);
        initActions(view, args);
        if (view.getParent() == null) {
            args.getContainer().addView(view);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    protected V inflateView(BuilderArgs args) {
        return (V) createView(args);
    }

    protected View createView(BuilderArgs args) {
        return null;
    }

    protected void bindView(View view, BuilderArgs args) {
    }

    /**
     * Places the view at its element's position ("x,y,width,height" in pixels of the container).
     */
    protected void setLayoutParams(V view, BuilderArgs args) {
        ShadePosition position = ShadePosition.fromPosition(args.getAdDataBean().position);
        int width = position.getWidth() > 0 ? position.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = position.getHeight() > 0 ? position.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = position.getX();
        params.topMargin = position.getY();
        view.setLayoutParams(params);
    }

    protected void initData(V view, BuilderArgs args) {
        bindView(view, args);
    }

    protected void initActions(V view, BuilderArgs args) {
        final String link = args.getAdDataBean().link_instructions;
        final ViewGroup container = args.getContainer();
        if (TextUtils.isEmpty(link) || !(container instanceof AdViewGroup)) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdViewGroup) container).onAdViewClick2(v.getContext(), Uri.parse(link), v);
            }
        });
    }
}
