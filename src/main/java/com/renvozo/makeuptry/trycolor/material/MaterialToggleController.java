/*
 * Drives a pair of views that switch a panel: the thumbnail image and the extra button take turns
 * being visible, and each click reports the new side to one OnToggleListener. The image shows the
 * selected material's thumbnail, while the button carries the current mouth type's icon and can be
 * dimmed and made unclickable. The constructor looks both views up in the given root, so it must
 * run before any other method, since every method touches them.
 */
package com.renvozo.makeuptry.trycolor.material;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeuptry.R;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeuptry.trycolor.statistics.TryColorStatistics;
import com.renvozo.makeupeditor.configuration.MouthType;

public class MaterialToggleController {
    private ImageView toggleView;
    private Button additionalToggleButton;

    private RequestOptions thumbnailOptions;

    private OnToggleListener listener;

    /**
     * Both views share this listener, and the clicked view decides the direction. Clicking the
     * image hides it, shows the button and reports true; clicking the button does the reverse,
     * reports false, and is the only path that logs a statistic. Clicks for which
     * isFastClick(300L) reports true are dropped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MTBaseActivity.isFastClick(300L)) {
                return;
            }
            if (v == toggleView) {
                toggleView.setVisibility(View.GONE);
                additionalToggleButton.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onToggled(true);
                }
            } else {
                toggleView.setVisibility(View.VISIBLE);
                additionalToggleButton.setVisibility(View.GONE);

                if (listener != null) {
                    listener.onToggled(false);
                }

                TryColorStatistics.TryOnStatistics.logTypeButtonClick();
            }
        }
    };

    MaterialToggleController(View rootView, OnToggleListener listener) {
        this.listener = listener;

        toggleView = (ImageView) rootView.findViewById(R.id.try_makeup_color_material_toggle_iv);
        additionalToggleButton = (Button) rootView.findViewById(R.id.try_makeup_color_material_additional_toggle_btn);

        toggleView.setOnClickListener(clickListener);
        additionalToggleButton.setOnClickListener(clickListener);

        // Built once and reused by every thumbnail load, so empty and real loads share the same
        // colour-resource options.
        thumbnailOptions = ImageOptions.optionsOf(R.color.color_ededed);
        GlideLoader.from(toggleView).load((Object) "", thumbnailOptions);
    }

    public void showThumbnail(TryColorMaterial material) {
        // A null material or one with an empty id falls back to the same empty-source load the
        // constructor uses.
        if (material == null || TextUtils.isEmpty(material.getMaterial_id())) {
            GlideLoader.from(toggleView).load((Object) "", thumbnailOptions);
        } else {
            GlideLoader.from(toggleView).load((Object) material.getThumbnail(), thumbnailOptions);
        }
    }

    public void showMouthTypeIcon(MouthType type) {
        Drawable drawable = BaseApplication.getApplication().getResources().getDrawable(type.getIconRes());
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set here to
        // its minimum size; the top slot places the icon above the button text.
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);
        additionalToggleButton.setCompoundDrawables(null, drawable, null, null);
    }

    void setAdditionalEnabled(boolean enabled) {
        additionalToggleButton.setClickable(enabled);
        // The disabled state is shown at 40% opacity, and enabling the button again restores full
        // opacity.
        additionalToggleButton.setAlpha(enabled ? 1.0F : 0.4f);
    }

    public interface OnToggleListener {
        void onToggled(boolean isColor);
    }
}
