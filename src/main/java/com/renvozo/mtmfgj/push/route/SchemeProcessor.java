/*
 * Base for URI handlers. Subclasses implement process(). The default hasFutureResult of false lets
 * PushProtocol finish the attach activity right after processing. Push id and type are taken from
 * query parameters and passed to the outer push tracking.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.mtmfgj.push.outerpush.OuterPushManager;
import com.renvozo.mtmfgj.push.outerpush.OuterPushRecorder;

public abstract class SchemeProcessor {

    private static final String TAG = "Debug_" + SchemeProcessor.class.getSimpleName();

    public abstract boolean process(Uri uri, Activity attachActivity);

    public boolean hasFutureResult(){
        return false;
    }

    public void recordPushId(Uri uri) {
        Debug.i(TAG,"uri:"+uri.toString());
        String pushId = uri.getQueryParameter("push_id");
        // Records the push id only when "push_id" is non-empty.
        if(!TextUtils.isEmpty(pushId)){
            OuterPushRecorder.record(pushId);
            uri.getQueryParameter("taskType");
        }
    }

    public void recordPushType(Uri uri){
        // A missing or non-numeric "type" makes parseInt throw, so the value stays -1 and nothing
        // is recorded.
        int type=-1;
        try {
            type = Integer.parseInt(uri.getQueryParameter("type"));
        } catch (NumberFormatException e) {
            Debug.i(TAG,"param:type is illegal");
        }
        // Only positive types are recorded, so zero and negative values are dropped.
        if(type>0){
            OuterPushManager.getInstance().recordType(type);
        }
    }

    public boolean isFromOuterPush(Activity activity){
        // Returns false when the intent has no such extra.
        return activity.getIntent().getBooleanExtra("PARAM_FROM_OUTER_PUSH",false);
    }
}
