package com.renvozo.makeupshare.api;

import com.renvozo.makeupcore.bean.SharePlatformBean;

import java.util.List;

/** The server's answer to the share-platform request: the platforms to offer, in order. */
public class ShareOnlineBean {
    private List<SharePlatformBean> data;

    public List<SharePlatformBean> getData() {
        return data;
    }
}
