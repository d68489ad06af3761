package com.renvozo.puff.meitu;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;

/**
 * A file to upload through StandardPuff: its options carry the account's access token and the
 * user agent of the module.
 */
public class MPuffBean extends PuffBean {

    public MPuffBean(String module, String filePath, PuffFileType puffFileType, PuffOption puffOption) {
        super(module, filePath, puffFileType, puffOption);
    }

    public String getAccessToken() {
        Object token = getPuffOption().getExtra("accessToken");
        return token == null ? null : String.valueOf(token);
    }
}
