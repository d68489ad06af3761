/*
 * Decides which sign-in option icons appear on each login-related screen and handles taps on them.
 * A per-page, per-language list of option codes is read from the active IconInfo, stripped of the
 * codes of the platforms returned by AccountSdk.getPlatformList(), and turned into drawable IDs
 * for a GridView. With five or more options, the grid shows three of them plus a "more" cell, and
 * that cell opens a bottom popup holding the full list. A tap either starts an email, SMS or phone
 * screen or hands the code to the activity. All state is static and shared, so the active
 * IconInfo, the last local value and the open popup are global across screens.
 */
package com.renvozo.library.account.util.login;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkRegisterPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkConfigBean.IconInfo;
import com.renvozo.library.account.bean.AccountSdkIcon;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.network.StatisticsHelper;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.GsonUtils;
import com.renvozo.library.account.util.KeyboardUtils;
import com.renvozo.library.account.util.PopupWindowHelper;
import com.renvozo.library.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ThirdLoginHelper {
    /**
     * Built-in page configuration: each page key holds an "en" and a "zh" comma-separated list of
     * option codes. An empty string gives that page no icons for that language, because
     * getPageCodes turns the single empty token into null.
     */
    private static String pageConfigJson =
            "{\n"
                    + "      \"page_login\": {\n"
                    + "        \"en\": \"\",\n"
                    + "        \"zh\": \"103,101,107,102,104,105\"\n"
                    + "      },\n"
                    + "      \"page_sms\": {\n"
                    + "        \"en\": \"104,105,108,102,103,101\",\n"
                    + "        \"zh\": \"103,101,108,102,104,105\"\n"
                    + "      },\n"
                    + "      \"page_phone\": {\n"
                    + "        \"en\": \"104,105,106,102,103,101\",\n"
                    + "        \"zh\": \"103,101,102,104,105\"\n"
                    + "      },\n"
                    + "      \"page_ex_login_history\": {\n"
                    + "        \"en\": \"104,105,107,102\",\n"
                    + "        \"zh\": \"103,101,107,102\"\n"
                    + "      },\n"
                    + "      \"page_email\": {\n"
                    + "        \"en\": \"104,105,108,102,103,101\",\n"
                    + "        \"zh\": \"\"\n"
                    + "      },\n"
                    + "      \"page_safety\": {\n"
                    + "        \"en\": \"104,105,102,103,101\",\n"
                    + "        \"zh\": \"103,101,102,104,105\"\n"
                    + "      }\n"
                    + "    }";
    /**
     * Parsed once when the class loads.
     */
    private static IconInfo defaultIconInfo = GsonUtils.fromJson(pageConfigJson, IconInfo.class);
    /**
     * Starts as the very same object as defaultIconInfo, so filterPagesByPlatform's setters change
     * the object returned by getDefaultIconInfo until setIconInfo installs another one.
     */
    @NonNull
    private static IconInfo iconInfo = defaultIconInfo;
    /**
     * Not a column count: it is the last local value passed to fillThirdGrid, kept so that
     * showThirdPopup fills its grid for the same language.
     */
    private static int gridColumns;
    /**
     * The single popup that can be open; the dismiss listener sets it back to null, so a later tap
     * on "more" builds a new one.
     */
    @Nullable
    private static PopupWindow thirdPopup;

    /**
     * Builds a JSON array of lowercase platform names from the page_safety list. A localeIndex of
     * 0 selects the en list and any other value selects zh. Only codes equal to the QQ, SINA,
     * WECHAT, FACEBOOK or GOOGLE icon values produce an entry; any other code is skipped. Parsing
     * errors are printed and give an empty or partial array rather than an exception.
     */
    public static JsonArray getThirdForWeb(int localeIndex) {
        filterPagesByPlatform();
        JsonArray webThirdArray = new JsonArray();
        String[] pageCodes = null;
        try {
            // 0 为英文配置，其他为中文配置
            if (localeIndex == 0) {
                pageCodes = ThirdLoginHelper.getIconInfo().page_safety.en.split(",");
            } else {
                pageCodes = ThirdLoginHelper.getIconInfo().page_safety.zh.split(",");
            }
            // An empty config string splits into one empty token, so the loop runs once, matches
            // nothing, and the result is an empty array.
            if (pageCodes.length > 0) {
                for (String pageCode : pageCodes) {
                    if (pageCode.equals(AccountSdkIcon.QQ.getValue())) {
                        webThirdArray.add("qq");
                    } else if (pageCode.equals(AccountSdkIcon.SINA.getValue())) {
                        webThirdArray.add("weibo");
                    } else if (pageCode.equals(AccountSdkIcon.WECHAT.getValue())) {
                        webThirdArray.add("wechat");
                    } else if (pageCode.equals(AccountSdkIcon.FACEBOOK.getValue())) {
                        webThirdArray.add("facebook");
                    } else if (pageCode.equals(AccountSdkIcon.GOOGLE.getValue())) {
                        webThirdArray.add("google");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // pageCodes is still null here if reading the config threw before the split, so the log is
        // skipped.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            if (pageCodes != null) {
                AccountSdkLog.debug("getThirdForWeb:" + Arrays.toString(pageCodes));
            }
        }
        return webThirdArray;
    }

    /**
     * Returns the config parsed from pageConfigJson, which is the same instance iconInfo holds
     * until setIconInfo is given a non-null value.
     */
    @NonNull
    public static IconInfo getDefaultIconInfo() {
        return defaultIconInfo;
    }

    /**
     * 按照平台过滤
     */
    private static synchronized void filterPagesByPlatform() {
        // Removes from every page's en and zh lists each code that appears among the platform
        // codes, and writes the results back through the list setters. It runs before each read in
        // getThirdForWeb, setIconInfo and fillThirdGrid. It holds the class lock, so two filter
        // passes never interleave.
        final List<AccountSdkPlatform> accountSdkPlatforms = AccountSdk.getPlatformList();
        // With no platform list, or an empty one, nothing is removed and the config stays as it
        // is.
        if (accountSdkPlatforms != null && !accountSdkPlatforms.isEmpty()) {
            // Codes are compared as strings, so each platform code is converted with
            // String.valueOf to match the config entries.
            final HashSet<String> excludeIcons = new HashSet<>();
            for (AccountSdkPlatform platform : accountSdkPlatforms) {
                excludeIcons.add(String.valueOf(platform.getCode()));
            }
            {
                //过滤邮箱列表
                List<String> emailEnList = iconInfo.page_email.getEn();
                List<String> emailZhList = iconInfo.page_email.getZh();
                iconInfo.page_email.setEn(removeExcluded(emailEnList, excludeIcons));
                iconInfo.page_email.setZh(removeExcluded(emailZhList, excludeIcons));
            }
            {
                //过滤登录历史列表
                List<String> histroyEnList = iconInfo.page_ex_login_history.getEn();
                List<String> histroyZhList = iconInfo.page_ex_login_history.getZh();
                iconInfo.page_ex_login_history.setEn(removeExcluded(histroyEnList, excludeIcons));
                iconInfo.page_ex_login_history.setZh(removeExcluded(histroyZhList, excludeIcons));
            }
            {
                //过滤登录列表
                List<String> loginEnList = iconInfo.page_login.getEn();
                List<String> loginZhList = iconInfo.page_login.getZh();
                iconInfo.page_login.setZh(removeExcluded(loginZhList, excludeIcons));
                iconInfo.page_login.setEn(removeExcluded(loginEnList, excludeIcons));
            }
            {
                //过滤手机登录列表
                List<String> phoneEnList = iconInfo.page_phone.getEn();
                List<String> phoneZhList = iconInfo.page_phone.getZh();
                iconInfo.page_phone.setEn(removeExcluded(phoneEnList, excludeIcons));
                iconInfo.page_phone.setZh(removeExcluded(phoneZhList, excludeIcons));
            }
            {
                //过滤安全登录列表
                List<String> safetyEnList = iconInfo.page_safety.getEn();
                List<String> safetyZhList = iconInfo.page_safety.getZh();
                iconInfo.page_safety.setEn(removeExcluded(safetyEnList, excludeIcons));
                iconInfo.page_safety.setZh(removeExcluded(safetyZhList, excludeIcons));
            }
            {
                //过滤短信列表
                List<String> smsEnList = iconInfo.page_sms.getEn();
                List<String> smsZhList = iconInfo.page_sms.getZh();
                iconInfo.page_sms.setEn(removeExcluded(smsEnList, excludeIcons));
                iconInfo.page_sms.setZh(removeExcluded(smsZhList, excludeIcons));
            }
        }

    }

    /**
     * Returns a new list holding the input minus null entries and any entry in excludeIcons. For
     * example, ["a", null, "b"] with {"b"} gives ["a"]. The input list itself is never modified.
     */
    private static List<String> removeExcluded(@Nullable List<String> iconEnList, @NonNull HashSet<String> excludeIcons) {
        if (iconEnList != null && !iconEnList.isEmpty()) {
            // Removal happens on this copy through the iterator, which avoids changing a list the
            // caller may still hold and avoids a concurrent-modification error from removing
            // inside a for-each.
            ArrayList<String> webAppIcons = new ArrayList<>(iconEnList);
            Iterator<String> iterator = webAppIcons.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next == null || excludeIcons.contains(next)) {
                    iterator.remove();
                }
            }
            return webAppIcons;
        }
        // A null or empty input is returned as the same reference, so a null list stays null.
        return iconEnList;
    }

    /**
     * 设置图标配置，为空时使用默认配置
     */
    public static void setIconInfo(IconInfo iconInfo) {
        // A null argument falls back to defaultIconInfo. The check below tests the parameter, not
        // the field, so only a caller-supplied config is logged.
        ThirdLoginHelper.iconInfo = iconInfo == null ? defaultIconInfo : iconInfo;
        if (iconInfo != null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info("setIconInfo:" + "\n" + GsonUtils.toJson(iconInfo) + "\n");
            }
        }
        // Filtering right away means later reads see the new config with the platform codes
        // already removed.
        filterPagesByPlatform();
    }

    /**
     * Fills gvThird with the icons for pageType in language local, where 0 means en and any other
     * value means zh. maxOneRow true shows every option. False caps the row at four cells, with
     * "more" last when there are five or more, and also sizes the columns to the icon count.
     */
    public static void fillThirdGrid(AccountSdkLoginBaseActivity activity, GridView gvThird, int pageType, int local, boolean maxOneRow, SceneType sceneType, @Nullable AccountSdkPhoneExtra phoneExtra) {
        // Saved before anything else so that a popup opened later from this grid uses the same
        // language.
        ThirdLoginHelper.gridColumns = local;
        filterPagesByPlatform();
        // maxOneRow is forwarded as isPopup, so a full-list grid keeps the column count from its
        // layout, while a capped grid gets one column per icon.
        if (maxOneRow) {
            bindGridAdapter(activity, gvThird, getIconResIds(pageType, local), getPageCodes(pageType, local), pageType, sceneType, true, phoneExtra);
        } else {
            bindGridAdapter(activity, gvThird, getIconResIdsWithMore(pageType, local), getPageCodesWithMore(pageType, local), pageType, sceneType, false, phoneExtra);
        }
    }

    /**
     * icons and codes are built by separate calls and must have equal length and order, because a
     * click at position N looks up codes[N]. If there are no icons, nothing is set, and the grid
     * keeps any adapter and listener it had before.
     */
    private static void bindGridAdapter(AccountSdkLoginBaseActivity activity, GridView gvThird, final int[] icons, final String[] codes, final int pageType, final SceneType sceneType, final boolean isPopup, @Nullable AccountSdkPhoneExtra extra) {
        if (icons != null && icons.length > 0) {
            if (!isPopup) {
                gvThird.setNumColumns(icons.length);
            }
            gvThird.setAdapter(new ThirdIconAdapter(icons, codes, activity));
            gvThird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped cell is passed as the anchor, and showThirdPopup uses it to
                    // position the popup when the code is "more".
                    onThirdIconClick(activity, view, codes[position], pageType, sceneType, isPopup, extra);
                }
            });
        }
    }

    /**
     * Maps each page code to a drawable ID in the same order; returns null when the page has no
     * codes.
     */
    private static int[] getIconResIds(int pageType, int local) {
        final String[] pageCodes = ThirdLoginHelper.getPageCodes(pageType, local);
        int[] iconResIds = null;
        if (pageCodes != null && pageCodes.length > 0) {
            iconResIds = new int[pageCodes.length];
            for (int i = 0; i < pageCodes.length; i++) {
                iconResIds[i] = getIconResId(pageCodes[i]);
            }
        }
        return iconResIds;
    }

    /**
     * Chooses the config list for pageType: 128 is page_login, 129 is page_sms, 130 is page_phone,
     * and both 131 and 260 are page_email. Any other type returns null. local 0 reads en, and any
     * other value reads zh. page_safety and page_ex_login_history are never read here.
     */
    private static String[] getPageCodes(int pageType, int local) {
        String[] pageCodes = null;
        try {
            if (pageType == 128) {
                if (local == 0) {
                    pageCodes = ThirdLoginHelper.getIconInfo().page_login.en.split(",");
                } else {
                    pageCodes = ThirdLoginHelper.getIconInfo().page_login.zh.split(",");
                }
            } else if (pageType == 129) {
                if (local == 0) {
                    pageCodes = ThirdLoginHelper.getIconInfo().page_sms.en.split(",");
                } else {
                    pageCodes = ThirdLoginHelper.getIconInfo().page_sms.zh.split(",");
                }
            } else if (pageType == 130) {
                if (local == 0) {
                    pageCodes = ThirdLoginHelper.getIconInfo().page_phone.en.split(",");
                } else {
                    pageCodes = ThirdLoginHelper.getIconInfo().page_phone.zh.split(",");
                }
            } else if (pageType == 131 || pageType == 260) {
                if (local == 0) {
                    pageCodes = ThirdLoginHelper.getIconInfo().page_email.en.split(",");
                } else {
                    pageCodes = ThirdLoginHelper.getIconInfo().page_email.zh.split(",");
                }
            }
        } catch (Exception e) {
            // A failure, such as a null list string, is only printed; pageCodes stays null and the
            // method returns null.
            e.printStackTrace();
        }
        // "".split(",") yields [""], not an empty array. For example, page_login.en in the
        // built-in config is "", so pageType 128 with local 0 returns null and no grid is bound.
        if (pageCodes != null && pageCodes.length == 1 && pageCodes[0].isEmpty()) {
            return null;
        }
        return pageCodes;
    }

    /**
     * Compares the code with each AccountSdkIcon value in turn and returns the matching drawable.
     */
    private static int getIconResId(String code) {
        final int iconResId;
        if (code.equals(AccountSdkIcon.QQ.getValue())) {
            iconResId = R.drawable.accountsdk_login_qq_ic;
        } else if (code.equals(AccountSdkIcon.SINA.getValue())) {
            iconResId = R.drawable.accountsdk_login_sina_ic;
        } else if (code.equals(AccountSdkIcon.WECHAT.getValue())) {
            iconResId = R.drawable.accountsdk_login_wechat_ic;
        } else if (code.equals(AccountSdkIcon.FACEBOOK.getValue())) {
            iconResId = R.drawable.accountsdk_login_facebook_ic;
        } else if (code.equals(AccountSdkIcon.GOOGLE.getValue())) {
            iconResId = R.drawable.accountsdk_login_google_ic;
        } else if (code.equals(AccountSdkIcon.EMAIL.getValue())) {
            iconResId = R.drawable.accountsdk_login_email_ic;
        } else if (code.equals(AccountSdkIcon.SMS.getValue())) {
            iconResId = R.drawable.accountsdk_login_sms_ic;
        } else if (code.equals(AccountSdkIcon.PHONE.getValue())) {
            iconResId = R.drawable.accountsdk_login_phone_ic;
        } else if (code.equals(AccountSdkIcon.MORE.getValue())) {
            iconResId = R.drawable.accountsdk_login_more_ic;
        } else {
            // An unknown code still gets a grid cell, but with resource 0 instead of an icon.
            iconResId = 0;
        }
        return iconResId;
    }

    /**
     * Up to four icons pass through unchanged. From five upward, the first three are kept and the
     * "more" drawable is added. For example, six codes give three icons plus "more", four cells in
     * total.
     */
    private static int[] getIconResIdsWithMore(int pageType, int local) {
        final int[] iconResIds = getIconResIds(pageType, local);
        int[] resIdsWithMore = null;
        if (iconResIds != null && iconResIds.length > 0) {
            if (iconResIds.length < 5) {
                resIdsWithMore = iconResIds;
            } else {
                resIdsWithMore = new int[4];
                System.arraycopy(iconResIds, 0, resIdsWithMore, 0, 3);
                resIdsWithMore[3] = getIconResId(AccountSdkIcon.MORE.getValue());
            }
        }
        return resIdsWithMore;
    }

    /**
     * Applies the same cut-off as getIconResIdsWithMore, so the fourth code is MORE exactly where
     * the fourth icon is the "more" drawable.
     */
    private static String[] getPageCodesWithMore(int pageType, int local) {
        final String[] pageCodes = getPageCodes(pageType, local);
        String[] codesWithMore = null;
        if (pageCodes != null && pageCodes.length > 0) {
            if (pageCodes.length < 5) {
                codesWithMore = pageCodes;
            } else {
                codesWithMore = new String[4];
                System.arraycopy(pageCodes, 0, codesWithMore, 0, 3);
                codesWithMore[3] = AccountSdkIcon.MORE.getValue();
            }
        }
        return codesWithMore;
    }

    /**
     * Opens the full option list as a full-width sheet at the bottom of the anchor's window.
     * Nothing happens while a popup is already showing.
     */
    private static void showThirdPopup(final AccountSdkLoginBaseActivity activity, View anchorView, final int pageType, final SceneType sceneType, @Nullable AccountSdkPhoneExtra extra) {
        if (thirdPopup == null || !thirdPopup.isShowing()) {
            View popupView = LayoutInflater.from(activity).inflate(R.layout.accountsdk_login_third_all_layout, null);
            GridView gvThird = (GridView) popupView.findViewById(R.id.gv_third);
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) gvThird.getLayoutParams());
            // 26 dp is converted to pixels once and used for both the top and bottom margin of the
            // grid.
            layoutParams.topMargin = DensityUtil.dip2px(26.0F);
            layoutParams.bottomMargin = layoutParams.topMargin;
            gvThird.setLayoutParams(layoutParams);
            // maxOneRow true lists every option and marks the grid as a popup, so a tap inside
            // closes this popup first.
            fillThirdGrid(activity, gvThird, pageType, gridColumns, true, sceneType, extra);
            thirdPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            thirdPopup.setAnimationStyle(R.style.accountsdk_popup_window_animation);
            // A background drawable is set along with focus and outside-touch handling, so a tap
            // outside the popup can dismiss it.
            thirdPopup.setBackgroundDrawable(new BitmapDrawable());
            thirdPopup.setFocusable(true);
            if (Build.VERSION.SDK_INT >= 3) {
                thirdPopup.setOutsideTouchable(true);
            }
            thirdPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            // The window behind is dimmed while the popup shows; the dismiss listener resets the
            // dim to 0.
            PopupWindowHelper.setWindowDimAmount(thirdPopup, 0.5f);
            thirdPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The field is cleared after the dim is reset, which lets the check at the top
                    // of showThirdPopup build a fresh popup next time.
                    PopupWindowHelper.setWindowDimAmount(thirdPopup, 0f);
                    thirdPopup = null;
                }
            });
            popupView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    thirdPopup.dismiss();
                }
            });
        }
    }

    /**
     * Dispatches a tapped code. Email, SMS and phone each send a statistics event and start their
     * screen. "More" opens the popup. Every other code goes to activity.onThirdPartyClick.
     */
    private static void onThirdIconClick(final AccountSdkLoginBaseActivity activity, View anchorView, String code, final int pageType, final SceneType sceneType, final boolean isPopup,
                                         @Nullable AccountSdkPhoneExtra extra) {
        // Closing the popup before acting keeps it from staying over the screen that the tap
        // starts.
        if (isPopup && thirdPopup != null && thirdPopup.isShowing()) {
            thirdPopup.dismiss();
        }
        // 页面类型含 0x80 位时按登录页统计
        if (code.equals(AccountSdkIcon.EMAIL.getValue())) {
            // The event is tagged login when pageType has bit 0x80 set. This is true for 128
            // through 131. For 260 (0x104) the bit is clear, so 260 is tagged register and starts
            // the register email screen.
            if ((pageType & 0x80) != 0) {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L11", "page=login");
                AccountSdkLoginEmailActivity.start(activity, extra);
            } else {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L11", "page=register");
                AccountSdkRegisterEmailActivity.start(activity, extra);
            }
        } else if (code.equals(AccountSdkIcon.SMS.getValue())) {
            if ((pageType & 0x80) != 0) {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L6", "page=login");
            } else {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L6", "page=register");
            }
            // SMS starts the same screen for login and register; only the event value differs.
            AccountSdkLoginSmsActivity.start(activity, extra);
        } else if (code.equals(AccountSdkIcon.PHONE.getValue())) {
            if ((pageType & 0x80) != 0) {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L12", "page=login");
            } else {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L12", "page=register");
            }
            // Only pageType 260 opens phone registration. Other types, including ones without the
            // 0x80 bit, open phone login.
            if (pageType == 260) {
                AccountSdkRegisterPhoneActivity.start(activity, extra);
            } else {
                AccountSdkLoginPhoneActivity.start(activity, extra);
            }
        } else if (code.equals(AccountSdkIcon.MORE.getValue())) {
            if ((pageType & 0x80) != 0) {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L10", "page=login");
            } else {
                StatisticsHelper.sendEventWithValue(sceneType, "2", "2", "C2A2L10", "page=register");
            }
            // The keyboard is hidden first so the bottom popup is not drawn under it.
            KeyboardUtils.hideKeyboard(activity);
            showThirdPopup(activity, anchorView, pageType, sceneType, extra);
        } else {
            // Codes other than email, SMS, phone and "more" are left to the activity, together
            // with the page type and scene.
            activity.onThirdPartyClick(code, pageType, sceneType);
        }
    }

    @NonNull
    public static IconInfo getIconInfo() {
        return iconInfo;
    }

    /**
     * Looks up the AccountSdkPlatform whose code, as a string, equals code, and returns its label
     * string resource.
     */
    private static int getPlatformTitleRes(String code) {
        AccountSdkPlatform accountSdkPlatform = null;
        AccountSdkPlatform[] accountSdkPlatforms = AccountSdkPlatform.values();
        for (AccountSdkPlatform platform : accountSdkPlatforms) {
            if (String.valueOf(platform.getCode()).equals(code)) {
                accountSdkPlatform = platform;
                break;
            }
        }

        if (accountSdkPlatform != null) {
            switch (accountSdkPlatform) {
                case SINA:
                    return R.string.accountsdk_login_sina;

                case QQ:
                    return R.string.accountsdk_platform_qq;

                case WECHAT:
                    return R.string.accountsdk_login_weixin;

                case FACEBOOK:
                    return R.string.accountsdk_platform_facebook;

                case GOOGLE:
                    return R.string.accountsdk_platform_google;

                case PHONE_PASSWORD:
                    return R.string.accountsdk_platform_phone;

                case EMAIL:
                    return R.string.accountsdk_platform_email;

                case SMS:
                    return R.string.accountsdk_platform_sms;
            }
        }

        // -1 means no label: the code matches no platform, or matches one that the switch above
        // does not handle.
        return -1;
    }

    /**
     * Caches a cell's icon and label views in the view tag, so recycled cells skip findViewById.
     */
    private static class IconViewHolder {
        ImageView icon;
        TextView label;
    }

    /**
     * Grid adapter that draws one cell per drawable ID; codes decides each cell's label.
     */
    private static class ThirdIconAdapter extends BaseAdapter {
        private final int[] iconResIds;
        private final Context context;
        private final String[] codes;

        private ThirdIconAdapter(int[] iconResIds, String[] codes, Context context) {
            this.iconResIds = iconResIds;
            this.context = context;
            this.codes = codes;
        }

        @Override
        public int getCount() {
            // The count comes from iconResIds, so codes must be at least as long; the label lookup
            // below checks position < codes.length.
            return iconResIds != null ? iconResIds.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the drawable resource ID boxed as an Integer.
            return iconResIds[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IconViewHolder iconViewHolder;
            if (convertView == null) {
                // Inflating with the parent and false uses the grid's layout params without
                // attaching the view, which the adapter contract requires.
                convertView = LayoutInflater.from(context).inflate(R.layout.accountsdk_login_third_item, parent, false);
                iconViewHolder = new IconViewHolder();
                convertView.setTag(iconViewHolder);
                iconViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_login_third_icon);
                iconViewHolder.label = (TextView) convertView.findViewById(R.id.tv_login_third_name);
            } else {
                iconViewHolder = (IconViewHolder) convertView.getTag();
            }
            iconViewHolder.icon.setImageResource(iconResIds[position]);
            // A platform label takes priority. The "more" text is used only when the cell shows
            // the "more" drawable and no platform matched.
            if (codes != null && position < codes.length) {
                final int resId = getPlatformTitleRes(codes[position]);
                if (resId != -1) {
                    iconViewHolder.label.setText(resId);
                } else if (R.drawable.accountsdk_login_more_ic == iconResIds[position]) {
                    iconViewHolder.label.setText(R.string.accountsdk_login_more);
                }
            }
            return convertView;
        }
    }
}
