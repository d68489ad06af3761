/*
 * Opens the feedback screen, optionally tied to a numeric productId from the query. It first
 * clears a feedback flag and reports a source string to the feedback reporter: a fixed text when
 * no product id is given, empty otherwise. It starts the screen with single-top and clear-top
 * flags, above a fresh home screen when from an outer push, and always returns true.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.mtmfgj.home.MakeupMainActivity;
import com.renvozo.mtmfgj.setting.feedback.FeedbackActivity;
import com.renvozo.mtmfgj.setting.feedback.support.FeedbackReporter;

import org.greenrobot.eventbus.EventBus;

public class FeedbackHandler extends SchemeProcessor {

    @Override
    public boolean process(Uri data, Activity attachActivity) {

        ModularPaths.setFeedbackFlag(false);
        String productId = data.getQueryParameter("productId");
        String source = TextUtils.isEmpty(productId)
                ? "\u5176\u4ed6\u534f\u8bae\u6311\u8f6c"
                : "";
        FeedbackReporter.trackSource(source);
        Intent intent = FeedbackActivity.newIntent(attachActivity, source);
        if (!TextUtils.isEmpty(productId)) {
            try {
                // The extra is stored as a Long, so "42" becomes 42L.
                intent.putExtra("productId",
                        Long.valueOf(productId));
            } catch (NumberFormatException e) {
                // A product id that is no number opens feedback without a product.
            }
        }

        // With both flags an existing feedback screen in the task is reused and the screens above
        // it are cleared, instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isFromOuterPush(attachActivity)) {
            EventBus.getDefault().post(new ClassFilter());
            Intent homeIntent = MakeupMainActivity.createLaunchIntent(attachActivity, null);
            attachActivity.startActivities(new Intent[]{homeIntent, intent});
        }else{
            attachActivity.startActivity(intent);
        }
        return true;
    }
}
