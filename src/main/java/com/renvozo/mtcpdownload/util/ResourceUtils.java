/*
 * Looks up localized strings by AppResources id, including the text for each download status.
 * Despite the @NonNull marks, a null context is tolerated: getResources returns null, and both
 * string getters then return "".
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.renvozo.mtcpdownload.Constants;
import com.renvozo.mtcpdownload.AppResources;

public class ResourceUtils {

    private static Resources getResources(@NonNull Context context) {
        return context == null ? null : context.getResources();
    }


    /**
     * Maps each Constants.DOWNLOAD status to its label. Most statuses reuse the button strings,
     * and any status not listed, including unknown values, shows the not-downloaded text.
     */
    public static String getStatusText(@NonNull Context context, int status) {
        String result;
        switch (status) {
            case Constants.DOWNLOAD.STATUS_CONNECTING:
                result = getString(context, AppResources.StringResources.dl_status_connecting);
                break;
            case Constants.DOWNLOAD.STATUS_DOWNLOADING:
                result = getString(context, AppResources.StringResources.dl_btn_downloading);
                break;
            case Constants.DOWNLOAD.STATUS_PAUSED:
                result = getString(context, AppResources.StringResources.dl_btn_paused);
                break;
            case Constants.DOWNLOAD.STATUS_COMPLETE:
                result = getString(context, AppResources.StringResources.dl_btn_complete);
                break;
            case Constants.DOWNLOAD.STATUS_DOWNLOAD_ERROR:
                result = getString(context, AppResources.StringResources.dl_btn_download_error);
                break;
            case Constants.DOWNLOAD.STATUS_INSTALLED:
                result = getString(context, AppResources.StringResources.dl_btn_installed);
                break;
            case Constants.DOWNLOAD.STATUS_CONNECT_ERROR:
                result = getString(context, AppResources.StringResources.dl_btn_connect_error);
                break;
            default:
                result = getString(context, AppResources.StringResources.dl_btn_not_download);
                break;
        }
        return result;
    }

    /**
     * formatArgs fill the placeholders in the resource string. formatRemainingTime uses this to
     * pass the count for the remaining-time text.
     */
    public static String getFormattedString(@NonNull Context context, int id, Object... formatArgs) {
        final Resources res = getResources(context);
        return res == null ? "" : res.getString(id, formatArgs);
    }

    public static String getString(@NonNull Context context, int id) {
        final Resources res = getResources(context);
        return res == null ? "" : res.getString(id);
    }
}
