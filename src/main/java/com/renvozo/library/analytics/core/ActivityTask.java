/*
 * Forwards each Activity lifecycle event as an insert to a ContentProvider, whose URI is built per
 * action name. Each insert carries a key made of the current process id and the Activity hash
 * code, plus the page name, event time and Intent string as ContentValues. Failures are only
 * logged and never reach the caller.
 */
package com.renvozo.library.analytics.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.renvozo.library.analytics.core.provider.TaskConstants;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageLifecycle;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.observer.ObserverAtom;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;

/**
 * Activity状态任务处理。通过ContentProvider提交各生命周期操作。
 */
public final class ActivityTask implements PageLifecycle<ObserverAtom<ActivityParam>> {
    private static final String TAG = "ActivityTask";

    private String buildKey(ObserverAtom<ActivityParam> oa) {
        // Example: pid 1234 and hash 5678 give "1234:5678". The pid prefix keeps Activities from
        // different processes apart even when their hash codes match.
        return android.os.Process.myPid() + ":" + oa.mParam.mHashCode;
    }

    private void optionTask(final String uri, ObserverAtom<ActivityParam> oa) {
        String key = buildKey(oa);
        Uri optionUri = Uri.parse(uri).buildUpon().appendQueryParameter("key", key).build();
        ContentValues cv = new ContentValues();
        cv.put("name", oa.mParam.mPageName);
        cv.put("time", oa.mTime);
        cv.put("intent", oa.mParam.getIntentString());
        Uri resultUri = null;
        ContentResolver contentResolver = TeemoContext.instance().getContext().getContentResolver();
        try {
            // Any exception is caught and leaves resultUri null, and the null result is logged
            // below.
            resultUri = contentResolver.insert(optionUri, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultUri == null) {
            TeemoLog.e(TAG, "OptionTask failed:" + uri);
        }
    }


    @Override
    public void create(ObserverAtom<ActivityParam> oa) {
        String uri = TaskConstants.getProviderUri(TeemoContext.instance().getContext(), "create");
        optionTask(uri, oa);
    }

    @Override
    public void destroy(ObserverAtom<ActivityParam> oa) {
        String uri = TaskConstants.getProviderUri(TeemoContext.instance().getContext(), "destroy");
        optionTask(uri, oa);
    }

    @Override
    public void invisible(ObserverAtom<ActivityParam> oa) {
        // The invisible callback maps to the provider action "stop".
        String uri = TaskConstants.getProviderUri(TeemoContext.instance().getContext(), "stop");
        optionTask(uri, oa);
    }

    @Override
    public void visible(ObserverAtom<ActivityParam> oa) {
        // The visible callback maps to the provider action "start".
        String uri = TaskConstants.getProviderUri(TeemoContext.instance().getContext(), "start");
        optionTask(uri, oa);
    }
}
