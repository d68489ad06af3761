/*
 * Opens a brand detail page for the brandId query value. The id must be present and parse as a
 * long, or nothing is started and false is returned. On success it logs a try-makeup statistic and
 * starts the brand page, above a new home screen when from an outer push. It then finishes the
 * attach activity and returns true.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;
import com.renvozo.mtmfgj.home.MakeupMainActivity;

import org.greenrobot.eventbus.EventBus;

public class BrandHandler extends SchemeProcessor {
    private static final String logTag = "Debug_" + BrandHandler.class.getSimpleName();

    @Override
    public boolean process(Uri data, Activity attachActivity) {
        boolean inited = false;

        String brandIdStr = data.getQueryParameter("brandId");
        if (!TextUtils.isEmpty(brandIdStr)) {

            long brandId = -1;
            try {
                // A non-numeric id such as "abc" makes parseLong throw, and the method returns
                // false before any activity starts.
                brandId = Long.parseLong(brandIdStr);
            } catch (Exception e) {
                e.printStackTrace();
                return inited;
            }

            Intent homeIntent = MakeupMainActivity.createLaunchIntent(attachActivity, null);
            Intent brandIntent = TryMakeupBridge.getBrandDetailIntent(attachActivity, brandId);

            TryMakeupBridge.gotoTryMakeupStatistics("");
            if (isFromOuterPush(attachActivity)) {
                EventBus.getDefault().post(new ClassFilter());
                attachActivity.startActivities(new Intent[]{homeIntent, brandIntent});
            } else {
                attachActivity.startActivity(brandIntent);
            }
            // The attach activity is finished in both branches, after the new activities were
            // started.
            attachActivity.finish();
            inited = true;
        }

        return inited;
    }
}
