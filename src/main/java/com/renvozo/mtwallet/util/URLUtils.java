/*
 * Chooses per-environment URLs and edits URL query strings. Three getters each read
 * ApplicationConfigure.checkApiEnvironmentConfig() on every call and map its BETA, PRE or NEW
 * value to one of three constant URLs; any other value gets the NEW one. Three more getters return
 * fixed domain strings. The rest are stateless string helpers: getHost pulls a dotted host out by
 * regex, and addParam, getParam and removeParams append, read and strip query parameters by plain
 * text search, with no encoding or decoding.
 */
package com.renvozo.mtwallet.util;

import android.text.TextUtils;

import com.renvozo.mtwallet.manager.ApplicationConfigure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLUtils {


    /**
     * 获取钱包首页url
     */
    public static String getMyWalletUrl() {
        String url = null;
        switch (ApplicationConfigure.checkApiEnvironmentConfig()){
            // These labels are constants of the enum returned by checkApiEnvironmentConfig, not
            // the String fields BETA, PRE and NEW declared further down.
            case BETA:
                url=BETA_MY_WALLET_URL;
                break;
            case PRE:
                url=PRE_MY_WALLET_URL;
                break;
            case NEW:
                url=MY_WALLET_URL;
                break;
            default:
                url=MY_WALLET_URL;
                break;
        }
        return url;

    }

    //获取钱包首页url
    private static final String BETA_MY_WALLET_URL="https://beta.wallet.vendor.example/wallet/home/index/";//beta

    private static final String PRE_MY_WALLET_URL="https://pre.wallet.vendor.example/wallet/home/index/";//pre

    private static final String MY_WALLET_URL="https://wallet.vendor.example/wallet/home/index/";//new

    /**
     * 获取所有的币列表url
     */
    public static String getCoinListUrl(){
        String url = null;
        switch (ApplicationConfigure.checkApiEnvironmentConfig()){
            case BETA:
                url=BETA_MY_COIN_URL;
                break;
            case PRE:
                url=PRE_MY_COIN_URL;
                break;
            case NEW:
                url=MY_COIN_URL;
                break;
            default:
                url=MY_COIN_URL;
                break;
        }
        return url;
    }

    //获取币列表url
    private static final String BETA_MY_COIN_URL="https://beta-account.site.example/wallet/pay";//beta

    private static final String PRE_MY_COIN_URL="https://pre-account.site.example/wallet/pay";//pre

    private static final String MY_COIN_URL="https://account.site.example/wallet/pay";//new

    /**
     * 获取账号冻结url
     */
    public static String getAccountFrozenUrl(){
        String url = null;
        switch (ApplicationConfigure.checkApiEnvironmentConfig()){
            case BETA:
                url=BETA_ACCOUNT_FROZEN_URL;
                break;
            case PRE:
                url=PRE_ACCOUNT_FROZEN_URL;
                break;
            case NEW:
                url=ACCOUNT_FROZEN_URL;
                break;
            default:
                url=ACCOUNT_FROZEN_URL;
                break;
        }
        return url;
    }


    //获取账号冻结url
    private static final String BETA_ACCOUNT_FROZEN_URL="https://beta-www.site.example/user_free";//beta

    private static final String PRE_ACCOUNT_FROZEN_URL="https://pre-www.site.example/user_free";//pre

    private static final String ACCOUNT_FROZEN_URL="https://www.site.example/user_free";//new


    //domain
    private static final String BETA = "http://beta.www.site.example";

    private static final String PRE = "http://pre.www.site.example";

    private static final String NEW = "https://www.site.example";

    public static String getHost(String url) {
        String resultHost = "";
        if (url != null && !url.trim().equals("")) {
            String regex = "(?<=//|)(([\\w-])+\\.)+\\w+";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcherUrl = pattern.matcher(url);
            if (matcherUrl.find()) {
                resultHost = matcherUrl.group();
            }
        }
        return resultHost;
    }
    /**
     * A null or empty url gives null, but an empty name or a null value throws
     * NullPointerException; an empty value is allowed. The separator is '&' when '?' appears
     * anywhere in url, else '?': x=1 on "a" gives "a?x=1", on "a?y=2" gives "a?y=2&x=1".
     */
    public static String addParam(String url, String paramater, String paramValue) {
        String realUrl = null;
        if (TextUtils.isEmpty(url)) {
            realUrl = null;
        } else if (TextUtils.isEmpty(paramater)) {
            throw new NullPointerException("paramater name is null");
        } else if (paramValue == null) {
            throw new NullPointerException("paramValue name is null");
        } else if (url.contains("?")) {
            realUrl = url + "&" + paramater + "=" + paramValue;
        } else {
            realUrl = url + "?" + paramater + "=" + paramValue;
        }
        return realUrl;
    }

    /**
     * These return the domains with scheme and do not consult checkApiEnvironmentConfig.
     */
    public static String getNewHost() {
        return NEW;
    }

    public static String getBetaHost() {
        return BETA;
    }

    public static String getPreHost() {
        return PRE;
    }

    /**
     * 获取参数值
     */
    public static String getParam(String url, String paramater) {
        String value = null;
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(paramater)) {
                throw new NullPointerException("paramater name is null");
            } else {
                // Appending '=' keeps "id" from matching "idx=", and a match must follow '?', '&' or
                // start the url, so "uid=" is skipped. Only
                // the first occurrence is read, up to the next '&' or the end: "a?x=1&y=2" with
                // "y" gives "2". Returns null when absent.
                paramater += "=";
                int start = url.indexOf(paramater);
                // A match at index 0 ends the loop and is accepted. A rejected match is searched
                // again from start + 1 until indexOf returns -1.
                while (start > 0 && url.charAt(start - 1) != '?' && url.charAt(start - 1) != '&') {
                    start = url.indexOf(paramater, start + 1);
                }
                if (start != -1) {
                    // The value starts just past '=', so "a?x=&y=2" with "x" gives an empty string
                    // rather than null.
                    int startIndex = start + paramater.length();
                    int index = url.indexOf("&", startIndex);
                    int endIndex = index == -1 ? url.length() : index;
                    value = url.substring(startIndex, endIndex);
                }
            }
        }
        return value;
    }

    /**
     * 移除参数
     */
    public static String removeParams(String url, String[] paramNames) {
        if (paramNames != null && paramNames.length > 0) {
            // Builds an alternation such as "(x|y)"; deleteCharAt drops the '|' left after the
            // last name.
            StringBuffer params = new StringBuffer();
            params.append("(");
            for (int i = 0; i < paramNames.length; i++) {
                params.append(paramNames[i]).append("|");
            }
            params.deleteCharAt(params.length() - 1);
            params.append(")");

            // Names go into the regex unescaped. The leading separator is kept: removing "y" from
            // "a?x=1&y=2&z=3" removes "y=2&", giving "a?x=1&z=3".
            String regex = "(?<=&|\\?)" + params.toString() + "=[^&]*&?";

            Pattern pattern = Pattern.compile(regex);
            Matcher matcherUrl = pattern.matcher(url);
            // replaceAll restarts from the beginning, so every occurrence of every listed name is
            // removed.
            if (matcherUrl.find()) {
                url = matcherUrl.replaceAll("");
            }
            // Removing the last parameter leaves its separator, so "a?x=1&y=2" without y becomes
            // "a?x=1&" and then "a?x=1". Removing the only one turns "a?x=1" into "a". Only one
            // trailing character is trimmed.
            if (url.endsWith("?") || url.endsWith("&")) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

}
