/*
 * Builds a resume record key from a fixed prefix and the file's contents: the prefix, an
 * underscore and the first 10 hex digits of the file's MD5. The key argument only appears in the
 * debug log.
 */
package com.renvozo.puff.uploader.library.recorder;

import android.text.TextUtils;

import com.renvozo.puff.log.PuffLogger;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class HashKeyGenerator implements KeyGenerator {
    private final String prefix;
    public HashKeyGenerator(String tokenRsp) {
        this.prefix = tokenRsp;
    }
    @Override
    public String generate(String key, File file) {
        String fileRecordKey;
        String md5 = fileMd5(file);
        // An MD5 is 32 hex digits, so taking 10 stays in range. If hashing failed, md5 is null and
        // the key becomes prefix_null.
        if (!TextUtils.isEmpty(md5)){
            fileRecordKey = md5.substring(0, 10);
        } else {
            fileRecordKey = md5;
        }
        fileRecordKey = String.format("%s_%s", prefix, fileRecordKey);
        PuffLogger.debug("gen key[%s], file[%s], hashkey[%s]", key, file.getAbsolutePath(), fileRecordKey);
        return fileRecordKey;
    }

    /**
     * 计算文件的 MD5 的值
     */
    public static String fileMd5(File file) {
        String value = null;
        // Directories and missing paths return null without reading anything.
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // The file is read in 1 KB pieces, so it is never held in memory whole.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                value = toHexString(digest.digest());
            } catch (Exception e) {
                PuffLogger.debug(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return value;
    }

    /**
     * 获取摘要的 String 值
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                int val = bytes[i] & 0xff;
                // Each byte becomes two digits, with a leading zero below 16, so 10 gives "0a".
                if (val < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(val));
            }
            return sb.toString();
        } else {
            // Null or empty input gives null, not an empty string.
            return null;
        }
    }
}
