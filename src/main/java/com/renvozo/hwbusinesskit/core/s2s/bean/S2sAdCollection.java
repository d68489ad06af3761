/*
 * Response body that carries its list of S2sAd entries in data, with constants holding the code
 * "0" and the message "OK".
 */
package com.renvozo.hwbusinesskit.core.s2s.bean;

import java.util.ArrayList;

public class S2sAdCollection extends S2sResponse {

    public static final String MESSAGE_OK = "OK";
    public static final String CODE_OK = "0";
    private ArrayList<S2sAd> data;

    public ArrayList<S2sAd> getData() {
        return data;
    }

    public void setData(ArrayList<S2sAd> data) {
        this.data = data;
    }

}
