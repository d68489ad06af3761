/*
 * Builds and shows a configurable alert dialog. A Builder collects an icon, texts, a custom view,
 * a list, up to three buttons and callbacks, storing values or reading resources without touching
 * any view. create() then inflates dialog_common_alert, fills it section by section, hides every
 * section left unset, and sets the view on a CommonAlertDialog. A list comes either from a
 * caller's BaseListAdapter or from string items shown by the inner ItemAdapter, which keeps check
 * state for SINGLE and MULTI modes and reports taps through OnItemCheckListener. The dialog itself
 * wraps show and dismiss in try/catch and runs its dismiss callback first.
 */
package com.renvozo.makeupcore.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.widget.CircleImageView;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.Arrays;
import java.util.List;

/**
 * Built only through Builder.create(), which uses the two-argument constructor, so content gets
 * BaseDialog's default width ratio.
 */
public class CommonAlertDialog extends BaseDialog {

    /**
     * Copied from the Builder in create(); a later change on the Builder does not reach an already
     * created dialog.
     */
    private OnDismissCallback dismissCallback;

    public CommonAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }


    /**
     * Fired when the marked span in a message set through setMessage is tapped.
     */
    public interface OnSpanClickListener {
        void onClick();
    }

    @Override
    public void dismiss() {
        try {
            // The callback runs before the window is dismissed; if it throws, super.dismiss() is
            // skipped and the exception is only printed.
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // An exception from show is printed and swallowed, so the caller gets no signal that
            // the dialog failed to appear.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {

        private BaseListAdapter adapter;
        private RecyclerView recyclerView;
        private Context context;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private Drawable icon;
        private String title;
        private String subtitle;
        private String message;
        private SpannableString spannableMessage;
        private String positiveText;
        private String negativeText;
        private String neutralText;
        private View customView;
        private View extraView;
        /**
         * A zero in this field or the next two means keep the layout's own size or color, so a
         * color value of exactly 0 cannot be applied.
         */
        private float buttonTextSize = 0;
        private float messageTextSize = 0;
        private int messageTextColor = 0;
        private int positiveTextColor;
        private int neutralTextColor;
        private int negativeTextColor;

        /**
         * Each button dismisses the dialog after its listener by default; the three-argument
         * setters can turn this off.
         */
        private boolean positiveDismiss = true;
        private boolean negativeDismiss = true;
        private boolean neutralDismiss = true;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private OnSpanClickListener spanClickListener;
        private OnDismissCallback dismissCallback;
        private String themeBgUrl;
        private int iconRes;

        private OnItemCheckListener itemListener;
        /**
         * NONE shows a plain list with dividers and no checkboxes.
         */
        private CheckType checkType = CheckType.NONE;
        private String[] items;
        /**
         * -1 means no item is checked initially; ItemAdapter seeds its check state from this
         * value.
         */
        private int checkedPosition = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessageTextSize(float messageTextSize) {
            this.messageTextSize = messageTextSize;
            return this;
        }

        /**
         * Stored in iconRes, which bindContent shows in theme_bg_iv only when no theme URL is set;
         * this is separate from the icon that setIconRes sets.
         */
        public Builder setThemeBgRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setIconRes(@DrawableRes int iconRes) {
            // The drawable is resolved immediately with the builder's context, not at create().
            this.icon = context.getResources().getDrawable(iconRes);
            return this;
        }

        public Builder setTitleRes(int messageId) {
            this.title = context.getString(messageId);
            return this;
        }

        /** Same as {@link #setTitleRes(int)}. */
        public Builder setTitle(int titleId) {
            return setTitleRes(titleId);
        }

        /** Same as {@link #setMessageRes(int)}. */
        public Builder setMessage(int messageId) {
            return setMessageRes(messageId);
        }

        /** Same as {@link #setIconRes(int)}. */
        public Builder setIcon(@DrawableRes int iconRes) {
            return setIconRes(iconRes);
        }

        /** Same as {@link #setDismissCallback(OnDismissCallback)}. */
        public Builder setOnDismissCallback(OnDismissCallback dismissCallback) {
            return setDismissCallback(dismissCallback);
        }

        /** Same as {@link #setSpanClickListener(OnSpanClickListener)}. */
        public Builder setOnSpanClickListener(OnSpanClickListener spanClickListener) {
            return setSpanClickListener(spanClickListener);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setMessageRes(int messageId) {
            this.message = context.getString(messageId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Int overloads resolve the text at once, and two-argument overloads pass dismiss = true;
         * the negative and neutral setters follow the same pattern.
         */
        public Builder setPositiveButton(int positiveId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(positiveId, listener, true);
        }

        public Builder setPositiveButton(int positiveId, DialogInterface.OnClickListener listener, boolean positiveDismiss) {
            return setPositiveButton(context.getString(positiveId), listener, positiveDismiss);
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            return setPositiveButton(positiveText, listener, true);
        }

        /**
         * A null text hides this button in bindButtons, while an empty string still shows an empty
         * button.
         */
        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener, boolean positiveDismiss) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            this.positiveDismiss = positiveDismiss;
            return this;
        }

        public Builder setNegativeButton(int negativeId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(negativeId, listener, true);
        }

        public Builder setNegativeButton(int negativeId, DialogInterface.OnClickListener listener, boolean negativeDismiss) {
            return setNegativeButton(context.getString(negativeId), listener, negativeDismiss);
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            return setNegativeButton(negativeText, listener, true);
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener, boolean negativeDismiss) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            this.negativeDismiss = negativeDismiss;
            return this;
        }

        public Builder setNeutralButton(int neutralId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(neutralId, listener, true);
        }

        public Builder setNeutralButton(int neutralId, DialogInterface.OnClickListener listener, boolean neutralDismiss) {
            return setNeutralButton(context.getString(neutralId), listener, neutralDismiss);
        }

        /**
         * When both this and a plain message are set, this one is applied last and replaces the
         * other's text.
         */
        public Builder setSpannableMessage(SpannableString spannableMessage) {
            this.spannableMessage = spannableMessage;
            return this;
        }

        public Builder setNeutralButton(String neutralText, DialogInterface.OnClickListener listener) {
            return setNeutralButton(neutralText, listener, true);
        }

        public Builder setNeutralButton(String neutralText, DialogInterface.OnClickListener listener, boolean neutralDismiss) {
            this.neutralText = neutralText;
            this.neutralListener = listener;
            this.neutralDismiss = neutralDismiss;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setDismissCallback(OnDismissCallback dismissCallback) {
            this.dismissCallback = dismissCallback;
            return this;
        }

        public Builder setSpanClickListener(OnSpanClickListener spanClickListener) {
            this.spanClickListener = spanClickListener;
            return this;
        }

        /**
         * Takes effect only when cancelable is also true, because create() ANDs the two flags.
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Items are turned into a list view only at create(), through buildItemList.
         */
        public Builder setItems(String[] items, OnItemCheckListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        public void buildItemList() {
            // A list is built when an adapter exists or items is non-empty; with null or empty
            // items and no adapter, extraView is left as it was.
            if (adapter != null || (items != null && items.length > 0)) {
                recyclerView = new RecyclerView(context);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                if (checkType == CheckType.NONE) {
                    // Dividers are added only to plain lists; check lists get none.
                    DividerItemDecoration divider = new DividerItemDecoration(context, 1);
                    divider.setDrawable(context.getResources().getDrawable(R.drawable.common_bucket_item_divider));
                    recyclerView.addItemDecoration(divider);
                }
                if (adapter == null) {
                    // Arrays.asList gives a fixed-size list view over the caller's array.
                    adapter = new ItemAdapter(Arrays.asList(items));
                } else {
                    // For a supplied adapter, a tap reports only its position, always with checked
                    // = false, since no check state is kept for it.
                    adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (itemListener != null) {
                                itemListener.onItemChecked(position, false);
                            }
                        }
                    });
                }
                recyclerView.setAdapter(adapter);
                // bindExtra later places this RecyclerView into extra_ll.
                this.extraView = recyclerView;
            }
        }

        public Builder setNeutralTextColor(int neutralColor) {
            this.neutralTextColor = neutralColor;
            return this;
        }

        public Builder setNegativeTextColor(int negativeColor) {
            this.negativeTextColor = negativeColor;
            return this;
        }

        public Builder setThemeBgUrl(String themeBgUrl) {
            this.themeBgUrl = themeBgUrl;
            return this;
        }

        public CommonAlertDialog create() {
            final CommonAlertDialog dialog = new CommonAlertDialog(context, R.style.MDDialog_Translucent);

            // The view is inflated without a parent; the dialog becomes its container when
            // setContentView runs.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_alert, null);
            bindContent(view);
            // This must run before bindExtra, which reads the extraView that it sets.
            buildItemList();
            bindExtra(view);
            bindButtons(dialog, view);
            dialog.setCancelable(cancelable);
            // For example, cancelable false disables outside-touch cancelling even when
            // canceledOnTouchOutside is true.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            // Goes through BaseDialog.setContentView, which sets the width to a fraction of the
            // screen width and wraps the height.
            dialog.setContentView(view);
            dialog.setDismissCallback(dismissCallback);
            return dialog;
        }

        private void bindExtra(View view) {
            LinearLayout extraLayout = view.findViewById(R.id.extra_ll);
            if (extraView != null) {
                extraLayout.setVisibility(View.VISIBLE);
                // Clears whatever the layout already holds there, so only extraView is shown.
                extraLayout.removeAllViews();
                // The view's own layout params are kept if it has any; otherwise it fills the
                // width and wraps its height.
                ViewGroup.LayoutParams params = extraView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                extraLayout.addView(extraView, params);
            } else {
                extraLayout.setVisibility(View.GONE);
            }

        }

        private void bindContent(View view) {
            // Tracks whether any of the icon, title, subtitle, message or custom view is shown; if
            // none is, the whole main content block is hidden.
            boolean hasContent = false;
            View iconSpace = view.findViewById(R.id.icon_space);
            View contentTopSpace = view.findViewById(R.id.content_top_space);
            if (icon != null) {
                CircleImageView iconView = view.findViewById(R.id.icon);
                iconSpace.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon);
                hasContent = true;
            } else {
                // Without an icon, the icon, its spacer and the content's top spacer are all
                // hidden.
                view.findViewById(R.id.icon).setVisibility(View.GONE);
                iconSpace.setVisibility(View.GONE);
                contentTopSpace.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty treats both null and "" as absent, so either one hides the title.
            if (!TextUtils.isEmpty(title)) {
                ((TextView) view.findViewById(R.id.title)).setText(title);
                hasContent = true;
            } else {
                view.findViewById(R.id.title).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(subtitle)) {
                ((TextView) view.findViewById(R.id.subtitle)).setText(subtitle);
                hasContent = true;
            } else {
                view.findViewById(R.id.subtitle).setVisibility(View.GONE);
            }
            TextView tvMessage = null;
            // The message is tested only for null, so an empty string still leaves the message
            // view visible.
            if (message != null || spannableMessage != null) {
                tvMessage = view.findViewById(R.id.message);
                // The marker syntax is tried first; only a message without both markers is parsed
                // as HTML, so a marked message gets no HTML formatting.
                if (message != null && !applyMessageSpan(tvMessage, message)) {
                    tvMessage.setText(Html.fromHtml(message));
                }
                if (spannableMessage != null) {
                    tvMessage.setText(spannableMessage);
                    // The movement method lets ClickableSpans inside the supplied spannable
                    // receive taps.
                    tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
                }
                if (messageTextColor != 0) {
                    tvMessage.setTextColor(messageTextColor);
                }
                if (messageTextSize != 0) {
                    // The size is interpreted in sp.
                    tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
                }
                hasContent = true;
            } else {
                view.findViewById(R.id.message).setVisibility(View.GONE);
            }

            LinearLayout customContentLayout = view.findViewById(R.id.custom_content_ll);
            if (customView != null) {
                customContentLayout.setVisibility(View.VISIBLE);
                customContentLayout.removeAllViews();
                customContentLayout.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                hasContent = true;
            } else {
                customContentLayout.setVisibility(View.GONE);
            }

            if (!hasContent) {
                view.findViewById(R.id.main_content_ll).setVisibility(View.GONE);
            }

            ImageView themeBgIv = view.findViewById(R.id.theme_bg_iv);

            // A theme URL takes priority over the resource; with neither set, theme_bg_iv is left
            // as the layout defines it.
            if (!TextUtils.isEmpty(themeBgUrl)) {
                themeBgIv.setVisibility(View.VISIBLE);
                // Loaded asynchronously through GlideLoader with default image options.
                GlideLoader.from(themeBgIv).load((Object) themeBgUrl, ImageOptions.defaultOptions());
            } else {
                if (iconRes != 0) {
                    themeBgIv.setImageResource(iconRes);
                    themeBgIv.setVisibility(View.VISIBLE);
                }
            }
        }

        private void bindButtons(final CommonAlertDialog dialog, View view) {
            boolean hasButton = false;
            // Each button is shown only when its text is non-null; its listener runs first, then
            // the dialog closes if that button's dismiss flag is set.
            if (positiveText != null) {
                Button btnPositive = view.findViewById(R.id.btn_positive);
                btnPositive.setText(positiveText);
                if (buttonTextSize != 0) {
                    // TextView.setTextSize(float) interprets the value in sp.
                    btnPositive.setTextSize(buttonTextSize);
                }
                if (positiveTextColor != 0) {
                    btnPositive.setTextColor(positiveTextColor);
                }
                view.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        if (positiveDismiss) {
                            dialog.dismiss();
                        }
                    }
                });
                hasButton = true;
            } else {
                view.findViewById(R.id.btn_positive).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                Button btnNegative = view.findViewById(R.id.btn_negative);
                btnNegative.setText(negativeText);
                if (buttonTextSize != 0) {
                    btnNegative.setTextSize(buttonTextSize);
                }

                if (negativeTextColor != 0) {
                    btnNegative.setTextColor(negativeTextColor);
                }

                view.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }

                        if (negativeDismiss) {
                            // Negative uses cancel() rather than dismiss(); Dialog.cancel() also
                            // notifies any OnCancelListener and then calls dismiss(), so the
                            // dismiss callback still runs.
                            dialog.cancel();
                        }
                    }
                });
                hasButton = true;
            } else {
                view.findViewById(R.id.btn_negative).setVisibility(View.GONE);
            }

            if (neutralText != null) {
                Button btnNeutral = view.findViewById(R.id.btn_neutral);
                btnNeutral.setText(neutralText);
                if (buttonTextSize != 0) {
                    btnNeutral.setTextSize(buttonTextSize);
                }

                if (neutralTextColor != 0) {
                    btnNeutral.setTextColor(neutralTextColor);
                }

                View spaceView = view.findViewById(R.id.btn_viewspace);
                // The spacer is hidden only if the layout contains it.
                if (spaceView != null) {
                    spaceView.setVisibility(View.GONE);
                }
                // Made visible explicitly here, unlike the positive and negative buttons.
                btnNeutral.setVisibility(View.VISIBLE);
                btnNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }

                        if (neutralDismiss) {
                            dialog.dismiss();
                        }
                    }
                });
                hasButton = true;
            } else {
                view.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
            }

            if (!hasButton) {
                // With no buttons at all, the whole button panel is hidden.
                view.findViewById(R.id.btn_panel_bbl).setVisibility(View.GONE);
            }
        }

        // Text between "!#" and "#!" becomes a clickable, colored, bold span.
        private boolean applyMessageSpan(TextView textView, String message) {
            boolean tag = false;
            // Both markers must appear somewhere in the message; otherwise nothing is changed and
            // false is returned.
            if (message.contains("!#") && message.contains("#!")) {
                tag = true;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (spanClickListener != null) {
                            spanClickListener.onClick();
                        }
                    }
                };
                // Only the first "!#" and first "#!" are used, and their indices are taken before
                // any markers are removed.
                int tagStart = message.indexOf("!#");
                int tagEnd = message.indexOf("#!");
                int start = tagStart;
                // Removing the two-character opening marker shifts the closing marker left by 2.
                // For example, in "Read !#terms#! now", "!#" is at 5 and "#!" is at 12; the span
                // is 5 to 10, which covers "terms" in "Read terms now".
                int end = tagEnd - 2;
                // replace strips every marker, so any later marker pairs are only removed and
                // receive no span.
                message = message.replace("!#", "");
                message = message.replace("#!", "");
                Spannable spans = new SpannableString(message);
                Debug.logDebug("dlg", "last message===" + message);
                try {
                    spans.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans.setSpan(new ForegroundColorSpan(Color.parseColor("#9782ff")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans.setSpan(new StyleSpan(Typeface.BOLD), start, end, 33);
                    textView.setText(spans);
                } catch (Exception e) {
                    textView.setText(message);
                }
                // Needed for the ClickableSpan to receive taps; this is set on the fallback path
                // too.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Returns true whenever both markers were present, even on the fallback path, so the
            // caller does not overwrite the text with HTML.
            return tag;
        }

        /**
         * Adapter for string items that keeps per-row check state in SINGLE and MULTI modes and
         * reports each tap to the Builder's itemListener.
         */
        private class ItemAdapter extends BaseListAdapter<String> {

            /**
             * Null in NONE mode, so isItemChecked is then always false and setItemChecked does
             * nothing.
             */
            private SparseBooleanArray checkedItems;

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.dialog_item;
            }

            public ItemAdapter(List<String> datas) {
                super(datas);
                if (checkType != CheckType.NONE) {
                    checkedItems = new SparseBooleanArray(datas.size());
                    // Every position 0..n-1 is pre-filled in order, which lets isItemChecked read
                    // by index with valueAt, since index i holds key i.
                    for (int i = 0; i < datas.size(); ++i) {
                        checkedItems.put(i, checkedPosition == i);
                    }
                }
                this.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        boolean checked = false;
                        if (checkType != CheckType.NONE) {
                            // In SINGLE mode, a tap always reports checked = true; tapping the row
                            // that is already checked changes nothing.
                            if (checkType == CheckType.SINGLE) {
                                checked = true;
                                if (!isItemChecked(position)) {
                                    // Unchecks and refreshes the previously checked row, then
                                    // records and checks the tapped row.
                                    setItemChecked(checkedPosition, false);
                                    notifyItemChanged(checkedPosition);

                                    checkedPosition = position;
                                    setItemChecked(position, true);
                                    notifyItemChanged(position);
                                }
                            } else {
                                // In MULTI mode, the tapped row toggles and its new state is
                                // reported; NONE mode always reports false.
                                checked = !isItemChecked(position);
                                setItemChecked(position, checked);
                                notifyItemChanged(position);
                            }
                        }
                        if (itemListener != null) {
                            // The listener runs after the check state and row refresh have been
                            // updated.
                            itemListener.onItemChecked(position, checked);
                        }
                    }
                });
            }

            public void setItemChecked(int position, boolean checked) {
                if (checkedItems != null) {
                    checkedItems.put(position, checked);
                }
            }

            @Override
            public void convert(ViewHolder holder, int position, final String data) {
                TextView tv = holder.getTextView(R.id.dialog_item_tv);
                tv.setText(data);

                CheckBox cb = (CheckBox) holder.getView(R.id.dialog_item_cb);

                // Plain lists hide the checkbox and centre the text; check lists show the checkbox
                // from the stored state.
                if (checkType == CheckType.NONE) {
                    cb.setVisibility(View.GONE);
                    tv.setGravity(Gravity.CENTER);
                } else {
                    cb.setVisibility(View.VISIBLE);
                    cb.setChecked(isItemChecked(position));
                }
            }

            public boolean isItemChecked(int position) {
                return checkedItems != null && checkedItems.valueAt(position);
            }
        }
    }

    public interface OnDismissCallback {
        void onDismiss();
    }

    public interface OnItemCheckListener {
        void onItemChecked(int position, boolean checked);
    }

    /**
     * Selection mode for items set through setItems: NONE is a plain list, SINGLE keeps one
     * checked row, and MULTI toggles each row independently.
     */
    public enum CheckType {
        NONE,
        SINGLE,
        MULTI
    }
}
