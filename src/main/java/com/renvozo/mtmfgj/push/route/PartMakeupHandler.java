/*
 * Opens the album with a part makeup preselected from the query: "partid" gives the part position
 * and another query value gives the makeup id, both parsed as numbers. For outer pushes a
 * ClassFilter event is posted first. When the "origin" value is "community", a community jump
 * event is also logged under the part's statistic name. Any parse or lookup failure is reported as
 * a makeup id error with the full URI, yet the route still returns true.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.modular.bridge.AlbumModuleBridge;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorReporter;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorType;
import com.renvozo.library.analytics.EventTracker;
import com.renvozo.makeupcore.modular.util.ClassFilter;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PartMakeupHandler extends SchemeProcessor {
    private static final String logTag = "Debug_" + PartMakeupHandler.class.getSimpleName();

    private boolean isCommunityOrigin(String from) {
        // True only for exactly "community"; null and empty give false.
        return !TextUtils.isEmpty(from) && from.equals("community");
    }

    @Override
    public boolean process(Uri data, Activity attachActivity) {

        final String partId = data.getQueryParameter("partid");
        final String makeupId = data.getQueryParameter("");
        AlbumExtra albumExtra = new AlbumExtra();
        String from = data.getQueryParameter("origin");
        boolean isCommunity = isCommunityOrigin(from);

        if (isFromOuterPush(attachActivity)) {
            EventBus.getDefault().post(new ClassFilter());
        }

        try {
            // Both ids are parsed before anything starts, so a bad value like "x" or a missing one
            // skips the album launch and goes straight to the catch.
            int partPosition = Integer.parseInt(partId);
            long partMakeupId = Long.parseLong(makeupId);
            albumExtra.mBeautyMakeupExtra.mPartMakeupExtra.mPartId = partPosition;
            albumExtra.mBeautyMakeupExtra.mPartMakeupExtra.mMakeupId = partMakeupId;

            // The album starts before the statistic code below, so an exception there still
            // reaches the catch and is reported even though the album has already opened.
            AlbumModuleBridge.startAlbumWithExtra(attachActivity, albumExtra, -1);

            if (isCommunity) {
                Map<String, String> mediaInfo = new HashMap<>(1);
                String statisticName = PartPosition.get(partPosition).getStatisticName();
                Debug.log("", "==statisticName==" + statisticName + ",makeupId=" + partMakeupId);
                // No event is logged when the part has no statistic name.
                if (!TextUtils.isEmpty(statisticName)) {
                    mediaInfo.put(statisticName, "" + partMakeupId);
                    EventTracker.logEvent("community_editormakeup_jump", mediaInfo);
                }
            }

        } catch (Exception e) { //ID 有问题直接不推素材
            MaterialErrorReporter.report(MaterialErrorType.MAKEUP_ID_ERROR, "", "", "",
                    data + "");
            Debug.logError(e.toString());
        }

        return true;
    }
}
