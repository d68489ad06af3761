/*
 * Bottom-anchored share dialog that lists share platforms in a grid and reports the tapped
 * platform to a listener. The Builder inflates the layout, wires the cancel button, creates the
 * grid adapter over its platform list and then hands both the list and the adapter to the dialog.
 * After build, setPlatforms on the dialog refills that list in place and asks the adapter to
 * redraw. Anything given to the builder has to be set before build is called.
 */
package com.renvozo.makeupshare;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.dialog.BaseDialog;
import com.renvozo.makeupcore.widget.NScrollGridView;
import com.renvozo.makeupshare.platform.SharePlatform;

import java.util.ArrayList;
import java.util.List;

public class CommonShareDialog extends BaseDialog {

    private SharePlatformAdapter adapter;
    private List<SharePlatform> platforms;

    public CommonShareDialog(Context context, int themeResId, Builder builder) {
        super(context, themeResId);
        this.adapter = builder.adapter;
        // The builder's adapter is still null here because build creates it only after this
        // constructor, so build assigns dialog.adapter afterwards.
        this.platforms = builder.platforms;
    }

    public void setPlatforms(List<SharePlatform> list) {
        if (this.platforms == null) {
            this.platforms = new ArrayList<>();
        }
        // Clears and refills the existing list instead of replacing it, so the list object the
        // dialog got from the builder stays the one it holds.
        this.platforms.clear();
        if (list != null) {
            this.platforms.addAll(list);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public static class Builder {
        private SharePlatformAdapter adapter;
        /**
         * Both flags default to true and are applied to the dialog in build.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private OnPlatformClickListener itemClickListener;
        private Context context;
        private NScrollGridView gridView;
        private List<SharePlatform> platforms;

        public interface OnPlatformClickListener {
            void onPlatformClick(SharePlatform sharePlatform);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItemClickListener(OnPlatformClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public Builder setPlatforms(List<SharePlatform> platforms) {
            // Copies the given entries into the builder's own list; a null argument leaves the
            // list empty.
            if (this.platforms == null) {
                this.platforms = new ArrayList<>();
            }
            this.platforms.clear();
            if (platforms != null) {
                this.platforms.addAll(platforms);
            }
            return this;
        }

        public void setupGridView(final Dialog dialog) {
            this.adapter = new SharePlatformAdapter(this.platforms);
            this.gridView.setAdapter(this.adapter);
            // A click handler is only installed when a listener was set before build.
            if (this.itemClickListener != null) {
                this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog closes on every tap, and the listener is called only when the
                        // position is inside the current list.
                        dialog.dismiss();
                        if (Builder.this.platforms != null && Builder.this.platforms.size() > position) {
                            Builder.this.itemClickListener.onPlatformClick(Builder.this.platforms.get(position));
                        }
                    }
                });
            }
        }

        public CommonShareDialog build() {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            final CommonShareDialog dialog = new CommonShareDialog(this.context, R.style.MDDialog_Translucent, this);
            View layout = inflater.inflate(R.layout.share_common_dialog_layout, null);
            layout.findViewById(R.id.share_miji_negative_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            this.gridView = (NScrollGridView) layout.findViewById(R.id.share_miji_gv);
            setupGridView(dialog);
            // Hands the newly made adapter to the dialog so that its setPlatforms can notify it.
            dialog.adapter = this.adapter;
            dialog.setCancelable(this.cancelable);
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            // The content is the full screen width, and -2 is WRAP_CONTENT for the height.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(this.context), -2)));
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.BottomDialogAnim);
            // 81 is Gravity.BOTTOM (80) combined with CENTER_HORIZONTAL (1), so the dialog sits at
            // the bottom center.
            dialogWindow.setGravity(81);
            return dialog;
        }
    }
}
