package com.renvozo.mtmfgj.push.innerpush;

/**
 * State of the recommend chain on the home page in this session.
 */
public class RecommendUtil {

    /**
     * Set once the inner push answer has been received this session, so home asks the server
     * for its messages.
     */
    public static volatile boolean hasCheckPush = false;
}
