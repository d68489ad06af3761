/*
 * Builds authenticated POST requests to the account service and reports results through the
 * DialogRequestCallback the caller passes in. Each request starts with the access token and client
 * id, adds only the profile fields that are set, and goes to a host chosen by the tester flag.
 */
package com.renvozo.makeupaccount.util;

import android.text.TextUtils;

import com.renvozo.makeupaccount.bean.AccountResponseBean;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.bean.UserInfoParameters;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.UrlParams;

public class AccountUpdateApi extends BaseApiRequest {

    /**
     * Reads both values from AccountUtils on each call, so a request carries whatever the account
     * SDK returns at that moment.
     */
    private UrlParams buildAuthParams() {
        UrlParams urlParams = new UrlParams();
        String accessToken = AccountUtils.getAccessToken();
        urlParams.put("access_token", accessToken);
        urlParams.put("client_id", AccountUtils.getClientId());
        return urlParams;
    }


    /**
     * Changes urlParams in place and also returns it, creating one when it is null. Empty strings,
     * a null or non-positive gender and negative location ids are left out, so the server only
     * receives fields the caller set. parameters must be non-null.
     */
    private UrlParams appendUserInfo(UrlParams urlParams,UserInfoParameters parameters){
        if(urlParams==null){
            urlParams = new UrlParams();
        }

        if(!TextUtils.isEmpty(parameters.getName())){
            urlParams.put("name", parameters.getName());
        }

        if(!TextUtils.isEmpty(parameters.getAvatar())) {
            urlParams.put("avatar", parameters.getAvatar());
        }

        if(parameters.getGender()!=null && parameters.getGender() > 0){
            urlParams.put("gender", parameters.getGender().intValue());
        }

        // Only birthdays that contain a dash are sent, rewritten with slashes, e.g. YYYY-MM-DD
        // becomes YYYY/MM/DD.
        if(!TextUtils.isEmpty(parameters.getBirthday()) && parameters.getBirthday().contains("-")) {
            urlParams.put("birthday", parameters.getBirthday().replaceAll("-", "/"));
        }
        // Location ids use -1 as unset, so an id of 0 is still sent.
        if(parameters.getCountry_id()!=null && parameters.getCountry_id()>-1){
            urlParams.put("country", parameters.getCountry_id().intValue());
        }
        if(parameters.getProvince_id()!=null && parameters.getProvince_id()>-1){
            urlParams.put("province", parameters.getProvince_id().intValue());
        }
        if(parameters.getCity_id()!=null && parameters.getCity_id()>-1){
            urlParams.put("city", parameters.getCity_id().intValue());
        }
        return urlParams;
    }

    private String getBaseUrl2() {
        return AppConfig.isForTester() ? "https://apitest.service.example/" : "https://api.service.example/";
    }

    public void updateUserInfo(UserInfoParameters parameters, DialogRequestCallback<AccountResponseBean> callback){
        // A null parameters sends nothing and never calls callback.
        if(parameters!=null){
            UrlParams urlParams = buildAuthParams();
            appendUserInfo(urlParams,parameters);
            String serverUrl = getBaseUrl2() + "account/update";
            requestWithoutFiles(serverUrl, urlParams, "POST", callback);
        }
    }



    /**
     * Posts the same auth-only parameters to the show endpoint, and the response is parsed into an
     * AccountUser.
     */
    public void fetchUserInfo(DialogRequestCallback<AccountUser> callback){
        UrlParams urlParams = buildAuthParams();
        String serverUrl = getBaseUrl2() + "account/show";
        requestWithoutFiles(serverUrl, urlParams, "POST", callback);
    }


}
