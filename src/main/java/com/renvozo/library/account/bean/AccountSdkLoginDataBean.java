package com.renvozo.library.account.bean;

/**
 * Look of the login screens as the host app sets it.
 */
public class AccountSdkLoginDataBean extends AccountSdkBaseBean {
    private int tickColor;

    public int getTickColor() {
        return tickColor;
    }

    public void setTickColor(int tickColor) {
        this.tickColor = tickColor;
    }
}
