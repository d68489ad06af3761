/*
 * Routes an incoming Uri before the home screen appears, and handleUri is the only public entry
 * point. File and content schemes go to handleIntent, which reads an action type and image path
 * from the activity's intent, logs a tracking event and opens the senior makeup editor with a
 * decoded bitmap. Other schemes go to PushProtocol, to the editor or selfie camera for "makeups",
 * or to the main activity. The editorSession field is shared state: handleUri assigns it after
 * EditorSessionManager.init(), and the editor launchers write path, album flag and bitmap into it,
 * so they must run after that assignment.
 */
package com.renvozo.mtmfgj.startup.route;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.makeupcore.modular.session.EditorSessionManager;
import com.renvozo.makeupcore.modular.bridge.SelfieBridge;
import com.renvozo.makeupcore.modular.bridge.SeniorMakeupBridge;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ImageSizeUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.mtmfgj.R;
import com.renvozo.mtmfgj.util.IntentParser;
import com.renvozo.mtmfgj.home.MakeupMainActivity;
import com.renvozo.mtmfgj.push.PushProtocol;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * DESC:进入主页之前的路由处理
 */
public class UriRouteHandler {
    private static final String debugTag = "Debug_" + UriRouteHandler.class.getSimpleName();

    /**
     * Null until handleUri assigns it, on the file/content branch or on the "makeups" branch with
     * a path; the camera launch never touches it.
     */
    private EditorSessionManager editorSession;

    /**
     * Returns silently when the action type is -1 or the path is null. Type 1 delegates to
     * startBeautyMakeupWithPath with a fixed 1280 decode bound. Type 2 decodes here at
     * ImageSizeUtil's max size and then calls startBeautyMakeup. Any other type does nothing.
     */
    private void handleIntent(Activity activity) {
        Intent intent = activity.getIntent();
        int type = IntentParser.getActionType(intent);
        String path = IntentParser.getMakeupUri(intent);

        if (type == -1 || path == null)
            return;

        switch (type) {
            case 1:
                // Both handled types log the same event name "dsfapp_pz" with a one-entry map
                // whose value tells the source page apart.
                HashMap<String, String> map = new HashMap<>(1);
                map.put("美颜相机调起美图美肤管家", "自拍分享页");
                EventTracker.logEvent("dsfapp_pz", map);
                startBeautyMakeupWithPath(activity, path, false);
                break;
            case 2:
                HashMap<String, String> map2 = new HashMap<>(1);
                map2.put("美颜相机调起美图美肤管家", "高级美颜分享页");
                EventTracker.logEvent("dsfapp_pz", map2);
                // Path and album flag are stored before decoding, so they stay set even when
                // decoding fails and only the toast is shown.
                editorSession.setPath(path);
                editorSession.setFromAlbum(true);
                int maxSize = ImageSizeUtil.getMaxSize();
                Bitmap bitmap = BitmapUtil.decodeSampled(path, maxSize, maxSize);
                // On an invalid bitmap no editor starts, but handleUri still finishes the activity
                // afterwards.
                if (BitmapUtil.isBitmapValid(bitmap)) {
                    editorSession.setBitmap(bitmap);
                    startBeautyMakeup(activity, false);
                } else {
                    ToastUtil.show(R.string.picture_read_fail);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the path bounded to 1280x1280 and stores the bitmap in the session before launching.
     * It needs editorSession already assigned by handleUri, and it does not finish the calling
     * activity.
     */
    private void startBeautyMakeupWithPath(Activity activity, String path, boolean hasResult) {
        Debug.c("mk", "startMakeupBeautyMainActivity() called with: path = [" + path + "], hasResult = [" + hasResult + "]");
        editorSession.setPath(path);
        editorSession.setFromAlbum(true);
        Bitmap bitmap = BitmapUtil.decodeSampled(path, 1280, 1280);
        if (BitmapUtil.isBitmapValid(bitmap)) {
            editorSession.setBitmap(bitmap);
            EventBus.getDefault().post(new ClassFilter());
            BeautyMakeupExtra beautyMakeupExtra = new BeautyMakeupExtra();
            beautyMakeupExtra.mFromAlbum = true;
            beautyMakeupExtra.mFromOtherAppExtra.mFromOtherApp = true;
            beautyMakeupExtra.mFromOtherAppExtra.mFromOtherAppNeedResult = hasResult;
            // A caller that wants a result gets request value 8; otherwise Activity.RESULT_OK (-1)
            // is passed.
            if (hasResult) {
                SeniorMakeupBridge.start(activity, beautyMakeupExtra, 8);
            } else {
                SeniorMakeupBridge.start(activity, beautyMakeupExtra, Activity.RESULT_OK);
            }
        } else {
            ToastUtil.show(R.string.picture_read_fail);
        }
    }

    /**
     * Launch half of startBeautyMakeupWithPath; it expects the session bitmap to be set already,
     * as handleIntent's type 2 branch does before calling it.
     */
    private void startBeautyMakeup(Activity activity, boolean hasResult) {
        EventBus.getDefault().post(new ClassFilter());
        BeautyMakeupExtra beautyMakeupExtra = new BeautyMakeupExtra();
        beautyMakeupExtra.mFromAlbum = true;
        beautyMakeupExtra.mFromOtherAppExtra.mFromOtherApp = true;
        beautyMakeupExtra.mFromOtherAppExtra.mFromOtherAppNeedResult = hasResult;
        if (hasResult) {
            SeniorMakeupBridge.start(activity, beautyMakeupExtra, 8);
        } else {
            SeniorMakeupBridge.start(activity, beautyMakeupExtra, Activity.RESULT_OK);
        }
    }

    /**
     * Used when "makeups" arrives without a path. Opens the selfie camera with mWhat 7 and
     * statistic source "0", then finishes the router activity.
     */
    private void startCameraMakeup(Activity activity, boolean hasResult) {
        CameraExtra callbackMsg = new CameraExtra();
        callbackMsg.mWhat = 7;
        callbackMsg.mStatisticFrom = "0";
        callbackMsg.mFromOtherAppExtra.mFromOtherApp = true;
        callbackMsg.mFromOtherAppExtra.mFromOtherAppNeedResult = hasResult;
        // The beauty extra shares the very same FromOtherAppExtra object, so the camera and the
        // editor it leads to see one set of other-app flags.
        callbackMsg.mBeautyMakeupExtra.mFromOtherAppExtra = callbackMsg.mFromOtherAppExtra;
        SelfieBridge.startSelfieCamera(activity, callbackMsg);
        activity.finish();
        ActivityTransitions.clearTransition(activity);
    }

    /**
     * Requires a non-null scheme, since startsWith is called on it directly.
     */
    public void handleUri(Activity activity, Uri uri) {
        String scheme = uri.getScheme();
        // Prefix checks, so any scheme beginning with "file" or "content" takes the session branch
        // at the bottom.
        if (!scheme.startsWith(ContentResolver.SCHEME_FILE) && !scheme.startsWith(ContentResolver.SCHEME_CONTENT)) {
            // Checked first, so whatever isMakeupScheme accepts never reaches the literal scheme
            // comparisons below.
            if (PushProtocol.isMakeupScheme(uri.toString())) {
                Debug.c("mk", "======uri.toString()===" + uri.toString());
                PushProtocol.process(activity, uri);
            } else if (scheme.equals("makeups")) {//migme调起
                EventBus.getDefault().post(new ClassFilter());
                Intent intent = activity.getIntent();
                String path = IntentParser.getPathParam(intent);
                // Only a result code of exactly 1 asks for a result; any other value launches
                // without one.
                boolean hasResult = IntentParser.getResultCode(intent) == 1;

                HashMap<String, String> map = new HashMap<>(1);
                map.put("migme调起美图美肤管家", "migme调起本应用");
                EventTracker.logEvent("dsfapp_pz", map);

                Debug.c("mk", "mt===path=" + path + ",needResult=" + hasResult);
                // An empty or null path falls through to the camera, and the session is
                // initialised only when the editor will need it.
                if (!TextUtils.isEmpty(path)) {
                    EditorSessionManager.init();
                    editorSession = EditorSessionManager.getInstance();
                    startBeautyMakeupWithPath(activity, path, hasResult);
                } else {
                    startCameraMakeup(activity, hasResult);
                }
            } else if (scheme.equals("makeupfb")) {
                PushProtocol.process(activity, Uri.parse("makeup://" + uri.getHost()));
            } else {
                //其它进入主页
                MakeupMainActivity.launch(activity);
                // Unlike the PushProtocol branches and the editor launch above, this branch
                // finishes the router activity itself.
                activity.finish();
                ActivityTransitions.clearTransition(activity);
            }
        } else {
            // The session is initialised here before handleIntent writes into it.
            EditorSessionManager.init();
            editorSession = EditorSessionManager.getInstance();
            handleIntent(activity);
            // Finished whatever handleIntent did, including its early return and the toast path.
            activity.finish();
            ActivityTransitions.clearTransition(activity);
        }
    }
}
