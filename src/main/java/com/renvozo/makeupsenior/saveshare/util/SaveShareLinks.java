package com.renvozo.makeupsenior.saveshare.util;

/**
 * Pages the save and share page links to.
 */
public class SaveShareLinks {
    /** Page shared along with the picture. */
    public static final String SHARE_LINK = "https://h5.example/makeup/share.html";
    /** The partner beauty service opened from the save page. */
    public static final String GOMEIYAN_LINK = "https://h5.example/makeup/gomeiyan.html";
}
