/*
 * Writes one Serializable object to a file path with Java object serialization and reads it back,
 * turning each failure into a logged error and a false or null result instead of an exception.
 * Both methods open and close their own streams on every call, so nothing is kept between calls.
 */
package com.renvozo.library.camera.statistics.storage;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectFileUtil {

    /**
     * 保存Serializable对象到指定路径
     *
     * @param obj     需要序列化，保存的对象
     * @param address 保存地址
     * @return 是否保存成功
     */
    public static boolean saveObject(Serializable obj, String address) {
        ObjectOutputStream oos = null;
        try {
            // The file is created when absent, and FileOutputStream then truncates any earlier
            // content, so each save replaces the whole file.
            File file = new File(address);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
            return true;
        } catch (Exception e) {
            Log.e("FileUtil", e.toString());
            return false;
        } finally {
            if (oos != null) {
                try {
                    // Closing the ObjectOutputStream also closes the FileOutputStream it wraps; a
                    // close failure is only logged, so true can still be returned.
                    oos.close();
                } catch (IOException e) {
                    Log.e("FileUtil", e.toString());
                }
            }
        }
    }

    /**
     * 取得保存在指定路径下的Serializable对象
     *
     * @param address 保存地址
     * @return 保存的序列化对象
     */
    public static Serializable loadObject(String address) {
        Serializable obj = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            File file = new File(address);
            // A missing file gives null without logging, the same result as a failed read.
            if (!file.exists()) {
                return null;
            }
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Any error here, including a class that cannot be found or a ClassCastException from
            // the cast, is caught below and leaves obj null.
            obj = (Serializable) ois.readObject();
        } catch (Exception e) {
            Log.e("FileUtil", e.toString());
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }
}
