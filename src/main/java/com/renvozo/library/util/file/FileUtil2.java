package com.renvozo.library.util.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Files and folders: checks, creating, copying, deleting, reading and writing. */
public class FileUtil2 {

    // checks

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static File getFile(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static File toFile(String path) {
        return getFile(path);
    }

    /** The extension after the last dot of the file name, without the dot; "" when there is none. */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFolderName(String path) {
        return TextUtils.isEmpty(path) ? "" : new File(path).getName();
    }

    /** The parent folder's path, or null at the top. */
    public static String getParentPath(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path).getParent();
    }

    /** Names of the folders (not hidden ones) in the folder, sorted; null when it can't be read. */
    public static String[] listFolderNames(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (File f : files) {
            if (f.isDirectory() && !f.getName().startsWith(".")) {
                names.add(f.getName());
            }
        }
        String[] result = names.toArray(new String[0]);
        Arrays.sort(result, String.CASE_INSENSITIVE_ORDER);
        return result;
    }

    // creating

    /** Creates the folder with its parents when missing; returns it (null for an empty path). */
    public static File createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File createDirs(String path) {
        return createDir(path);
    }

    public static File makeDirs(String path) {
        return createDir(path);
    }

    public static File mkdirs(String path) {
        return createDir(path);
    }

    public static File ensureDirectory(String path) {
        return createDir(path);
    }

    /** Makes the file's folder exist, so the file can be written. */
    public static void prepareFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** Creates the empty file (with its folder) when missing; returns it, null when that fails. */
    public static File createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        prepareFile(path);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    public static boolean createNewFile(String path) {
        return createFile(path) != null;
    }

    // copying

    public static void copyFile(String src, String dst) throws IOException {
        prepareFile(dst);
        InputStream in = new FileInputStream(src);
        try {
            copy(in, new FileOutputStream(dst));
        } finally {
            closeQuietly(in);
        }
    }

    /** Copies an asset to a file; false when the asset can't be read or the file written. */
    public static boolean copyAssets(Context context, String assetName, String dst) {
        InputStream in = null;
        try {
            prepareFile(dst);
            in = context.getAssets().open(assetName);
            copy(in, new FileOutputStream(dst));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    // deleting

    /** Deletes the file, or the folder with everything in it; false when something is left. */
    public static boolean delete(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= delete(child, true);
                }
            }
        }
        if (deleteSelf) {
            ok &= file.delete();
        }
        return ok;
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path), true);
    }

    /** Deletes what the path names; with deleteSelf false a folder is only emptied. */
    public static boolean deleteFile(String path, boolean deleteSelf) {
        return !TextUtils.isEmpty(path) && delete(new File(path), deleteSelf);
    }

    public static boolean deleteAll(File file, boolean deleteSelf) {
        return delete(file, deleteSelf);
    }

    public static boolean deleteDirectory(String path) {
        return deleteFile(path, true);
    }

    public static boolean deleteDirectory(String path, boolean deleteSelf) {
        return deleteFile(path, deleteSelf);
    }

    public static boolean deleteDirectory(File dir, boolean deleteSelf) {
        return delete(dir, deleteSelf);
    }

    public static boolean deleteDir(File dir, boolean deleteSelf) {
        return delete(dir, deleteSelf);
    }

    public static boolean clearDirectory(File dir, boolean deleteSelf) {
        return delete(dir, deleteSelf);
    }

    // streams

    public static InputStream openFile(String path) throws IOException {
        return new FileInputStream(path);
    }

    public static InputStream openAsset(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }

    public static InputStream openAsset(AssetManager assets, String name) throws IOException {
        return assets.open(name);
    }

    public static InputStream openAssetStream(Context context, String name) throws IOException {
        return openAsset(context, name);
    }

    /** The stream's text as UTF-8; the stream stays open. */
    public static String readString(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, n);
        }
        return sb.toString();
    }

    public static String readAsString(InputStream in) throws IOException {
        return readString(in);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    // text and objects

    /** Writes the text as UTF-8 over the file; false when it can't. */
    public static boolean writeStringToFile(String text, String path) {
        prepareFile(path);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            writer.write(text == null ? "" : text);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(writer);
        }
    }

    public static boolean write(String text, String path) {
        return writeStringToFile(text, path);
    }

    /** Serializes the object into the file; false when it can't. */
    public static boolean writeObject(Serializable obj, String path) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(obj);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** The object serialized in the file, or null when there is none or it can't be read. */
    public static Object readObject(String path) {
        if (!exists(path)) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(path);
            in = new ObjectInputStream(fileIn);
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(fileIn);
        }
    }

    /** The app's cache folder on external storage, or the internal one when there is none. */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
