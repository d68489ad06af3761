/*
 * Builds file paths for skin-analysis uploads, face photos and report JSON files, placed either in
 * the week directory or under the app's Assistant/Data tree, and saves or reads strings at those
 * paths. Names combine the account id, the current multi-user member id and, where needed, a
 * timestamp, so each account and member gets separate files. Every path method reads account and
 * member state at the moment it is called, so a path built before switching member still points at
 * the previous member's file. saveObject and readString form a pair: readString reads back what
 * saveObject wrote, and saving empty text deletes the file.
 */
package com.renvozo.makeupassistant.analysis;

import android.text.TextUtils;

import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.skindetector.util.MultiUserManager;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPaths;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.config.AppDirs;

import java.io.File;
import java.io.Serializable;

/**
 * 管理测肤报告相关的文件
 */
public class ReportFiles {

    /**
     * 构建一个新的用于保存上传的zip文件的路径
     *
     * @return zip文件保存路径
     */
    public static String newZipPath() {
        String fileName = DateFormatUtils.formatTimestampForFile(System.currentTimeMillis());
        // Example: uid 42 and formatted stamp S give WEEK_DIR + "42_S.zip". Unlike the JSON paths,
        // this uses AccountUtils.getUid rather than currentUserId.
        fileName = AccountUtils.getUid() + "_" + fileName;
        fileName += ".zip";
        return SkinDetectorPaths.WEEK_DIR + fileName;
    }

    /**
     * 构建一个新的人脸照片保存路径
     */
    public static String newFaceImagePath() {
        String fileName = DateFormatUtils.formatTimestampForFile(System.currentTimeMillis());
        fileName = AccountUtils.getUid() + "_" + fileName;
        fileName += "_face.jpg";
        return SkinDetectorPaths.WEEK_DIR + fileName;
    }

    /**
     * 路径处理,主要是针对路径内带/（斜杠）这样的特殊字符
     * 注意：斜杠会被去掉，不要用于本地存储路径，否则会返回不正确的路径
     */
    public static String tempPathOf(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Removes every slash, so "a/b.jpg" becomes WEEK_DIR + "ab.jpg". Null or empty input
            // is returned as is, without any directory prefix.
            path = path.replaceAll("/", "");
            path = SkinDetectorPaths.WEEK_DIR + path;
        }
        return path;
    }

    public static String emmaReportPath() {
        String uid = currentUserId();
        // Unlike the other report paths, this name has no member id, so all members of one account
        // share it. With no account signed in, the name is just "_report.json".
        return AppDirs.APP_DIR + "/Assistant/Data/Emma/" + uid + "_report.json";
    }

    /**
     * 当前用户与成员的报告json路径
     */
    public static String reportJsonPath() {
        int memberId = MultiUserManager.getInstance().getCurrentMemberId();
        // Example: user 7 and member 2 give APP_DIR + "/Assistant/Data/7_2_report.json". The temp
        // variant below uses the same name inside Temp.
        return AppDirs.APP_DIR + "/Assistant/Data/" + currentUserId() + "_" + memberId + "_report.json";
    }

    /**
     * 当前用户与成员的临时报告json路径，位于 Assistant/Data/Temp 目录下
     */
    public static String tempReportJsonPath() {
        int memberId = MultiUserManager.getInstance().getCurrentMemberId();
        return AppDirs.APP_DIR + "/Assistant/Data/Temp/" + currentUserId() + "_" + memberId + "_report.json";
    }

    /**
     * 返回当前的一次完整测肤结果的文件路径，文件名带当前时间戳
     */
    public static String timedJsonPath() {
        int memberId = MultiUserManager.getInstance().getCurrentMemberId();
        // The millisecond timestamp after "_T" makes each call return a new name, e.g.
        // "7_2_T<millis>.json".
        return AppDirs.APP_DIR + "/Assistant/Data/" + currentUserId() + "_" + memberId + "_T" + System.currentTimeMillis() + ".json";
    }

    /**
     * 去掉路径中的斜杠后拼接到 Assistant/Data 目录下，路径为绝对路径时请勿使用
     */
    public static String assistantDataPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Same slash stripping as tempPathOf, but rooted at Assistant/Data. An empty input
            // comes back unchanged.
            path = path.replaceAll("/", "");
            path = AppDirs.APP_DIR + "/Assistant/Data/" + path;
        }
        return path;
    }

    public static String fileNameOf(String filePath) {
        File file = FileUtil2.getFile(filePath);
        // Returns an empty string, never null, when FileUtil2 yields no file.
        return file == null ? "" : file.getName();
    }


    public static void saveObject(final String text, final String filePath) {
        // A null or empty path does nothing. Empty text deletes any existing file instead of
        // writing an empty value.
        if (!TextUtils.isEmpty(filePath)) {
            if (TextUtils.isEmpty(text)) {
                FileUtil2.deleteFile(filePath);
                return;
            }

            // The file is prepared before the write. The string is written with writeObject, so it
            // must be read back with readString's readObject and not as plain text.
            FileUtil2.prepareFile(filePath);
            FileUtil2.writeObject((Serializable) text, filePath);
        }
    }


    public static String readString(final String filePath) {
        String result = null;
        if (!TextUtils.isEmpty(filePath)) {
            // The cast requires a String written by saveObject; any other stored type throws
            // ClassCastException. An empty path returns null without touching the disk.
            result = (String) FileUtil2.readObject(filePath);
        }
        return result;
    }

    private static String currentUserId() {
        AccountUser accountUser = AccountUtils.getAccountUser();
        // Gives an empty id when no account is signed in, so derived names then start with "_".
        return accountUser == null ? "" : String.valueOf(accountUser.getId());
    }
}
