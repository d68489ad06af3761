package com.renvozo.makeupsenior.util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the prepared (encrypted) bytes of an upload picture back to its file.
 */
public class PicEncryptHelper {

    /** False when there are no bytes or the file can't be written. */
    public static boolean saveEncrypted(String path, byte[] data) {
        if (path == null || data == null || data.length == 0) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }
}
