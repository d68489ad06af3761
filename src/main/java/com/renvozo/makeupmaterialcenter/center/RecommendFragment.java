package com.renvozo.makeupmaterialcenter.center;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupmaterialcenter.center.CategoryDataSource.CategoryBuckets;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材中心推荐 tab：依次展示品牌/电影、明星、风格各自的推荐商家
 */
public class RecommendFragment extends MaterialCenterTabFragment {

    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        fragment.setTab(MaterialCenterTab.RECOMMEND);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The recommend load fills the second to fourth buckets; they are shown as one list, in that
     * order.
     */
    @Override
    public void onCategoriesLoaded(@NonNull CategoryBuckets buckets) {
        List<ThemeMakeupCategory> categories = new ArrayList<>();
        addAll(categories, buckets.getSecondCategories());
        addAll(categories, buckets.getThirdCategories());
        addAll(categories, buckets.getFourthCategories());
        buckets.setFirstCategories(categories);
        super.onCategoriesLoaded(buckets);
    }

    private static void addAll(List<ThemeMakeupCategory> target, List<ThemeMakeupCategory> part) {
        if (part != null) {
            target.addAll(part);
        }
    }
}
