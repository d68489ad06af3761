/*
 * Stand-in for the image engine's file crypt utility (native, not part of the build). It decrypts
 * nothing: a plain file's bytes come back unchanged; for an encrypted file it answers null.
 */
package com.renvozo.core.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CryptUtil {

    /**
     * @param path      the file to read
     * @param encrypted whether the file is encrypted; the stand-in can't decrypt and answers null then
     * @return the file's bytes, or null when it can't be read
     */
    public static byte[] deCryptFile2Bytes(String path, boolean encrypted) {
        if (path == null || encrypted) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
