package com.renvozo.makeupsenior.saveshare.materialcourse;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.MaterialCourseAd;
import com.renvozo.makeupcore.net.BaseApiRequest;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.UrlParams;

import java.util.ArrayList;

/**
 * Fetches the makeup course ads and replaces the stored ones with them.
 */
public class MaterialCourseLoader extends BaseApiRequest {

    public static void load() {
        new MaterialCourseLoader().doRequest(getBaseUrl().append("material/course_ad").toString(),
                new UrlParams(), "GET", new DialogRequestCallback<MaterialCourseAd>() {
                    @Override
                    public void onParsedList(int statusCode, @NonNull ArrayList<MaterialCourseAd> list) {
                        super.onParsedList(statusCode, list);
                        MakeupDaoManager.getMaterialCourseAdDao().deleteAll();
                        MakeupDaoManager.getMaterialCourseAdDao().insertOrReplaceInTx(list);
                    }
                });
    }
}
