/*
 * Builds file-system paths for saved videos. The two path getters add the current time in
 * milliseconds to a save directory that depends on the device manufacturer, and they create that
 * directory first. getVideoDir returns a fixed directory under the app root instead. Names rely
 * only on the timestamp, so two calls within the same millisecond produce the same path.
 */
package com.renvozo.makeupselfie.save.stats;

import android.os.Build;
import android.os.Environment;

import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupcore.config.AppDirs;

import java.io.File;
import java.util.Date;

public class VideoPaths {

    private static final String VIDEO_DIR = AppDirs.ROOT_DIR + "/Video";

    public static String getVideoPath() {
        // The name ends with the millisecond epoch value from Date.getTime() followed by ".mp4".
        return getSaveDir() + "/makeup_video_" + (new Date().getTime()) + ".mp4";
    }

    public static String getNoVoiceVideoPath(){
        return getSaveDir() + "/makeup_video_no_voice" + (new Date().getTime()) + ".mp4";
    }

    // 按机型选择视频保存目录，并确保目录存在
    public static String getSaveDir() {
        String videoDir;
        // Build.MANUFACTURER is compared without regard to case. Two manufacturers get their own
        // directories, and every other device uses DCIM/Camera/. In each branch the directory is
        // created before it is returned.
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            videoDir = getVivoVideoDir();
            FileUtil2.makeDirs(videoDir);
        } else if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            videoDir = getMeizuVideoDir();
            FileUtil2.makeDirs(videoDir);
        } else {
            videoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera/";
            FileUtil2.makeDirs(videoDir);
        }
        return videoDir;
    }

    /**
     * Creates the app-root video directory on each call, so callers can write into it at once.
     */
    public static String getVideoDir() {
        FileUtil2.makeDirs(VIDEO_DIR);
        return VIDEO_DIR;
    }

    private static String getMeizuVideoDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "Video";
    }

    private static String getVivoVideoDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "相机";
    }
}
