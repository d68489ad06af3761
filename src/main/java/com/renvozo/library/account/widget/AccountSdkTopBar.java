/*
 * Lays out a top bar from a layout file, holding a title, a left menu with icon and sub-item, and
 * an optional right title, and styles it from SdkConfigHelper values. The title is positioned by
 * hand: setTitle, setRightTitle and width changes of the left menu all funnel into postTitles.
 * postTitles queues a what=1 message on uiHandler, and adjustTitleMargin then measures the texts
 * and sets the title's left margin. The margin centres the title in the space left after the left
 * menu and right title, or left-aligns it when it does not fit. Call release when the bar goes
 * away to drop pending messages and the layout listener.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.SdkConfigHelper;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.resource.ResourceDirs;

/**
 * UI组件，顶部Bar，包括标题，左侧菜单等
 */
public class AccountSdkTopBar extends RelativeLayout {

    public static final int leftMenuRlId = R.id.tvw_leftmenu_rl;
    public static final int leftMenuSubId = R.id.tvw_leftmenu_sub;
    public static final int rightTitleId = R.id.tvw_right_title;
    /**
     * Static, so every bar instance shares it: setRightTitle resets it to false, and only its
     * posted runnable sets it to true (when highlight is not 1), so it reads false until that
     * runnable has run.
     */
    public static boolean rightTitleHighlighted = false;
    private TextView titleView = null;
    private TextView rightTitleView = null;
    private TextView leftMenuView = null;
    private RelativeLayout leftMenuItemLayout;
    private TextView leftMenuSubView;
    private ImageView leftMenuIcon = null;
    /**
     * Screen width in pixels, used as the full width available to the bar when centring the title.
     */
    private int screenWidth;
    /**
     * Gap of 15dp, converted to pixels, placed after the left menu when the title has to be
     * left-aligned.
     */
    private float titleSpacing;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the view; only message 1 is handled, and a bundle key left out by postTitles arrives as
     * null.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle mBundle = msg.getData();
                    String mToptitle = mBundle.getString("title");
                    String mRighttitle = mBundle.getString("rightTitle");
                    adjustTitleMargin(mToptitle, mRighttitle);
                    break;
            }
        }
    };
    private ViewGroup leftMenuLayout;
    private CharSequence title;
    private CharSequence rightTitle = "";
    private RelativeLayout topBarLayout;
    /**
     * Width of the left menu layout from its latest layout pass, and 0 until the first one; it is
     * both the left offset of the title and part of the centring arithmetic.
     */
    private int lastLayoutWidth;
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            // 检查是否view的layout有变化，有变化重新设置margin
            int newLayoutWidth = right - left;
            if (lastLayoutWidth != newLayoutWidth) {
                lastLayoutWidth = newLayoutWidth;
                if (titleView != null) {
                    // Falls back to the text already in titleView, for example one set from the
                    // XML attribute, when setTitle has not supplied a title.
                    if (TextUtils.isEmpty(title)) {
                        title = titleView.getText();
                    }
                    // The delayed path waits 400 ms, unless a title message is already pending, in
                    // which case postTitles replaces it right away.
                    postTitles(title, rightTitle, true);
                }
            }
        }
    };

    public AccountSdkTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = DensityUtil.getScreenWidth(context);
        titleSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
        initViews(context);
        // Attributes are read after initViews because setTextFromArray needs titleView and
        // leftMenuView to exist already.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkTopBar);
        setTextFromArray(titleView, typedArray, R.styleable.AccountSdkTopBar_account_barTitle);
        setTextFromArray(leftMenuView, typedArray, R.styleable.AccountSdkTopBar_account_leftMenu);
        typedArray.recycle();
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.accountsdk_top_bar, this, true);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlayout_topbar);
        leftMenuView = (TextView) findViewById(R.id.tvw_leftmenu);
        leftMenuIcon = (ImageView) findViewById(R.id.tvw_leftmenu_iv);
        titleView = (TextView) findViewById(R.id.tvw_title);
        rightTitleView = (TextView) findViewById(R.id.tvw_right_title);
        leftMenuLayout = (ViewGroup) findViewById(R.id.layout_left_menu);
        // Only the left menu's width drives recentring; release removes this listener again.
        leftMenuLayout.addOnLayoutChangeListener(layoutChangeListener);
        leftMenuItemLayout = (RelativeLayout) findViewById(leftMenuRlId);
        leftMenuSubView = (TextView) findViewById(leftMenuSubId);
        View textLineView = findViewById(R.id.account_tvw_line_v);
        // Shows the divider line only when isWeiboLoginEnabled returns true; here and below, a
        // config value of 0 or less means nothing is set and the layout default stays.
        if (SdkConfigHelper.isWeiboLoginEnabled()) {
            textLineView.setVisibility(VISIBLE);
            if (SdkConfigHelper.getBackgroundColor() > 0)
                textLineView.setBackgroundColor(ResourceDirs.getColor(SdkConfigHelper.getBackgroundColor()));
        } else {
            textLineView.setVisibility(GONE);
        }
        if (SdkConfigHelper.getStatusBarColor() > 0) {
            topBarLayout.setBackgroundColor(ResourceDirs.getColor(SdkConfigHelper.getStatusBarColor()));
        }
        if (SdkConfigHelper.getLogoResId() > 0) {
            leftMenuIcon.setBackgroundResource(SdkConfigHelper.getLogoResId());
        }

        if (SdkConfigHelper.getTitleColor() > 0) {
            try {
                // The value is loaded as a drawable resource and drawn left of the sub-item text;
                // a failed lookup is caught and printed, leaving the sub-item without an icon.
                Drawable phoneLoginImg = getResources().getDrawable(SdkConfigHelper.getTitleColor());
                leftMenuSubView.setCompoundDrawablesWithIntrinsicBounds(phoneLoginImg, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (SdkConfigHelper.getPageTitleColor() > 0) {
            titleView.setTextColor(ResourceDirs.getColor(SdkConfigHelper.getPageTitleColor()));
        }

        if (SdkConfigHelper.getButtonTextColor() > 0) {
            applyTextColor(leftMenuView, SdkConfigHelper.getButtonTextColor());
            applyTextColor(leftMenuSubView, SdkConfigHelper.getButtonTextColor());
        }

        // When isQqLoginEnabled returns true the left menu text is hidden; otherwise a positive
        // getButtonColor value becomes its left margin in pixels.
        if (SdkConfigHelper.isQqLoginEnabled()) {
            leftMenuView.setVisibility(GONE);
        } else if (SdkConfigHelper.getButtonColor() > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftMenuView.getLayoutParams();
            layoutParams.leftMargin = SdkConfigHelper.getButtonColor();
            leftMenuView.setLayoutParams(layoutParams);
        }

        if (SdkConfigHelper.getButtonTextSize() > 0) {
            // The cast assumes leftMenuItemLayout sits in a LinearLayout; with no params yet, it
            // gets new ones of wrap-content width and match-parent height.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftMenuItemLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = SdkConfigHelper.getButtonTextSize();
            } else {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = SdkConfigHelper.getButtonTextSize();
                leftMenuItemLayout.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Prefers a ColorStateList, so pressed and disabled states keep their own colours, and falls
     * back to a single colour from the same resource id when that lookup throws.
     */
    private void applyTextColor(TextView textView, int colorRes) {
        ColorStateList colorStateList = null;
        try {
            colorStateList = ResourceDirs.getResources().getColorStateList(colorRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        } else {
            textView.setTextColor(ResourceDirs.getResources().getColor(colorRes));
        }
    }

    private void setTextFromArray(TextView tvw, TypedArray typedArray, int resId) {
        if (tvw == null || typedArray == null) {
            return;
        }

        // 指定了资源id，获取字符串，没有，则置空串
        int textRes = typedArray.getResourceId(resId, 0);
        // A missing attribute gives id 0, and the view is then set to an empty string rather than
        // left unchanged.
        tvw.setText(textRes == 0 ? "" : getResources().getString(textRes));
    }

    /**
     * 添加渲染标题的任务，合并上一个待渲染的标题任务
     *
     * @param title      标题
     * @param rightTitle 右侧标题
     * @param delay      是否需要延迟处理
     */
    private void postTitles(CharSequence title, CharSequence rightTitle, boolean delay) {
        // Merges requests: a pending message 1 is removed, and the new titles are sent at once
        // with no delay, so only the latest pair is measured.
        if (uiHandler.hasMessages(1)) {
            uiHandler.removeMessages(1);
            Message msg = uiHandler.obtainMessage(1);
            Bundle mBundle = new Bundle();
            // Empty texts are not put in the bundle, so the handler sees null, and
            // adjustTitleMargin returns early for an empty title.
            if (!TextUtils.isEmpty(title)) {
                mBundle.putString("title", title.toString());
            }
            if (!TextUtils.isEmpty(rightTitle)) {
                mBundle.putString("rightTitle", rightTitle.toString());
            }
            msg.setData(mBundle);
            uiHandler.sendMessage(msg);
        } else {
            Message msg = uiHandler.obtainMessage(1);
            Bundle mBundle = new Bundle();
            if (!TextUtils.isEmpty(title)) {
                mBundle.putString("title", title.toString());
            }
            if (!TextUtils.isEmpty(rightTitle)) {
                mBundle.putString("rightTitle", rightTitle.toString());
            }
            msg.setData(mBundle);
            // Only layout-width changes ask for the delay; setTitle and setRightTitle send at
            // once.
            if (delay) {
                // 判断标题的length来设置居中或者居左全居中
                uiHandler.sendMessageDelayed(msg, 400);
            } else {
                uiHandler.sendMessage(msg);
            }
        }

    }

    /**
     * 调整标题的左区间距
     */
    private void adjustTitleMargin(String title, String rightTitleStr) {
        // With no title there is nothing to measure, so the current margin is kept.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // 计算不加margin的标题长度（算出按照字体的长度）
        float titleWidth = StaticLayout.getDesiredWidth(title, titleView.getPaint());
        // 计算右侧title长度
        float rightTitleWidth = 0;
        if (!TextUtils.isEmpty(rightTitleStr)) {
            rightTitleWidth = StaticLayout.getDesiredWidth(rightTitleStr, rightTitleView.getPaint());
        }
        // 如果有右侧标题文案
        float mCenterSpacing;
        // Example with screenWidth 1080 and lastLayoutWidth 200: with a right title 150 wide, the
        // free space is 1080-200-150=730; without one, the left width is reserved on both sides,
        // giving 1080-400=680.
        if (rightTitleWidth != 0) {
            mCenterSpacing = screenWidth - lastLayoutWidth - rightTitleWidth;
        } else {
            mCenterSpacing = screenWidth - lastLayoutWidth * 2;
        }

        // 更新margin left（如果文案超出可居中区域，强制居左）
        if (mCenterSpacing < titleWidth) {
            // Example: a title 800 wide does not fit in 680, so the margin becomes 200 plus 15dp
            // (45 at density 3), which is 245.
            int titleMarginLeftValue = (int) (lastLayoutWidth + titleSpacing);
            setTitleMarginLeftValue(titleMarginLeftValue);
        } else {
            // Example: a title 300 wide in 680 of space gives 200+(680-300)/2=390, centring it in
            // the free region.
            int titleMarginLeftValue = (int) (lastLayoutWidth + (mCenterSpacing - titleWidth) / 2);
            setTitleMarginLeftValue(titleMarginLeftValue);
        }
    }

    /**
     * 更新标题的margin left 值
     */
    private void setTitleMarginLeftValue(int leftMargin) {
        // Without layout params yet, the margin is silently not applied.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.leftMargin = leftMargin;
            titleView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Clears every queued message and runnable, including posted setTitle and setRightTitle
     * updates, and detaches the left-menu layout listener.
     */
    public void release() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (leftMenuLayout != null) {
            leftMenuLayout.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * 隐藏右侧标题，或者更新右侧标题
     *
     * @param hidden        为1时隐藏右侧标题
     * @param newRightTitle 右侧标题
     * @param highlight     为1时右侧标题置灰
     */
    public void setRightTitle(String hidden, final CharSequence newRightTitle, final String highlight) {
        rightTitleHighlighted = false;
        // hidden must be empty or a decimal integer string, since Integer.parseInt throws on
        // anything else; the value 1 hides the title, and any other number shows it.
        if (!TextUtils.isEmpty(hidden) && Integer.parseInt(hidden) == 1) {
            rightTitleView.setVisibility(GONE);
            rightTitle = "";
            // The right title is cleared before recentring, so the title is centred as if no right
            // title were present.
            postTitles(TextUtils.isEmpty(title) ? titleView.getText() : title, rightTitle, false);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    rightTitleView.setVisibility(GONE);
                }
            });
        } else {
            // 更新数据并重新计算Margin
            rightTitle = newRightTitle;
            // The right title is still stored when rightTitleView is null, but no recentring or
            // text update happens then.
            if (rightTitleView != null) {
                postTitles(TextUtils.isEmpty(title) ? titleView.getText() : title, newRightTitle, false);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rightTitleView.setVisibility(VISIBLE);
                        rightTitleView.setText(newRightTitle);
                        // highlight == 1 是不可点击
                        if (!TextUtils.isEmpty(highlight) && Integer.parseInt(highlight) == 1) {
                            // highlight must also be empty or an integer; 1 greys the text and
                            // leaves rightTitleHighlighted false, and any other value uses the
                            // dark colour and marks it clickable.
                            rightTitleView.setTextColor(getResources().getColor(R.color.account_color_dddddd));
                        } else {
                            // 高亮中，需要响应点击事件
                            rightTitleHighlighted = true;
                            rightTitleView.setTextColor(getResources().getColor(R.color.color333333));
                        }
                    }
                });
            }
        }
    }

    public final void hideLeftSub() {
        // The visibility is changed only when it differs, so repeated calls do not request a new
        // layout.
        if (leftMenuSubView.getVisibility() != GONE) {
            leftMenuSubView.setVisibility(GONE);
        }
    }

    public final void showLeftSub() {
        if (leftMenuSubView.getVisibility() != VISIBLE) {
            leftMenuSubView.setVisibility(VISIBLE);
        }
    }

    public TextView getLeftMenu() {
        return leftMenuView;
    }

    public void setBackground(int bgID) {
        // Ids of 0 or less are ignored; the bar and its inner layout each get a separately loaded
        // drawable.
        if (bgID > 0) {
            setBackgroundDrawable(getResources().getDrawable(bgID));
            if (topBarLayout != null) {
                topBarLayout.setBackgroundDrawable(getResources().getDrawable(bgID));
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides the View method so the inner layout, which covers the bar, gets the colour
        // too; the null check covers calls before initViews has assigned it.
        setBackgroundDrawable(new ColorDrawable(color));
        if (topBarLayout != null) {
            topBarLayout.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void setOnClickLeftSubListener(OnClickListener listener) {
        leftMenuSubView.setOnClickListener(listener);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overrides the View method: clicks are sent to the left menu item rather than to the
        // whole bar.
        leftMenuItemLayout.setOnClickListener(listener);
    }

    public void setOnClickRighTitleListener(OnClickListener listener) {
        rightTitleView.setOnClickListener(listener);
    }

    public void setTitle(final CharSequence title) {
        // A null title is ignored; the field is updated at once, but the visible text changes only
        // when the posted runnable runs.
        if (title != null) {
            this.title = title;
            // 更新数据并重新计算Margin
            if (titleView != null) {
                postTitles(title, rightTitle, false);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(title.toString());
                    }
                });
            }
        }
    }

    public void setTitleMaxEms(int maxEms) {
        if (titleView != null) {
            titleView.setMaxEms(maxEms);
        }
    }
}
