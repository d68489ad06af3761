/*
 * Shows a bottom-anchored half-screen login sheet with one large icon for the most recently used
 * login platform and up to two smaller icons for other platforms. The platform list comes from a
 * comma-separated code string in the icon config, parsed and sorted by weight in parsePlatforms.
 * showLastLoginPlatform decides which platform is the large one, and showPlatformIcons builds the
 * views. A shared click listener reads the platform from each icon's tag and routes to
 * third-party, QQ, WeChat or phone login. Closing through the title or the shadow view finishes
 * the screen and posts a close event.
 */
package com.renvozo.library.account.activity.screen;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountCloseEvent;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.WebAuthListener;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.DeviceUtils;
import com.renvozo.library.account.util.NetworkUtils;
import com.renvozo.library.account.util.PopupWindowHelper;
import com.renvozo.library.account.util.UserInfoCache;
import com.renvozo.library.account.util.AgreementSpanUtils;
import com.renvozo.library.account.util.login.QuickLoginUtil;
import com.renvozo.library.account.util.login.ThirdLoginHelper;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;
import com.renvozo.library.util.ui.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.Comparator;

public class AccountSdkPlatformLoginActivity extends BaseAccountLoginRegisterActivity {
    /**
     * Caps how many entries of the parsed platform list the icon loop may place into the side row.
     */
    private static final int HISTORY_PLATFORM_SIZE = 3;
    private AccountHalfScreenTitleView titleView;
    private ImageView lastPlatformIcon;
    private LinearLayout otherPlatformsContainer;
    /**
     * Started in onCreate and cancelled in onDestroy, so the animation does not keep running on
     * the decor view after the activity is gone.
     */
    private Animator loadingAnimator;
    /**
     * Shared by every icon built in showPlatformIcons, which gets its platform from the view tag
     * set in bindPlatformView. Any view without an AccountSdkPlatform tag, and any click that
     * falls inside the throttle window, is ignored.
     */
    private View.OnClickListener platformClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (BaseAccountSdkActivity.isThrottledDefault() || !(v.getTag() instanceof AccountSdkPlatform)) {
                return;
            }
            AccountSdkPlatform platform = (AccountSdkPlatform) v.getTag();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("Click Platform " + platform);
            }
            // SMS and PHONE_PASSWORD both open the phone flow. WeChat and QQ send their own
            // statistics inside their helpers, so those events are sent even when the app is
            // missing.
            switch (platform) {
                case WECHAT:
                    loginWithWechat();
                    break;
                case QQ:
                    loginWithQq();
                    break;
                case SINA:
                    loginWithPlatform(AccountSdkPlatform.SINA);
                    StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L3");
                    break;
                case FACEBOOK:
                    loginWithPlatform(AccountSdkPlatform.FACEBOOK);
                    StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L4");
                    break;
                case GOOGLE:
                    loginWithPlatform(AccountSdkPlatform.GOOGLE);
                    StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L5");
                    break;
                case SMS:
                case PHONE_PASSWORD:
                    loginWithPhone();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The extra is stored in the intent bundle so that loginWithPhone can read it back through
     * getPhoneExtra and pass it on. FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a
     * context that is not an activity; setFlags replaces any other flags on the intent.
     */
    public static void start(Context context, @Nullable AccountSdkPhoneExtra extra) {
        Intent intent = new Intent(context, AccountSdkPlatformLoginActivity.class);
        if (extra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.setExtra(bundle, extra);
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingAnimator = PopupWindowHelper.fadeOutDecorView(this);
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "1", "C2A1L0");
        setContentView(R.layout.accountsdk_platform_login_screen_activity);
        // Full-size window with bottom gravity, so the layout appears as a sheet at the bottom and
        // the shadow area above it can take the tap that closes the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
        // Has to run after initViews, because it writes into titleView, lastPlatformIcon and
        // otherPlatformsContainer.
        showLastLoginPlatform();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
    }


    private void initViews() {
        titleView = (AccountHalfScreenTitleView) findViewById(R.id.title_view);
        titleView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L8");
                closeScreen();
            }
        });
        lastPlatformIcon = (ImageView) findViewById(R.id.iv_last_login_platform);
        otherPlatformsContainer = (LinearLayout) findViewById(R.id.other_platforms);
        TextView tvAgreement = (TextView) findViewById(R.id.tv_login_agreement);
        AgreementSpanUtils.setRuleText(this, tvAgreement, true);
        // Tapping the dimmed area outside the sheet closes it the same way the close button does,
        // but sends a different statistics event.
        findViewById(R.id.v_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "2", "C6A2L1S4");
                closeScreen();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 as the enter animation and a slide-out-bottom exit animation makes every
        // finish, including the one from loginWithPhone, slide the sheet down.
        overridePendingTransition(0, R.anim.accountsdk_slide_out_bottom);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebAuthListener accountListener = AccountSdk.getAccountListener();
        // 9001: Google sign-in result
        if (requestCode == 9001) {
            if (accountListener != null) {
                // The result code is not checked here. The listener always gets GOOGLE with 0 plus
                // the raw data intent, and has to work out success or failure from that data.
                accountListener.onWebLoadedWithIntent(this, null, AccountSdkPlatform.GOOGLE, 0, data);
            }
        } else if (accountListener != null) {
            // Any other request code is handed through unchanged to the SDK listener; if no
            // listener is registered, the result is dropped.
            accountListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The super call finishes the activity first; the close event is sent afterwards.
        super.onBackPressed();
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L8");
    }


    private void showLastLoginPlatform() {
        AccountSdkPlatform lastPlatform = UserInfoCache.getCurrentPlatform();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info("lastPlatform :" + lastPlatform);
        }
        AccountSdkConfigBean.IconInfo iconInfo = ThirdLoginHelper.getIconInfo();
        // Falls back to the default config when the fetched one has no login-history entry, so
        // parsePlatforms always gets a config with that field set.
        if (iconInfo.page_ex_login_history == null) {
            iconInfo = ThirdLoginHelper.getDefaultIconInfo();
        }
        AccountSdkPlatform[] platforms = parsePlatforms(iconInfo);
        // With no parseable platforms the sheet keeps its layout defaults: no icons are bound and
        // the history title stays unchanged.
        if (platforms == null) {
            return;
        }
        if (lastPlatform == null) {
            // The platforms array passed here is not null, so showPlatformIcons uses it as given
            // rather than re-parsing the default config. The first platform becomes the large
            // icon.
            showPlatformIcons(ThirdLoginHelper.getDefaultIconInfo(), platforms, null);
        } else {
            showHistoryTitle(lastPlatform);
            showPlatformIcons(iconInfo, platforms, lastPlatform);
        }
    }

    private void showHistoryTitle(AccountSdkPlatform lastPlatform) {
        // The history title is only rewritten for the three Chinese language settings; for other
        // languages the title view keeps its layout text.
        if (AccountLanauageUtil.getLanguage().equals(AccountLanauageUtil.SIMPLIFIED_CHINESE) || AccountLanauageUtil.getLanguage().equals(AccountLanauageUtil.TRADITIONAL_CHINESE) || AccountLanauageUtil.getLanguage().equals(AccountLanauageUtil.HONG_KONG_CHINESE)) {
            // Known platforms get a fixed or localized display name; any other platform shows its
            // raw getValue() string.
            String nightLight = lastPlatform.getValue();
            if (AccountSdkPlatform.GOOGLE == lastPlatform) {
                nightLight = "Google";
            } else if (AccountSdkPlatform.FACEBOOK == lastPlatform) {
                nightLight = "Facebook";
            } else if (AccountSdkPlatform.WECHAT == lastPlatform) {
                nightLight = getResources().getString(R.string.accountsdk_login_weixin);
            } else if (AccountSdkPlatform.QQ == lastPlatform) {
                nightLight = "QQ";
            } else if (AccountSdkPlatform.SINA == lastPlatform) {
                nightLight = getResources().getString(R.string.accountsdk_login_sina);
            }
            String titleText = getResources().getString(R.string.accountsdk_login_history_msg);
            nightLight = "<font color=\"#4085FA\">" + nightLight + "</font>";
            // The call goes through an instance but runs String.format with titleText as the
            // pattern, putting the colored font tag into the resource string. Html.fromHtml then
            // turns the tag into styled text.
            String str = titleText.format(titleText, nightLight);
            titleView.setTitle(Html.fromHtml(str));
        }
    }

    private void showPlatformIcons(AccountSdkConfigBean.IconInfo iconInfo, @Nullable AccountSdkPlatform[] platforms, @Nullable AccountSdkPlatform lastPlatform) {

        // Only re-parses when the caller passes no array, so iconInfo has no effect when platforms
        // is already given.
        if (platforms == null) {
            platforms = parsePlatforms(iconInfo);
        }

        if (platforms == null) {
            return;
        }

        if (lastPlatform == null) {
            // With no login history, the first platform in weight order takes the large icon.
            lastPlatform = platforms[0];
        }
        setPlatformIcon(lastPlatform, lastPlatformIcon);
        bindPlatformView(platformClickListener, lastPlatform, lastPlatformIcon);

        // Clears earlier icons so that a second call does not add the row twice.
        if (otherPlatformsContainer.getChildCount() > 0) {
            otherPlatformsContainer.removeAllViews();
        }

        int index = 0;
        // Example: platforms [A, B, C, D] with B as last gives size 3, and the row shows A, C and
        // D. With platforms [A, B] and last A, size is 2 and only B is added before the loop ends.
        // If last is not in the list, the first three are shown.
        int size = Math.min(HISTORY_PLATFORM_SIZE, platforms.length);
        for (AccountSdkPlatform platform : platforms) {
            if (platform == lastPlatform) {
                continue;
            }
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(40.0F), DensityUtil.dip2px(40.0F)));
            setPlatformIcon(platform, iv);
            bindPlatformView(platformClickListener, platform, iv);
            // The cast below only works after addView, because LinearLayout swaps the plain
            // ViewGroup.LayoutParams for its own margin-capable params when the view is added.
            otherPlatformsContainer.addView(iv);
            // The first icon in the row has no left margin; each later one gets a 37dp gap.
            if (index > 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();
                params.leftMargin = DensityUtil.dip2px(37.0F);
                iv.setLayoutParams(params);
            }
            index++;
            if (index >= size) {
                break;
            }
        }
    }

    /**
     * 绑定平台图标点击事件
     */
    private static void bindPlatformView(View.OnClickListener clickListener, AccountSdkPlatform platform, ImageView iv) {
        // The tag is what platformClickListener reads to know which platform was tapped.
        iv.setTag(platform);
        iv.setOnClickListener(clickListener);
    }

    /**
     * 设置图标图案
     */
    private static void setPlatformIcon(AccountSdkPlatform platform, ImageView iv) {
        // Platforms not listed here keep an empty image but are still clickable.
        if (AccountSdkPlatform.WECHAT == platform) {
            iv.setImageResource(R.drawable.accountsdk_login_wechat_ic);
        } else if (AccountSdkPlatform.QQ == platform) {
            iv.setImageResource(R.drawable.accountsdk_login_qq_ic);
        } else if (AccountSdkPlatform.SINA == platform) {
            iv.setImageResource(R.drawable.accountsdk_login_sina_ic);
        } else if (AccountSdkPlatform.FACEBOOK == platform) {
            iv.setImageResource(R.drawable.accountsdk_login_facebook_ic);
        } else if (AccountSdkPlatform.GOOGLE == platform) {
            iv.setImageResource(R.drawable.accountsdk_login_google_ic);
        } else if (AccountSdkPlatform.SMS == platform) {
            iv.setImageResource(R.drawable.accountsdk_login_sms_ic);
        } else if (AccountSdkPlatform.PHONE_PASSWORD == platform) {
            iv.setImageResource(R.drawable.accountsdk_login_phone_ic);
        }
    }

    @Nullable
    private AccountSdkPlatform[] parsePlatforms(AccountSdkConfigBean.IconInfo iconInfo) {
        // This flag chooses both the en or zh code string and the en or zh weight that the
        // comparator below sorts by.
        final boolean isSubmitted = AccountSdk.isWriteLogEnabled();
        String historyFormatString;
        if (isSubmitted) {
            historyFormatString = iconInfo.page_ex_login_history.en;
        } else {
            historyFormatString = iconInfo.page_ex_login_history.zh;
        }

        if (TextUtils.isEmpty(historyFormatString)) {
            return null;
        }
        // Example: "3,1,x" makes parseInt throw NumberFormatException. "3,99,1", where 99 matches
        // no enum code, maps to two platforms; copyOf cuts off the unused null slot, and the pair
        // is then ordered by ascending weight.
        if (historyFormatString.contains(",")) {
            String[] arr = historyFormatString.split(",");
            AccountSdkPlatform[] platforms = new AccountSdkPlatform[arr.length];
            int count = 0;
            for (int i = 0; i < arr.length; i++) {
                AccountSdkPlatform platform = getPlatformByCode(Integer.parseInt(arr[i]));
                if (platform != null) {
                    platforms[count++] = platform;
                }
            }
            if (count == 0) {
                return null;
            }
            platforms = Arrays.copyOf(platforms, count);
            Arrays.sort(platforms, new Comparator<AccountSdkPlatform>() {
                @Override
                public int compare(AccountSdkPlatform o1, AccountSdkPlatform o2) {
                    if (isSubmitted) {
                        // Sorts ascending by weight, so the lowest weight comes first and becomes
                        // the large icon when there is no history.
                        return o1.getWeight().getEn() - o2.getWeight().getEn();
                    }
                    return o1.getWeight().getZh() - o2.getWeight().getZh();
                }
            });
            return platforms;
        } else if (historyFormatString.matches("\\d*")) {
            AccountSdkPlatform platform = getPlatformByCode(Integer.parseInt(historyFormatString));
            if (platform != null) {
                return new AccountSdkPlatform[]{platform};
            }
        }
        return null;
    }

    private AccountSdkPlatform getPlatformByCode(int platformCode) {

        // Linear scan over every enum constant. It returns the first one whose code matches, or
        // null when none does, which callers treat as a code to skip.
        for (AccountSdkPlatform platform : AccountSdkPlatform.values()) {
            if (platform.getCode() == platformCode) {
                return platform;
            }
        }
        return null;
    }


    private void loginWithPlatform(AccountSdkPlatform platform) {

        // Without a network the user sees a toast and the listener is not called.
        if (!NetworkUtils.isNetworkAvailable(AccountSdkPlatformLoginActivity.this)) {
            showToastRes(R.string.accountsdk_error_network);
            return;
        }
        WebAuthListener mAccountListener = AccountSdk.getAccountListener();
        // If no listener is registered, the tap does nothing and shows no feedback.
        if (mAccountListener != null) {
            mAccountListener.onWebLoaded(this, null, platform, 0);
        }
    }

    private void closeScreen() {
        this.finish();
        // The event is posted after finish is called, so the activity is already finishing when
        // subscribers get the close event.
        EventBus.getDefault().post(new AccountCloseEvent());

    }

    private void loginWithQq() {

        // QQ login is only handed to the listener when the QQ package is installed; otherwise a
        // toast explains why nothing happens.
        boolean isInstalledQQ = DeviceUtils.isPackageInstalled("com.tencent.mobileqq");
        if (!isInstalledQQ) {
            showToastRes(R.string.accountsdk_login_qq_uninstalled);
        } else {
            loginWithPlatform(AccountSdkPlatform.QQ);
        }
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L2");
    }


    private void loginWithWechat() {

        // Same check as loginWithQq, using the WeChat package name and its own toast.
        boolean isInstalledWeChat = DeviceUtils.isPackageInstalled("com.tencent.mm");
        if (!isInstalledWeChat) {
            showToastRes(R.string.accountsdk_login_wechat_uninstalled);
        } else {
            loginWithPlatform(AccountSdkPlatform.WECHAT);
        }
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L1");
    }


    private void loginWithPhone() {
        StatisticsHelper.sendEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L6");
        AccountSdkPhoneExtra extra = AccountSdkPhoneExtra.getPhoneExtra(getIntent());
        // A non-empty operator phone number leads to the quick-login screen; otherwise the SMS
        // screen opens with mode 0. Either way the extra from this activity's intent is passed
        // along.
        if (!TextUtils.isEmpty(QuickLoginUtil.getOperatorPhoneNumber(this))) {
            AccountSdkLoginScreenActivity.start(this, extra);
        } else {
            AccountSdkLoginScreenSmsActivity.start(this, 0, extra);
        }
        // The sheet closes after the next screen starts, so back navigation from the phone screen
        // does not come back to it.
        finish();
    }
}
