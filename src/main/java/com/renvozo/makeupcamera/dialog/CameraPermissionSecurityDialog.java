/*
 * Builds a themed dialog that lists one flat button per string. Tapping a button dismisses the
 * dialog and then reports that item's index to the click listener. The Builder collects the items
 * and the listener, and create inflates the layout, sizes the scroll area and wires the buttons.
 * The builder always makes the dialog cancelable, including by touch outside it.
 */
package com.renvozo.makeupcamera.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renvozo.makeupcamera.ResourceIds;
import com.renvozo.makeupcore.dialog.BaseDialog;

/**
 * 相机权限提醒弹窗
 */
public class CameraPermissionSecurityDialog extends BaseDialog {
    /**
     * 构造函数
     */
    CameraPermissionSecurityDialog(Context context, int theme) {
        // Package-private, so code outside this package obtains instances only through
        // Builder.create.
        super(context, theme);
    }

    /**
     * Builder
     */
    public static class Builder {
        private Context context;
        private String[] items;
        private OnItemClickListener itemClickListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * Number of rows shown before the list scrolls.
         */
        private final int maxVisibleItems = 4;



        public interface OnItemClickListener {
            void onItemClick(int index);
        }


        public Builder(Context context) {
            this.context = context;
        }


        /**
         * 设置Item点击时的事件监听器
         */
        public Builder setOnItemClickListener(OnItemClickListener itemClickListener) {
            // The listener is read during create, so it must be set before create to take effect.
            this.itemClickListener = itemClickListener;

            return this;
        }


        /**
         * 设置列表
         */
        public Builder setItems(String[] items) {
            // The array is read only in create; a null array produces a dialog with no item
            // buttons.
            this.items = items;
            return this;
        }

        /**
         * 创建对话框
         */
        public CameraPermissionSecurityDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CameraPermissionSecurityDialog dialog = new CameraPermissionSecurityDialog(context, ResourceIds.style.MDDialog_Compat_Alert);
            View layout = inflater.inflate(ResourceIds.layout.camera_permission_security_dialog, null);

            if (items != null) {
                int rowHeight = context.getResources().getDimensionPixelOffset(ResourceIds.dimen.md_dialog_button_height);
                // 设置scrollview
                ScrollView itemsScrollView = (ScrollView) layout.findViewById(ResourceIds.id.scrollview_item);
                // Up to four items, the scroll view wraps its content. Beyond four, its height is
                // capped at 4.5 rows so a half row shows there is more; for example, rowHeight 48
                // px gives (int) (48 * 4.5) = 216 px.
                if (items.length <= maxVisibleItems) {
                    itemsScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    itemsScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, (int) (rowHeight * (maxVisibleItems + .5))));
                }

                LinearLayout itemsLinearLayout = (LinearLayout) layout.findViewById(ResourceIds.id.llayout_item);

                for (int i = 0; i < items.length; ++i) {
                    String item = items[i];
                    Button button = (Button) LayoutInflater.from(context).inflate(ResourceIds.layout.dialog_common_flat_btn, null);
                    button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, rowHeight));
                    button.setText(item);

                    // Without a listener the buttons get no click handler, so tapping them does
                    // not dismiss the dialog.
                    if (itemClickListener != null) {
                        // A final copy of the loop index is captured so each button reports its
                        // own position.
                        final int position = i;
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before the callback, so the listener
                                // runs with the dialog already closing.
                                dialog.dismiss();
                                itemClickListener.onItemClick(position);
                            }
                        });
                    }

                    itemsLinearLayout.addView(button);
                }
            }


            // Both flags are always true, since the builder offers no way to change them.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
