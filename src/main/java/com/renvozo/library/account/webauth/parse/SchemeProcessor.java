package com.renvozo.library.account.webauth.parse;

import org.json.JSONObject;

/**
 * Handles the data of one command that another app's account SDK broadcast to this one.
 */
public abstract class SchemeProcessor {

    /**
     * @return true when the data was used
     */
    public abstract boolean handle(JSONObject jsonObject);
}
