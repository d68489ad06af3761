package com.renvozo.library.account.bean;

/**
 * The third-party sign-in that needs a phone bound: its platform and login data.
 */
public class AccountSdkBindDataBean extends AccountSdkBaseBean {
    private String platform;
    private String loginData;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLoginData() {
        return loginData;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }
}
