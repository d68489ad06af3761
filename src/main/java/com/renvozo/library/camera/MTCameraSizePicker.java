package com.renvozo.library.camera;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.renvozo.library.camera.util.CameraLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the sizes through a series of filters and then selects one of the remaining sizes by percentage.
 * <p>
 *     Available filters:
 * </p>
 * <ol>
 * <li>
 *     Size limit filter {@link SizeLimitFilter}, to filter out those who can not meet the requirements of details;
 * </li>
 * <li>
 *     the proportion of the filter {@link AspectRatioFilter}, filter not meet the requirements of the aspect ratio
 *     of the details;
 * </li>
 * </ol>
 */
public class MTCameraSizePicker {

    /**
     * Filters run in the order they were added, and each one receives the previous filter's
     * output.
     */
    private List<SizeFilter> filters = new ArrayList<>();
    /**
     * Selection of the desired size by percentage
     *
     * @param data should be ordered list
     * @param percent Expected percent
     *
     * @return Suggest a size if get it successful otherwise null
     * */
    private <T extends MTCamera.CameraSize> T selectByPercent(List<T> data, int percent) {
        // 1. to validate the data
        if (data == null || data.isEmpty()) {
            return null;
        }
        // 2. get the only size from the list
        if (data.size() == 1) {
            // A single remaining size is returned whatever the percent.
            return data.get(0);
        }

        // 3. find by percent
        if (percent > 100) {
            // Clamping keeps the index within 0..size-1. Without it, 150 percent on 5 sizes would
            // give ceil(7.5) - 1 = index 7.
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }
        int position = 0;
        if (percent != 0) {
            // 0 always gives the first entry and 100 the last. With 5 sizes and 50 percent,
            // ceil(2.5) = 3, so the index is 2. With 5 sizes and 1 percent, ceil(0.05) = 1, so the
            // index is 0.
            position = (int) Math.ceil(data.size() * 1.0f * percent / 100) - 1;
        }
        return data.get(position);
    }

    /**
     * Select a size from the filtered sizes by percentage, falling back to {@code selected}.
     * */
    @Nullable
    public <T extends MTCamera.CameraSize> T pickSize(List<T> data, int percent, @Nullable T selected) {
        // 1. filters the special sizes.
        List<T> sizes = applyFilters(data);
        // If filtering leaves nothing, the caller's fallback is returned unchanged, and it may
        // itself be null.
        if (sizes == null || sizes.isEmpty()) {
            return selected;
        }

        // 2. select the suitable size
        T targetSize = selectByPercent(sizes, percent);
        return targetSize != null ? targetSize : selected;
    }

    /**
     * Filter the support size in order.
     * */
    @Nullable
    public <T extends MTCamera.CameraSize> List<T> applyFilters(List<T> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        // A filter that returns null or an empty list stops the chain and the method returns null,
        // so later filters never receive an empty list. With no filters added, the input list
        // itself is returned.
        for (int index = 0; index < filters.size(); index++) {
            SizeFilter filter = filters.get(index);
            data = filter.filter(data);
            if (data == null || data.isEmpty()) {
                return null;
            }
        }
        return data;
    }

    /**
     * Adds a custom size filter.
     * */
    public void addFilter(SizeFilter filter) {
        // There is no duplicate check, so a filter added twice runs twice.
        filters.add(filter);
    }

    /**
     * Defines the filter interface.
     */
    public interface SizeFilter {

        /**
         * @param data Filter data,can not be null.
         *
         * @return List of results after filtering.
         * */
        <T extends MTCamera.CameraSize>List<T> filter(List<T> data);
    }

    /**
     * A determine aspect ratio filter.
     */
    public static class AspectRatioFilter implements SizeFilter {
        /**
         * Aspect height ratio
         */
        protected float[] ratios;

        /**
         * Allow aspect ratio tolerance
         */
        protected float tolerance;

        /**
         * Matching mode {@link #EXACT} or {@link #FUZZY} or {@link #FUZZY_OR_EXACT}
         */
        protected int matchMode;

        /**
         * Exact matching, the height ratio must be completely consistent, without error.
         */
        public static final int EXACT = 0;

        /**
         * Fuzzy matching, the height ratio difference is less than the allowable range of errors to meet the requirements.
         */
        public static final int FUZZY = 1;

        /**
         * Priority exact match, the exact match athletic height ratio data does not exist, then try to fuzzy match.
         */
        public static final int FUZZY_OR_EXACT = 2;

        /**
         * AspectRatioFilter constructor.
         *
         * @param ratios Support aspect ratio.
         * @param tolerance Tolerance of aspect ratio.
         * @param matchMode {@link #EXACT} or {@link #FUZZY} or {@link #FUZZY_OR_EXACT}
         * */
        public AspectRatioFilter(int matchMode, float tolerance, float... ratios) {
            // Ratios are width divided by height and are tried in the given order. The first ratio
            // that matches any size decides the result.
            this.matchMode = matchMode;
            this.tolerance = tolerance;
            this.ratios = ratios;
        }

        /**
         * AspectRatioFilter constructor, the tolerance default is 0.05f, match mode default is {@link #FUZZY_OR_EXACT}.
         * */
        public AspectRatioFilter(float... ratios) {
            // With these defaults, a ratio of 1.78 fuzzy-matches a 1920x1080 size (1.7777778),
            // because the difference is below 0.05.
            this(FUZZY_OR_EXACT, 0.05f, ratios);
        }

        private boolean isWithin(float src, float dest, float tolerance) {
            // The bound is inclusive, so a difference equal to the tolerance still matches. A
            // tolerance of 0 requires float equality of the computed ratio.
            return Math.abs(src - dest) <= tolerance;
        }

        @Override
        public <T extends MTCamera.CameraSize> List<T> filter(List<T> data) {
            List<T> result = new ArrayList<>();
            // A null ratio array yields an empty list, which ends the picker's chain with null.
            if (ratios == null) {
                return result;
            }
            // Results never mix ratios, because the loop stops at the first ratio that produced
            // any match.
            for (float ratio : ratios) {
                //First search according to the exact matching mode
                if (matchMode == EXACT || matchMode == FUZZY_OR_EXACT) {
                    for (T size : data) {
                        // The ratio is computed as width / height in float; for example, 1280x720
                        // gives 1.7777778.
                        if (isWithin((size.width * 1.0f) / size.height, ratio, 0)) {
                            result.add(size);
                        }
                    }
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug("MTCameraSizePicker", "AspectRatioFilter exact match results: " + result);
                    }
                }
                //Fuzzy match mode or exactly matching mode matches data
                if ((matchMode == FUZZY || matchMode == FUZZY_OR_EXACT)) {
                    // In FUZZY_OR_EXACT the tolerance pass runs only when no exact match was
                    // found. In FUZZY the list is always empty here, since a non-empty result
                    // would already have ended the loop. A matchMode other than the three
                    // constants matches nothing.
                    if (result.isEmpty()) {
                        for (T size : data) {
                            if (isWithin((size.width * 1.0f) / size.height, ratio, tolerance)) {
                                result.add(size);
                            }
                        }
                    }
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug("MTCameraSizePicker", "AspectRatioFilter fuzzy match results: " + result);

                    }
                }
                if (!result.isEmpty()) {
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Size filter, you can put the size limit between.
     */
    public static class SizeLimitFilter implements SizeFilter {
        private int width;
        private int height;
        private int mode;

        /**
         * Filter mode: Greater than or equal to the width and height
         */
        public static final int MODE_GE = 0;

        /**
         * Filter mode: Less than or equal to width and height
         */
        public static final int MODE_LE = 1;

        /**
         * SizeLimitFilter constructor.
         *
         * @param height The set of standards for high.
         * @param width The set of standards for width.
         * @param mode {@link #MODE_GE} or {@link #MODE_LE}
         * */
        public SizeLimitFilter(int height, int width, int mode) {
            // Note the argument order: height comes before width.
            this.height = height;
            this.width = width;
            this.mode = mode;
        }

        @Override
        public <T extends MTCamera.CameraSize> List<T> filter(List<T> data) {
            List<T> result = new ArrayList<>();
            for (T size : data) {
                // Both bounds are inclusive, and any mode other than MODE_GE acts as MODE_LE. With
                // MODE_GE and 1280x720, sizes 1280x720 and 1280x960 pass, while 1024x768 is
                // dropped.
                if (mode == MODE_GE) {
                    if (size.width < width || size.height < height) {
                        continue;
                    }
                } else {
                    if (size.width > width || size.height > height) {
                        continue;
                    }
                }
                result.add(size);
            }
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTCameraSizePicker", "SizeLimitFilter match results: " + result);
            }
            return result;
        }
    }

    /**
     * Aspect ratio filter that uses the screen's height to width ratio.
     */
    public static class ScreenAspectRatioFilter extends AspectRatioFilter {

        /**
         * ScreenAspectRatioFilter constructor, uses {@link #EXACT} matching without tolerance.
         *
         * @param context Context, the activity, or application context.
         * */
        public ScreenAspectRatioFilter(Context context) {
            this(context, EXACT, 0.0f);
        }

        /**
         * ScreenAspectRatioFilter constructor.
         *
         * @param context Context, the activity, or application context.
         *
         * @param matchMode {@link #EXACT} or {@link #FUZZY} or {@link #FUZZY_OR_EXACT}
         *
         * @param tolerance Tolerance of aspect ratio.
         * */
        public ScreenAspectRatioFilter(Context context, int matchMode, float tolerance) {
            // The implicit super call goes through the varargs constructor with no ratios. Every
            // field it sets is overwritten below.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // This is height over width, while sizes are measured as width over height. A
            // 1080x1920 portrait screen gives 1.7777778 and so exactly matches a 1920x1080 size.
            // The float cast avoids integer division, which would give 1.
            float ratio = (float) displayMetrics.heightPixels / displayMetrics.widthPixels;
            this.ratios = new float[] {ratio};
            this.matchMode = matchMode;
            this.tolerance = tolerance;
        }
    }
}
