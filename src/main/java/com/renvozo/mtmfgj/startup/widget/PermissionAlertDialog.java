/*
 * Builds a dialog that shows a title, a subtitle, a list of permission rows and up to three
 * buttons. Builder stores the settings; create() inflates the layout, then bindContent fills text
 * and the permission list, initList builds an optional choice list, bindButtons wires the buttons,
 * and last the cancel flags and content view go onto the dialog. Items that are empty are hidden,
 * and their sections are hidden as well when nothing in them is left.
 */
package com.renvozo.mtmfgj.startup.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvozo.makeupcore.adapter.BaseRecyclerViewAdapter;
import com.renvozo.makeupcore.adapter.RecyclerViewHolder;
import com.renvozo.makeupcore.dialog.BaseDialog;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.startup.bean.PermissionBean;

import java.util.Arrays;
import java.util.List;

public class PermissionAlertDialog extends BaseDialog {
    public PermissionAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives clicks from the choice list built in initList: SINGLE mode always reports true,
     * MULTI reports the new state, NONE and an outside adapter report false.
     */
    public interface OnItemCheckedListener {
        /**
         * item点击回调
         *
         * @param position 点击条目的索引
         * @param isChecked 选中状态（单选时一直为true，无选择模式时为false）
         */
        void onCheckChanged(int position, boolean isChecked);
    }

    /**
     * NONE shows plain rows with dividers and no checkboxes; SINGLE keeps one checked row in
     * checkedIndex; MULTI toggles each row separately.
     */
    public enum CheckType {
        NONE, SINGLE, MULTI
    }

    public static class Builder {
        private String title;
        private String subtitle;
        private String positiveText;
        private String neutralText;
        private String negativeText;

        private int positiveTextColor;
        private int neutralTextColor;
        private int negativeTextColor;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnClickListener negativeListener;
        private       boolean                   cancelable;
        private       boolean                   canceledOnTouchOutside;
        private       boolean                   dismissOnPositive;
        private       boolean                   dismissOnNegative;
        private       boolean                   dismissOnNeutral;
        private       Context                   context;
        private       View               contentView;
        private       CheckType          checkType;
        /**
         * -1 means no row starts checked; in SINGLE mode it is updated to the last row clicked.
         */
        private       int                checkedIndex;
        private       String[]           items;
        private       BaseRecyclerViewAdapter<?> adapter;
        private RecyclerView recyclerView;
        private OnItemCheckedListener itemClickListener;
        private List<PermissionBean> permissions;

        /**
         * By default the dialog can be cancelled, also by touching outside, every button dismisses
         * it, there is no choice mode and no row is checked.
         */
        public Builder(Context context) {
            this.context = context;
            cancelable = true;
            canceledOnTouchOutside = true;
            checkType = CheckType.NONE;
            dismissOnPositive = true;
            dismissOnNegative = true;
            dismissOnNeutral = true;
            checkedIndex = -1;
        }

        public Builder setPermissions(List<PermissionBean> permissions){
            this.permissions = permissions;
            return  this;
        }

        /**
         * The resource must be a plain string, because getText returns a CharSequence and the cast
         * fails for styled text.
         */
        public Builder setTitle(int resId) {
            this.title = (String) context.getText(resId);
            return this;
        }

        /**
         * hasContent is set only by the title and the subtitle; a permission list alone does not
         * count, so with both texts empty the main content block is hidden.
         */
        private void bindContent(View dialogRoot) {
            boolean hasContent = false;

            if (!TextUtils.isEmpty(title)) {
                ((TextView) dialogRoot.findViewById(R.id.title)).setText(title);
                hasContent = true;
            } else {
                dialogRoot.findViewById(R.id.title).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(subtitle)) {
                ((TextView) dialogRoot.findViewById(R.id.subtitle)).setText(subtitle);
                hasContent = true;
            } else {
                dialogRoot.findViewById(R.id.subtitle).setVisibility(View.GONE);
            }

            // A null or empty list hides the list view; otherwise a new PermissionAdapter is built
            // over the same list on each create.
            if (permissions != null && permissions.size() > 0){
                RecyclerView permission_list_rv = (RecyclerView)dialogRoot.findViewById(R.id.recycle_permission_list);
                permission_list_rv.setVisibility(View.VISIBLE);
                permission_list_rv.setHasFixedSize(true);
                MTLinearLayoutManager linearLayoutManager = new MTLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                permission_list_rv.setLayoutManager(linearLayoutManager);
                PermissionAdapter permissionAdapter = new PermissionAdapter(permissions);
                permission_list_rv.setAdapter(permissionAdapter);
            }else {
                dialogRoot.findViewById(R.id.recycle_permission_list).setVisibility(View.GONE);
            }

            if (!hasContent) {
                dialogRoot.findViewById(R.id.main_content_ll).setVisibility(View.GONE);
            }
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean touchOutside) {
            this.canceledOnTouchOutside = touchOutside;
            return this;
        }

        /**
         * Short form that dismisses the dialog after the listener runs.
         */
        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(resId, listener, true);
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener, boolean dismiss) {
            return setPositiveButton(context.getString(resId), listener, dismiss);
        }

        /**
         * A null text hides this button in bindButtons; the listener may be null, and then a click
         * only dismisses if dismiss is true.
         */
        public Builder setPositiveButton(String btnText, DialogInterface.OnClickListener listener, boolean dismiss) {
            this.positiveText = btnText;
            this.positiveListener = listener;
            this.dismissOnPositive = dismiss;
            return this;
        }

        /**
         * Content and list are bound before the buttons, and the root view is set on the dialog
         * only after every child view has been filled in.
         */
        public PermissionAlertDialog create() {
            PermissionAlertDialog dialog = new PermissionAlertDialog(context, R.style.MDDialog_Translucent);
            View dialogRoot = LayoutInflater.from(context).inflate(R.layout.dialog_permission_alert, null);

            bindContent(dialogRoot);

            initList();

            // initialize the buttons:
            bindButtons(dialog, dialogRoot);

            // set the content view:
            dialog.setCancelable(cancelable);
            // Touching outside cancels only when the dialog is cancelable too: cancelable false
            // with canceledOnTouchOutside true gives false.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            dialog.setContentView(dialogRoot);

            return dialog;
        }

        /**
         * Each button is shown only when its text is non-null (an empty string still shows it); a
         * colour of 0 keeps the layout's own colour.
         */
        private void bindButtons(final PermissionAlertDialog dialog, View dialogRoot) {
            boolean hasButton = false;

            if (positiveText != null) {
                hasButton = true;
                Button button = (Button) dialogRoot.findViewById(R.id.btn_positive);
                button.setText(positiveText);
                if (positiveTextColor != 0) {
                    button.setTextColor(positiveTextColor);
                }
                // The listener runs first, then the dialog is dismissed if so set, so the listener
                // still sees the dialog open.
                dialogRoot.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        if (dismissOnPositive) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                dialogRoot.findViewById(R.id.btn_positive).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                hasButton = true;
                Button button = (Button) dialogRoot.findViewById(R.id.btn_negative);
                button.setText(negativeText);
                if (negativeTextColor != 0) {
                    button.setTextColor(negativeTextColor);
                }
                dialogRoot.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        // The negative button calls cancel rather than dismiss, so any cancel
                        // listener on the dialog also runs before it closes.
                        if (dismissOnNegative) {
                            dialog.cancel();
                        }
                    }
                });
            } else {
                dialogRoot.findViewById(R.id.btn_negative).setVisibility(View.GONE);
            }

            if (neutralText != null) {
                hasButton = true;
                Button button = (Button) dialogRoot.findViewById(R.id.btn_neutral);
                button.setText(neutralText);
                if (neutralTextColor != 0) {
                    button.setTextColor(neutralTextColor);
                }
                // Unlike the other two buttons, the neutral one is made visible here explicitly,
                // in case the layout hides it.
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                        if (dismissOnNeutral) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                dialogRoot.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
            }

            // With no button text set at all, the whole button panel is hidden.
            if (!hasButton) {
                dialogRoot.findViewById(R.id.btn_panel_bbl).setVisibility(View.GONE);
            }
        }

        /**
         * 有 adapter 或 items 时创建列表视图
         */
        @SuppressWarnings("unchecked")
        public void initList() {
            if (adapter == null) {
                if (items == null || items.length <= 0) return;
            }
            recyclerView = new RecyclerView(context);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Dividers are drawn only in NONE mode; choice modes rely on the checkboxes.
            if (checkType == CheckType.NONE) {
                DividerDecoration dividerItemDecoration = new DividerDecoration(context, LinearLayoutManager.VERTICAL);
                dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.common_bucket_item_divider));
                recyclerView.addItemDecoration(dividerItemDecoration);
            }
            if (adapter == null) {
                adapter = new CheckItemAdapter(Arrays.asList(items));
            } else {
                //为外部传入的 adapter 设置条目点击回调
                ((BaseRecyclerViewAdapter) adapter).setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (itemClickListener != null) {
                            itemClickListener.onCheckChanged(position, false);
                        }
                    }
                });
            }
            recyclerView.setAdapter(adapter);
            contentView = recyclerView;
        }

        /**
         * Inner class that reads the Builder's checkType, checkedIndex and itemClickListener as
         * they are now, not as copies, so changes to them take effect on later clicks.
         */
        private class CheckItemAdapter extends BaseRecyclerViewAdapter<String> {

            /**
             * Stays null in NONE mode, and setItemChecked and isItemChecked then do nothing and
             * return false.
             */
            private SparseBooleanArray checkedItems;//only used for Multi-Choice & SingleChoice mode

            public CheckItemAdapter(List<String> items) {
                super(items);
                // Puts one entry per row with key i; with 3 rows and checkedIndex 1 the entries
                // are false, true, false.
                if (checkType != CheckType.NONE) {
                    checkedItems = new SparseBooleanArray(items.size());
                    for (int i = 0; i < items.size(); i++) {
                        checkedItems.put(i, checkedIndex == i);
                    }
                }
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // In SINGLE mode, clicking a row that is already checked changes nothing
                        // but still reports true; otherwise the old row is unchecked and redrawn
                        // before the new one.
                        boolean isChecked = false;
                        if (checkType != CheckType.NONE) {
                            if (checkType == CheckType.SINGLE) {
                                if (!isItemChecked(position)) {
                                    setItemChecked(checkedIndex, false);
                                    notifyItemChanged(checkedIndex);
                                    checkedIndex = position;
                                    setItemChecked(position, true);
                                    notifyItemChanged(position);
                                }
                                isChecked = true;
                            } else {
                                // MULTI flips the clicked row and redraws only that row.
                                isChecked = !isItemChecked(position);
                                setItemChecked(position, isChecked);
                                notifyItemChanged(position);
                            }
                        }
                        // The listener is called on every click, also in NONE mode, where
                        // isChecked stays false.
                        if (itemClickListener != null) {
                            itemClickListener.onCheckChanged(position, isChecked);
                        }
                    }
                });
            }

            public void setItemChecked(int index, boolean checked) {
                if (checkedItems != null) {
                    checkedItems.put(index, checked);
                }
            }

            /**
             * valueAt reads by storage position, which matches the row index only while the keys
             * are exactly 0 to n-1 as the constructor puts them.
             */
            public boolean isItemChecked(int index) {
                return checkedItems != null && checkedItems.valueAt(index);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.dialog_item;
            }

            @Override
            public void onBindItem(RecyclerViewHolder holder, int position, String item) {
                TextView tv = holder.getTextView(R.id.dialog_item_tv);
                tv.setText(item);

                CheckBox checkBox = (CheckBox) holder.getView(R.id.dialog_item_cb);
                // In NONE mode the checkbox is hidden and the text centred; otherwise the checkbox
                // mirrors the stored state on every bind.
                if (checkType == CheckType.NONE) {
                    checkBox.setVisibility(View.GONE);
                    tv.setGravity(Gravity.CENTER);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(isItemChecked(position));
                }

            }
        }

        /**
         * As with setTitle, the resource must be a plain string for the cast to succeed.
         */
        public Builder setSubtitle(int resId) {
            this.subtitle = (String) context.getText(resId);
            return this;
        }
    }
}
