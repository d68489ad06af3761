/*
 * Defines the A/B test variants of the share/save ad card. Each variant holds a layout resource, a
 * style number, and lookups for its image, its title view and its banner height inside an inflated
 * view. The constructor maps each tag string to a layout id, getABTest maps a tag back to a
 * constant, and getView inflates the constant's current layout id into a parent. A static map
 * shared by every constant forms the successor chain that getNext reads. setNextABTestMap replaces
 * that chain at runtime, and setCustomResourceId overrides one constant's layout for all later
 * getView calls.
 */
package com.renvozo.business.ads.core.abtest;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdResources;

import java.util.HashMap;
import java.util.Map;

public enum ABTest {

    FIRST("abtest_first") {
        @Override
        public int getHBStyle() {
            return 1;
        }

        @Override
        public ImageView findImageView(View view) {
            return view.findViewById(AdResources.TagIds.mtb_share_save_image);
        }

        @Override
        public TextView findTextView(View view) {
            return view.findViewById(AdResources.TagIds.mtb_share_save_title);
        }

        @Override
        public boolean useTitle() {
            return true;
        }

        @Override
        public int getBannerHeight(View view) {
            TextView textView = view.findViewById(AdResources.TagIds.mtb_share_save_title);
            // Both specs are UNSPECIFIED with size 0, so the title reports its natural size
            // whatever its parent allows, and this works even before layout. The returned value is
            // the measured height, not the laid-out one.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View
                            .MeasureSpec.UNSPECIFIED));
            return textView.getMeasuredHeight();
        }
    },
    SECOND("abtest_second") {
        @Override
        public int getHBStyle() {
            return 2;
        }

        @Override
        public ImageView findImageView(View view) {
            return view.findViewById(AdResources.TagIds.mtb_second_share_save_image);
        }

        @Override
        public TextView findTextView(View view) {
            return view.findViewById(AdResources.TagIds.mtb_second_share_save_title);
        }

        @Override
        public int getBannerHeight(View view) {
            TextView textView = view.findViewById(AdResources.TagIds.mtb_second_share_save_title);
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View
                            .MeasureSpec.UNSPECIFIED));
            return textView.getMeasuredHeight();
        }
    },
    THIRD("abtest_third") {
        @Override
        public int getHBStyle() {
            return 3;
        }

        @Override
        public ImageView findImageView(View view) {
            return view.findViewById(AdResources.TagIds.mtb_interstitial_img_large_picture);
        }

        @Override
        public TextView findTextView(View view) {
            return view.findViewById(AdResources.TagIds.mtb_save_share_buy_text);
        }

        @Override
        public int getBannerHeight(View view) {
            // THIRD measures the whole banner_view container rather than a title, so the height
            // covers everything inside that container.
            View child = view.findViewById(AdResources.TagIds.banner_view);
            child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View
                            .MeasureSpec.UNSPECIFIED));
            return child.getMeasuredHeight();
        }
    },
    /**
     * FORTH shares THIRD's image and text lookups, its banner height and its style number 3. Only
     * the layout chosen in the constructor differs.
     */
    @Deprecated
    FORTH("abtest_forth") {
        @Override
        public int getHBStyle() {
            return 3;
        }

        @Override
        public ImageView findImageView(View view) {
            return view.findViewById(AdResources.TagIds.mtb_interstitial_img_large_picture);
        }

        @Override
        public TextView findTextView(View view) {
            return view.findViewById(AdResources.TagIds.mtb_save_share_buy_text);
        }

        @Override
        public int getBannerHeight(View view) {
            View child = view.findViewById(AdResources.TagIds.banner_view);
            child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View
                            .MeasureSpec.UNSPECIFIED));
            return child.getMeasuredHeight();
        }
    },
    /**
     * Fallback variant: it has no image or title view and uses style 0. It inherits a banner
     * height of 0, and getView returns null instead of inflating, because the constructor leaves
     * its resourceId at 0.
     */
    NULL("abtest_null") {
        @Override
        public int getHBStyle() {
            return 0;
        }

        @Override
        public ImageView findImageView(View view) {
            return null;
        }

        @Override
        public TextView findTextView(View view) {
            return null;
        }

        @Nullable
        @Override
        public View getView(ViewGroup parent) {
            return null;
        }
    };

    /**
     * Layout inflated by getView. It is set from the tag in the constructor and can be replaced
     * through setCustomResourceId. Enum constants are singletons, so a replacement affects every
     * caller of that constant.
     */
    private int resourceId;
    private String mTag;

    /**
     * 加Map是为了将AB测进行封装
     */
    private static final Map<ABTest, ABTest>
            AB_TEST_HASH_MAP = new HashMap<>();

    static {
        // 通过硬编码的方式设置由ABTest组成的有顺序的链表
        AB_TEST_HASH_MAP.put(FIRST, SECOND);
        // SECOND maps to itself, so once the chain reaches SECOND it stays there. FIRST.getNext()
        // is SECOND, and SECOND.getNext() is SECOND again. THIRD and FORTH drop to NULL, which
        // also loops on itself.
        AB_TEST_HASH_MAP.put(SECOND, SECOND);
        AB_TEST_HASH_MAP.put(THIRD, NULL);
        AB_TEST_HASH_MAP.put(FORTH, NULL);
        AB_TEST_HASH_MAP.put(NULL, NULL);
    }

    ABTest(String tag) {
        mTag = tag;
        // Any tag other than the four listed, including abtest_null, leaves resourceId at its
        // default of 0.
        switch (mTag) {
            case "abtest_first":
                resourceId = AdResources.LayoutIds.mtb_main_first_share_save_layout;
                break;
            case "abtest_second":
                resourceId = AdResources.LayoutIds.mtb_main_second_share_save_layout;
                break;
            case "abtest_third":
                resourceId = AdResources.LayoutIds.mtb_main_third_share_save_layout;
                break;
            case "abtest_forth":
                resourceId = AdResources.LayoutIds.mtb_main_forth_share_save_layout;
                break;
            default:
                break;
        }
    }

    /**
     * 通过tag标识字符串得到AB测的对象
     */
    public static ABTest getABTest(String tag) {
        // The tag must not be null, because switching on a null String throws
        // NullPointerException. Any unknown tag falls back to NULL.
        switch (tag) {
            case "abtest_first":
                return FIRST;

            case "abtest_second":
                return SECOND;

            case "abtest_third":
                return THIRD;

            case "abtest_forth":
                return FORTH;

            case "abtest_null":
                return NULL;

            default:
                return NULL;
        }
    }

    /**
     * Style numbers per variant: FIRST 1, SECOND 2, THIRD and FORTH both 3, NULL 0.
     */
    public abstract int getHBStyle();

    @NonNull
    public abstract ImageView findImageView(View view);

    @Nullable
    public abstract TextView findTextView(View view);

    public String getTag() {
        return mTag;
    }

    /**
     * Every variant except NULL overrides this, so only NULL gets 0 here.
     */
    public int getBannerHeight(View view) {
        return 0;
    }

    /**
     * Only FIRST overrides this to return true.
     */
    public boolean useTitle() {
        return false;
    }

    public View getView(ViewGroup parent) {
        // The third argument is false, so the view is inflated without being attached and the
        // caller decides where to add it. The parent supplies the context and the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
    }

    /**
     * 设置自定义资源的资源ID
     */
    public void setCustomResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * 设置要跳转的下一次AB测{@code com.renvozo.business.ads.core.abtest.ABTest}对应的{@code Map}
     */
    public static void setNextABTestMap(Map<ABTest, ABTest> map) {
        // A non-empty map replaces the whole chain. A null or empty map only clears it, after
        // which getNext returns NULL for every constant. Entries are copied into the static map,
        // so later edits to the caller's map have no effect.
        if (map != null && !map.isEmpty()) {
            AB_TEST_HASH_MAP.clear();
            for (Map.Entry entry : map.entrySet()) {
                AB_TEST_HASH_MAP.put((ABTest) entry.getKey(), (ABTest) entry.getValue());
            }
        } else {
            AB_TEST_HASH_MAP.clear();
        }
    }

    /**
     * 获取下一个AB测{@code com.renvozo.business.ads.core.abtest.ABTest}对象
     */
    public ABTest getNext() {
        // A constant absent from the chain, for example after the chain was cleared, gets NULL.
        if (!AB_TEST_HASH_MAP.containsKey(this)) {
            return ABTest.NULL;
        }
        return AB_TEST_HASH_MAP.get(this);
    }
}
