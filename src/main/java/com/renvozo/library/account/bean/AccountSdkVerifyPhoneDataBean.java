package com.renvozo.library.account.bean;

/**
 * A phone number under verification and where the verification came from.
 */
public class AccountSdkVerifyPhoneDataBean extends AccountSdkBaseBean {
    private String phoneCC;
    private String phoneNum;
    private String captcha;
    private int from;
    private String platform;
    private String loginData;
    private String pwd;

    public String getPhoneCC() {
        return phoneCC;
    }

    public void setPhoneCC(String phoneCC) {
        this.phoneCC = phoneCC;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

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

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
