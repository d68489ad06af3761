/*
 * Routes a "materialid" query value either to a material's detail page or to the material center
 * home. process parses the id as a long and looks up its category in CategoryStore. It falls back
 * to the center when the id is missing, non-numeric or unknown, or when the category is AR or on
 * the recommend tab. openMaterialDetail starts the center and the detail together so the detail
 * sits above the center, with the home screen beneath both for outer pushes. Every branch returns
 * true.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.bridge.MaterialCenterBridge;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupeditor.theme.repo.CategoryStore;
import com.renvozo.mtmfgj.home.MakeupMainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 跳转素材库对应素材详情页，也可以跳转素材中心首页
 */
public class MaterialDetailHandler extends SchemeProcessor {
    private static final String logTag = "Debug_" + MaterialDetailHandler.class.getSimpleName();

    /**
     * Center-only fallback: it builds a center extra with source 1 and real-only set on both
     * levels, and does nothing when the bridge returns no intent.
     */
    private void openMaterialCenter(Activity attachActivity) {
        MaterialCenterExtra centerExtra = new MaterialCenterExtra();
        centerExtra.mFrom = 1;
        centerExtra.mOnlySupportReal = true;
        centerExtra.mMaterialManageExtra.mOnlySupportReal = true;

        Intent centerIntent = MaterialCenterBridge.getCenterIntent(attachActivity, centerExtra);
        if (centerIntent!=null) {
            centerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (isFromOuterPush(attachActivity)) {
                EventBus.getDefault().post(new ClassFilter());
                Intent homeIntent = MakeupMainActivity.createLaunchIntent(attachActivity, null);
                attachActivity.startActivities(new Intent[]{homeIntent, centerIntent});
            } else{
                attachActivity.startActivity(centerIntent);
            }
        }
    }

    /**
     * categoryId is the parsed materialid and becomes the detail's package id, while isGridStyle
     * comes from the category's tab.
     */
    private void openMaterialDetail(Activity attachActivity, long categoryId, boolean isGridStyle) {
        MaterialDetailExtra detailExtra = new MaterialDetailExtra();
        detailExtra.mPackageId = categoryId;
        detailExtra.mGridStyle = isGridStyle;
        detailExtra.mStartWithFutureResult = false;
        detailExtra.mOnlySupportReal = true;

        Intent detailIntent = MaterialCenterBridge.getDetailIntent(attachActivity, detailExtra);

        //统计日志
        MaterialCenterBridge.logDetailEnterFromScheme(categoryId);

        MaterialCenterExtra centerExtra = new MaterialCenterExtra();
        centerExtra.mFrom = 1;
        centerExtra.mOnlySupportReal = true;
        centerExtra.mMaterialManageExtra.mOnlySupportReal = true;
        Intent centerIntent = MaterialCenterBridge.getCenterIntent(attachActivity, centerExtra);

        // When the bridge gives no center intent, neither screen opens, since the detail is only
        // ever started stacked on the center.
        if (centerIntent!=null) {
            if (isFromOuterPush(attachActivity)) {
                EventBus.getDefault().post(new ClassFilter());
                Intent homeIntent = MakeupMainActivity.createLaunchIntent(attachActivity, null);
                // For outer pushes the three screens open as one stack, home at the bottom and the
                // detail on top, so back goes from detail to center to home; the center gets no
                // flags on this path.
                attachActivity.startActivities(new Intent[]{homeIntent, centerIntent, detailIntent});
            } else{
                // Inside the app the flags let an existing center be reused, with screens above it
                // cleared, before the detail is pushed on top of it.
                centerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                attachActivity.startActivities(new Intent[]{centerIntent, detailIntent});
            }
        }
    }

    @Override
    public boolean process(Uri data, Activity attachActivity) {

        String materialid = data.getQueryParameter("materialid");

        if (TextUtils.isEmpty(materialid)) {
            Debug.log(logTag, "categoryId id illegal...categoryId=" + materialid);
            openMaterialCenter(attachActivity);
        } else {
            long categoryId = -1;
            try {
                categoryId = Long.parseLong(materialid);
            } catch (NumberFormatException e) {
                Debug.log(logTag, "categoryId id illegal...categoryId=" + materialid);
                openMaterialCenter(attachActivity);
                // Returning here keeps the category lookup below from running with the -1 default.
                return true;
            }

            // A null result means the id is well formed but matches no stored category, for
            // example 12345 with no match, which also falls back to the center.
            ThemeMakeupCategory makeupCategory = CategoryStore.findById(categoryId);

            if (makeupCategory == null) {
                Debug.log(logTag, "category is not exist,categoryId=" + materialid);
                openMaterialCenter(attachActivity);
            } else {
                boolean isBelongRecommendTab = MaterialCenterBridge.isRecommendTab(makeupCategory.getTabId());
                // AR categories and categories on the recommend tab are never opened in detail
                // here; both go to the center.
                if (makeupCategory.getIsArCategory() || isBelongRecommendTab) {
                    Debug.log(logTag, "category is illegal,isAcCategory=" + makeupCategory.getIsArCategory()
                            + ",belong tab=RECOMMEND");
                    openMaterialCenter(attachActivity);
                } else {
                    // The detail layout follows the category's tab: a grid-style tab opens the
                    // detail in grid style.
                    openMaterialDetail(attachActivity, categoryId,
                            MaterialCenterBridge.isGridStyleTab(makeupCategory.getTabId()));
                }

            }
        }
        return true;
    }


}
