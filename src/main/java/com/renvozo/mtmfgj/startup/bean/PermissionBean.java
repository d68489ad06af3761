/*
 * Plain holder for one row of the permission dialog: an icon resource, a title and a message, read
 * by PermissionAdapter when binding a row.
 */
package com.renvozo.mtmfgj.startup.bean;

import com.renvozo.makeupcore.util.UnProguard;

/**
 * 权限弹框框
 */
public class PermissionBean implements UnProguard{

    private int iconResId;
    private String title;
    private String msg;

    /**
     * All three values may be replaced later through the setters; a row only shows new values when
     * the list is bound again.
     */
    public PermissionBean(int iconResId, String title, String msg){
        this.iconResId = iconResId;
        this.title = title;
        this.msg = msg;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
