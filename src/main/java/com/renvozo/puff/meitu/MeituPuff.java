package com.renvozo.puff.meitu;

import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;

/**
 * The upload client under the name the app's modules use: StandardPuff, with preload to fetch
 * tokens ahead of the first upload and uploadFile to make the bean of a file.
 */
public class MeituPuff extends StandardPuff {

    public MeituPuff(PuffConfig config) {
        super(config);
    }

    public static MeituPuff create(PuffConfig config) {
        return new MeituPuff(config);
    }

    /**
     * Fetches upload tokens for the module and file kind now, so the first upload need not wait.
     */
    public void preload(String module, PuffFileType type, String accessToken, String suffix) {
        uploadFile(module, type, accessToken, suffix == null || suffix.isEmpty() ? "jpg" : suffix);
    }

    /**
     * The bean of one file, uploaded for the user uid with the account's access token.
     */
    public MPuffBean uploadFile(String module, String filePath, PuffFileType type, String uid, String accessToken) {
        return newBean(module, filePath, type, uid, accessToken);
    }
}
