/*
 * Stores resume records as files in one cache directory, each named by the SHA-1 hex of its key.
 * put overwrites the file and remove deletes it. get reads the file whole, unless it is older than
 * 48 hours, in which case it is deleted and get returns null.
 */
package com.renvozo.puff.uploader.library.recorder;

import com.renvozo.puff.log.PuffLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Date;

public class FileChunkRecorder implements ChunkRecorder {
    public String cacheDir;

    public FileChunkRecorder(String cacheDir) throws IOException {
        this.cacheDir = cacheDir;
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            // Construction fails with IOException if mkdirs fails or if the path exists but is not
            // a directory.
            if (!dir.mkdirs()) {
                throw new IOException("mkdir failed");
            }
        } else if (!dir.isDirectory()) {
            throw new IOException("does not mkdir");
        }
    }

    private boolean isExpired(File file) {
        // 48 小时
        return (file.lastModified() + 1000 * 60 * 60 * 48) < (new Date().getTime());
    }

    @Override
    public void put(String key, byte[] data) {
        File file = new File(cacheDir, hashKey(key));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Write errors are only logged, and the stream is still closed below.
            fos.write(data);
        } catch (IOException ex) {
            PuffLogger.debug(ex);
        }

        if (fos != null) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException ex) {
                PuffLogger.debug(ex);
            }
        }
    }

    @Override
    public byte[] get(String key) {
        byte[] data = null;

        File file = new File(cacheDir, hashKey(key));

        if (isExpired(file)) {
            file.delete();
            return null;
        }

        FileInputStream fis = null;
        int bytesRead = 0;
        data = new byte[(int) file.length()];
        try {
            fis = new FileInputStream(file);
            bytesRead = fis.read(data);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // An empty file or a failed read leaves bytesRead at 0, which yields null.
        if (bytesRead == 0) {
            data = null;
        }
        return data;
    }

    @Override
    public void remove(String key) {
        File file = new File(cacheDir, hashKey(key));
        file.delete();
    }

    private static String hashKey(String key) {
        String hashKey = null;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            byte[] data = mDigest.digest(key.getBytes());

            StringBuffer sBuffer = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                // Adding 0x100 and dropping the first digit pads each byte to two hex digits; for
                // example 0x0a becomes "10a", then "0a".
                sBuffer.append(Integer.toString((data[i] & 0xff) + 0x100, 16).substring(1));
            }
            hashKey = sBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return hashKey;
    }
}
