/*
 * Fills the six kinds of skin-report list items with results from a three-point skin detector
 * report, or with a prompt to measure when a section has no data. bindItem picks one binder per
 * view type. Each binder reads its section from the cached report in reportBean, switches between
 * a no-detector container and a detector container, and fills up to three picture slots with names
 * and scores. Pictures load through Glide with a center-crop and top-rounding option set, and
 * tapping one opens a zoomable pager over all of that section's picture paths. The measure buttons
 * go through startDetection, which picks the next screen from saved prefs and the live connection
 * state; reloadReportBean must run before rebinding for a newer report to show.
 */
package com.renvozo.makeupassistant.report.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.bean.result.skin.SkinReportResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.skindetector.SeineConnectionManager;
import com.renvozo.makeupassistant.skindetector.connect.SkinDetectorConnectActivity;
import com.renvozo.makeupassistant.skindetector.connect.SkinDetectorIntroduceActivity;
import com.renvozo.makeupassistant.skindetector.detecting.ThreePointDetectingActivity;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinDetectorSdkInfoBean;
import com.renvozo.makeupassistant.skindetector.repo.data.ThreePointDetectorReportItemBean;
import com.renvozo.makeupassistant.skindetector.repo.data.ThreePointDetectorReportWrapBean;
import com.renvozo.makeupassistant.skindetector.report.ImageZoomViewPagerActivity;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorAnalytics;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorPrefs;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.transformation.RoundedCornersTransformation;
import com.renvozo.makeupcore.widget.constraintlayout.MTConstraintLayout;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.scheme.file.FileUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import static com.renvozo.makeupassistant.skindetector.util.SkinDetectorPaths.WEEK_DIR;

/**
 * One instance serves every item, so each binder sets the visibility and content it depends on
 * during every call instead of relying on what a recycled holder showed before.
 */
class SkinReportBinder {

    /**
     * Center-crop followed by top-corner rounding, built once in the constructor and used for the
     * photos of every section except the Pantone one, which builds an equal set of its own per
     * bind.
     */
    private RequestOptions requestOptions;

    /**
     * Starts detection without reporting an analytics click first, unlike detectListener.
     */
    private View.OnClickListener redetectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both listeners end here, so every measure entry point follows the same screen
            // choice.
            startDetection();
        }
    };

    /**
     * Given to the measure button of each no-data container.
     */
    private View.OnClickListener detectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The click is reported before navigation, so it is counted even when startDetection
            // only opens the introduction or connect screen.
            SkinDetectorAnalytics.reportAiTestClick();
            startDetection();
        }
    };

    /**
     * Only isConnected is asked of it, in startDetection; its listener ignores callbacks.
     */
    private SeineConnectionManager skinDetector;
    /**
     * Snapshot of the cached report, replaced only by reloadReportBean; it may be null, and every
     * binder treats a null report, a null report body or a null section as no data.
     */
    private ThreePointDetectorReportWrapBean reportBean;

    /**
     * Used for Glide, colour resources and launching screens; the launch calls cast it to
     * Activity, so taps and measure buttons need it to be an Activity.
     */
    private Context context;

    /**
     * Reads the current report once and prepares the shared image options and detector manager;
     * nothing is bound until bindItem is called.
     */
    SkinReportBinder(Context context) {
        this.context = context;
        reportBean = AssistantAnalysisManager.getInstance().getThreePointReport();

        // The size is 4 dp converted to pixels, and the TOP corner type leaves the bottom corners
        // square so the pictures can sit on top of their labels.
        RoundedCornersTransformation roundedCornersTransformation =
                new RoundedCornersTransformation(DensityUtil.dipToPx(4.0F), 0,
                        RoundedCornersTransformation.CornerType.TOP);

        // CenterCrop comes before the rounding in the array, so the corners are cut on the already
        // cropped bitmap.
        requestOptions = ImageOptions.defaultOptions().transforms(new Transformation[]{
                new com.bumptech.glide.load.resource.bitmap.CenterCrop(), roundedCornersTransformation
        });

        // Created here so startDetection can check the connection without building a manager on
        // every tap.
        skinDetector = new SeineConnectionManager(new SeineConnectionManager.NoOpListener());
    }

    /**
     * 绑定ITEM，根据类型
     *
     * @param type       类型
     * @param holder     viewHolder
     * @param reportBean 肌肤报告报告实体
     */
    void bindItem(int type, RecyclerView.ViewHolder holder, SkinReportResult reportBean) {
        // Types 1 to 6 each map to one section; any other type matches no case and leaves the
        // holder unchanged.
        switch (type) {
            case 1:
                //显示水油含量
                bindWaterOilItem(holder);
                break;
            case 2:
                //显示黑头状态
                bindBlackHeadItem(holder);
                break;
            case 3:
                //显示毛孔情况(细滑度)
                bindPoreItem(holder);
                break;
            case 4:
                //显示皱纹状态(紧致度)
                bindWrinkleItem(holder);
                break;
            case 5:
                //显示皮肤状态(潘通色)
                bindPantoneItem(holder);
                break;
            case 6:
                //显示敏感度
                bindSensitiveItem(holder);

                break;
        }
    }

    /**
     * 绑定敏感度图片
     *
     * @param return_holder
     */
    private void bindSensitiveItem(RecyclerView.ViewHolder return_holder) {
        // Stays null when the report or its body is missing; isNoData then stays true and the
        // no-data branch runs.
        ThreePointDetectorReportItemBean sensitive = null;
        boolean isNoData = true;
        if (reportBean != null && reportBean.getReport() != null) {
            // A present report with no sensitive section is treated the same as having no report
            // at all.
            sensitive = reportBean.getReport().getSensitive();
            isNoData = sensitive == null ? true : false;
        }
        //判断数据是否为空，数据为空，总容器显示但是有无测肤仪显示
        if (isNoData) {
            //无测肤仪
            return_holder.itemView.findViewById(R.id.skin_report_item_skin_sensitive_no_detector_container).setVisibility(View.VISIBLE);
            // Both containers are set on each bind because a recycled holder may still show the
            // other one.
            return_holder.itemView.findViewById(R.id.skin_report_item_skin_sensitive_detector_container).setVisibility(View.GONE);
            // The tag flow and measure button ids are shared by every section's no-data layout;
            // looking them up inside this holder's item view finds this section's copy.
            TagFlowLayout tagFlowLayout = (TagFlowLayout) return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_tag_flow);
            //重新测肤监听
            return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_redetector_tv).setOnClickListener(detectListener);
            // A single tag naming the missing measurement.
            List<String> list = new ArrayList<>();
            list.add("敏感度");
            //设置标签
            showNoDetectorTags(tagFlowLayout, list);
        } else {
            //有测肤仪
            return_holder.itemView.findViewById(R.id.skin_report_item_skin_sensitive_no_detector_container).setVisibility(View.GONE);
            // Detector branch: sensitive is non-null here, because isNoData is false only after a
            // non-null section was read.
            return_holder.itemView.findViewById(R.id.skin_report_item_skin_sensitive_detector_container).setVisibility(View.VISIBLE);
            // Three picture slots, each with a name, a value and a state label; slot n shows entry
            // n minus 1 of the sdk info list.
            TextView des = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_des_tv);
            ImageView picIv_1 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_pic_iv_1);
            ImageView picIv_2 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_pic_iv_2);
            ImageView picIv_3 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_pic_iv_3);
            TextView picNameTv_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_pic_name_tv_1);
            TextView picNameTv_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_pic_name_tv_2);
            TextView picNameTv_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_pic_name_tv_3);
            TextView valuesTv_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_values_tv_1);
            TextView valuesTv_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_values_tv_2);
            TextView valuesTv_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_values_tv_3);
            TextView stateTv_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_state_tv_1);
            TextView stateTv_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_state_tv_2);
            TextView stateTv_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_sensitive_state_tv_3);
            //设置描述
            des.setText(sensitive.getDesStr());
            // A null list leaves the picture slots as they were, but the description above is
            // already set.
            List<SkinDetectorSdkInfoBean> sdkInfoBeans = sensitive.getSdkInfo();
            //设置图片数据列表，用于查看大图
            if (sdkInfoBeans != null) {
                // Paths are kept in list order, so a slot's pager index equals its list index;
                // each path is WEEK_DIR joined directly to the entry's image url.
                ArrayList<String> picList = new ArrayList<>();
                for (int i = 0; i < sdkInfoBeans.size(); i++) {
                    picList.add(WEEK_DIR + sdkInfoBeans.get(i).getImageUrl());
                }
                // Cases fall through on purpose: three entries fill slots 3, 2 and 1, two fill 2
                // and 1, one fills only slot 1. An empty list or one with more than three entries
                // matches no case, so no slot is filled. Example: size 2 enters at case 2, binds
                // index 1, falls into case 1, binds index 0 and stops at the break.
                switch (sdkInfoBeans.size()) {
                    case 3:
                        // The load path is built the same way as the picList entry, so the picture
                        // shown and the picture opened on tap match.
                        GlideLoader.from(picIv_3).loadPath(WEEK_DIR + sdkInfoBeans.get(2).getImageUrl(), requestOptions);
                        picNameTv_3.setText(sdkInfoBeans.get(2).getName());
                        // score1 is the value label and score1_name its state label.
                        valuesTv_3.setText(sdkInfoBeans.get(2).getScore1());
                        stateTv_3.setText(sdkInfoBeans.get(2).getScore1_name());
                        //绑定查看大图的监听
                        setImageClickListener(picIv_3, picList, 2);
                    case 2:
                        GlideLoader.from(picIv_2).loadPath(WEEK_DIR + sdkInfoBeans.get(1).getImageUrl(), requestOptions);
                        picNameTv_2.setText(sdkInfoBeans.get(1).getName());
                        valuesTv_2.setText((sdkInfoBeans.get(1).getScore1()));
                        stateTv_2.setText(sdkInfoBeans.get(1).getScore1_name());
                        setImageClickListener(picIv_2, picList, 1);
                    case 1:
                        GlideLoader.from(picIv_1).loadPath(WEEK_DIR + sdkInfoBeans.get(0).getImageUrl(), requestOptions);
                        picNameTv_1.setText(sdkInfoBeans.get(0).getName());
                        valuesTv_1.setText(sdkInfoBeans.get(0).getScore1());
                        stateTv_1.setText(sdkInfoBeans.get(0).getScore1_name());
                        setImageClickListener(picIv_1, picList, 0);
                        // The single break ends the fall-through once slot 1 is bound.
                        break;
                }
            }

        }
    }

    /**
     * 绑定皮肤状态(潘通色)数据
     *
     * @param return_holder
     */
    private void bindPantoneItem(RecyclerView.ViewHolder return_holder) {

        // Pantone section: same no-data rule as the other binders, with a missing report, body or
        // section all leading to the prompt.
        ThreePointDetectorReportItemBean pantone = null;
        boolean isNoData = true;
        if (reportBean != null && reportBean.getReport() != null) {
            //这里是取的皮肤状态模块的数据
            pantone = reportBean.getReport().getPantone();
            isNoData = pantone == null ? true : false;
        }
        //判断数据是否为空，数据为空，总容器显示但是有无测肤仪显示
        if (isNoData) {
            //无测肤仪
            return_holder.itemView.findViewById(R.id.skin_report_item_skin_color_no_detector_container).setVisibility(View.VISIBLE);
            // Both containers are set here and in the other branch so a recycled holder shows only
            // one.
            return_holder.itemView.findViewById(R.id.skin_report_item_skin_color_detector_container).setVisibility(View.GONE);
            // Tag flow and measure button are looked up inside this holder, so each section sets
            // its own copy.
            TagFlowLayout tagFlowLayout = (TagFlowLayout) return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_tag_flow);
            //重新测肤监听
            return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_redetector_tv).setOnClickListener(detectListener);
            List<String> list = new ArrayList<>();
            list.add("潘通色");
            //设置标签
            showNoDetectorTags(tagFlowLayout, list);
        } else {
            // Detector branch: pantone is non-null here.
            return_holder.itemView.findViewById(R.id.skin_report_item_skin_color_no_detector_container).setVisibility(View.GONE);
            return_holder.itemView.findViewById(R.id.skin_report_item_skin_color_detector_container).setVisibility(View.VISIBLE);
            // Each of the three slots has a photo, a colour swatch, a level label, a colour-name
            // label and a picture name.
            TextView des = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_des_tv);
            ImageView picIv_1 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_pic_iv_1);
            ImageView picIv_2 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_pic_iv_2);
            ImageView picIv_3 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_pic_iv_3);
            ImageView pantoneColor_1 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_value_iv_1);
            ImageView pantoneColor_2 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_value_iv_2);
            ImageView pantoneColor_3 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_value_iv_3);
            TextView valuesTv_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_pic_value_tv_1);
            TextView valuesTv_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_pic_value_tv_2);
            TextView valuesTv_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_pic_value_tv_3);
            TextView pantoneNameTv_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_value_tv_1);
            TextView pantoneNameTv_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_value_tv_2);
            TextView pantoneNameTv_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_value_tv_3);
            TextView picNameTv_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_pic_name_tv_1);
            TextView picNameTv_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_pic_name_tv_2);
            TextView picNameTv_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pantong_pic_name_tv_3);
            //设置描述
            des.setText(pantone.getDesStr());
            //图片加载配置
            RoundedCornersTransformation roundedCornersTransformation =
                    new RoundedCornersTransformation(DensityUtil.dipToPx(4.0F), 0,
                            RoundedCornersTransformation.CornerType.TOP);
            // Same center-crop and top-rounding setup as requestOptions, rebuilt on this bind; it
            // is also passed to loadPantoneColor so swatches get the same crop and corners as the
            // photos.
            RequestOptions tempOptions = ImageOptions.defaultOptions().transforms(new Transformation[]{
                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(), roundedCornersTransformation

            });
            // Only a list of exactly three entries is shown: a null list or any other size leaves
            // the slots unchanged, and with that check the switch below always enters at case 3.
            List<SkinDetectorSdkInfoBean> sdkInfoBeans = pantone.getSdkInfo();
            //图片数据列表 用于查看大图的集合
            if (sdkInfoBeans != null && sdkInfoBeans.size() == 3) {
                // Paths in list order, so pager indexes 0, 1 and 2 match slots 1, 2 and 3.
                ArrayList<String> picList = new ArrayList<>();
                for (int i = 0; i < sdkInfoBeans.size(); i++) {
                    picList.add(WEEK_DIR + sdkInfoBeans.get(i).getImageUrl());
                }
                // Falls through from slot 3 down to slot 1, binding the photo, labels, swatch and
                // tap for each.
                switch (sdkInfoBeans.size()) {
                    case 3:
                        GlideLoader.from(picIv_3).loadPath(WEEK_DIR + sdkInfoBeans.get(2).getImageUrl(), tempOptions);
                        picNameTv_3.setText(sdkInfoBeans.get(2).getName());
                        valuesTv_3.setText(sdkInfoBeans.get(2).getLevel_name());
                        pantoneNameTv_3.setText(sdkInfoBeans.get(2).getPantone_name());
                        // The swatch comes from the entry's colour string, with a fallback colour
                        // when it does not parse.
                        loadPantoneColor(tempOptions, sdkInfoBeans.get(2).getPantone_color(), pantoneColor_3);
                        //设置查看大图
                        setImageClickListener(picIv_3, picList, 2);
                    case 2:
                        GlideLoader.from(picIv_2).loadPath(WEEK_DIR + sdkInfoBeans.get(1).getImageUrl(), tempOptions);
                        picNameTv_2.setText(sdkInfoBeans.get(1).getName());
                        valuesTv_2.setText((sdkInfoBeans.get(1).getLevel_name()));
                        pantoneNameTv_2.setText(sdkInfoBeans.get(1).getPantone_name());
                        loadPantoneColor(tempOptions, sdkInfoBeans.get(1).getPantone_color(), pantoneColor_2);
                        setImageClickListener(picIv_2, picList, 1);
                    case 1:
                        GlideLoader.from(picIv_1).loadPath(WEEK_DIR + sdkInfoBeans.get(0).getImageUrl(), tempOptions);
                        picNameTv_1.setText(sdkInfoBeans.get(0).getName());
                        valuesTv_1.setText(sdkInfoBeans.get(0).getLevel_name());
                        pantoneNameTv_1.setText(sdkInfoBeans.get(0).getPantone_name());
                        loadPantoneColor(tempOptions, sdkInfoBeans.get(0).getPantone_color(), pantoneColor_1);
                        setImageClickListener(picIv_1, picList, 0);
                        // Ends the fall-through after slot 1.
                        break;
                }

            }
        }
    }

    /**
     * 绑定紧致度
     *
     * @param return_holder
     */
    private void bindWrinkleItem(RecyclerView.ViewHolder return_holder) {
        // Tight section: a missing report, body or section sends the bind to the no-data branch.
        ThreePointDetectorReportItemBean tight = null;
        boolean isNoData = true;
        if (reportBean != null && reportBean.getReport() != null) {
            tight = reportBean.getReport().getTight();
            isNoData = tight == null ? true : false;
        }
        // No data: show the prompt with one tag and the measure button, and hide the detector
        // layout.
        if (isNoData) {
            //无测肤仪
            return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_no_detector_container).setVisibility(View.VISIBLE);
            return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_detector_container).setVisibility(View.GONE);
            TagFlowLayout tagFlowLayout = (TagFlowLayout) return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_tag_flow);
            return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_redetector_tv).setOnClickListener(detectListener);
            List<String> list = new ArrayList<>();
            list.add("紧致度");
            showNoDetectorTags(tagFlowLayout, list);
        } else {

            // Detector branch: tight is non-null here; both containers are set so a recycled
            // holder shows only this one.
            return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_no_detector_container).setVisibility(View.GONE);
            return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_detector_container).setVisibility(View.VISIBLE);
            // Two slots only; each has a picture, a name and two state labels, _1 taking score1
            // and _2 taking score1_name.
            TextView des = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_detector_des_tv);
            ImageView picIv_1 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_detector_pic_iv_1);
            ImageView picIv_2 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_detector_pic_iv_2);
            TextView picNameTv_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_detector_pic_name_tv_1);
            TextView picNameTv_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_detector_pic_name_tv_2);
            TextView stateTv_1_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_state_tv_1_1);
            TextView stateTv_2_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_state_tv_2_1);
            TextView stateTv_1_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_state_tv_1_2);
            TextView stateTv_2_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_wrinkle_state_tv_2_2);
            des.setText(tight.getDesStr());
            // A null list leaves the slots as they were, after the description is set.
            List<SkinDetectorSdkInfoBean> sdkInfoBeans = tight.getSdkInfo();

            if (sdkInfoBeans != null) {
                // Paths in list order, so indexes 0 and 1 match slots 1 and 2.
                ArrayList<String> picList = new ArrayList<>();
                for (int i = 0; i < sdkInfoBeans.size(); i++) {
                    picList.add(WEEK_DIR + sdkInfoBeans.get(i).getImageUrl());
                }
                // Size 2 fills slot 2 then falls into slot 1; size 1 fills only slot 1; size 0 or
                // more than 2 fills nothing.
                switch (sdkInfoBeans.size()) {
                    case 2:
                        GlideLoader.from(picIv_2).loadPath(WEEK_DIR + sdkInfoBeans.get(1).getImageUrl(), requestOptions);
                        picNameTv_2.setText(sdkInfoBeans.get(1).getName());
                        stateTv_2_1.setText(sdkInfoBeans.get(1).getScore1());
                        stateTv_2_2.setText(sdkInfoBeans.get(1).getScore1_name());
                        setImageClickListener(picIv_2, picList, 1);
                    case 1:
                        GlideLoader.from(picIv_1).loadPath(WEEK_DIR + sdkInfoBeans.get(0).getImageUrl(), requestOptions);
                        picNameTv_1.setText(sdkInfoBeans.get(0).getName());
                        stateTv_1_1.setText(sdkInfoBeans.get(0).getScore1());
                        stateTv_1_2.setText(sdkInfoBeans.get(0).getScore1_name());
                        setImageClickListener(picIv_1, picList, 0);
                        // Ends the fall-through after slot 1.
                        break;
                }
            }
        }


    }

    /**
     * 绑定细滑度
     *
     * @param return_holder
     */
    private void bindPoreItem(RecyclerView.ViewHolder return_holder) {
        // Smooth section: a missing report, body or section means no data.
        ThreePointDetectorReportItemBean smooth = null;
        boolean isNoData = true;
        if (reportBean != null && reportBean.getReport() != null) {
            smooth = reportBean.getReport().getSmooth();
            isNoData = smooth == null ? true : false;
        }
        //判断数据是否为空，数据为空，总容器显示但是有无测肤仪显示
        if (isNoData) {
            //无测肤仪

            return_holder.itemView.findViewById(R.id.skin_report_item_pore_no_detector_container).setVisibility(View.VISIBLE);
            // Both containers are set so a recycled holder does not keep the detector layout
            // visible.
            return_holder.itemView.findViewById(R.id.skin_report_item_pore_detector_container).setVisibility(View.GONE);
            TagFlowLayout tagFlowLayout = (TagFlowLayout) return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_tag_flow);
            return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_redetector_tv).setOnClickListener(detectListener);
            List<String> list = new ArrayList<>();
            list.add("细滑度");
            showNoDetectorTags(tagFlowLayout, list);
        } else {
            // Detector branch: smooth is non-null here.
            return_holder.itemView.findViewById(R.id.skin_report_item_pore_no_detector_container).setVisibility(View.GONE);
            return_holder.itemView.findViewById(R.id.skin_report_item_pore_detector_container).setVisibility(View.VISIBLE);
            // Same two-slot layout as the tight section: picture, name and two state labels per
            // slot.
            TextView des = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pore_detector_des_tv);
            ImageView picIv_1 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_pore_detector_pic_iv_1);
            ImageView picIv_2 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_pore_detector_pic_iv_2);
            TextView picNameTv_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pore_detector_pic_name_tv_1);
            TextView picNameTv_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pore_detector_pic_name_tv_2);
            TextView stateTv_1_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pore_state_tv_1_1);
            TextView stateTv_2_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pore_state_tv_2_1);
            TextView stateTv_1_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pore_state_tv_1_2);
            TextView stateTv_2_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_pore_state_tv_2_2);
            des.setText(smooth.getDesStr());
            List<SkinDetectorSdkInfoBean> sdkInfoBeans = smooth.getSdkInfo();
            // A null list leaves the slots unchanged.
            if (sdkInfoBeans != null) {
                ArrayList<String> picList = new ArrayList<>();
                for (int i = 0; i < sdkInfoBeans.size(); i++) {
                    picList.add(WEEK_DIR + sdkInfoBeans.get(i).getImageUrl());
                }
                // Size 2 binds index 1 then falls into index 0; size 1 binds index 0; other sizes
                // bind nothing.
                switch (sdkInfoBeans.size()) {
                    case 2:
                        GlideLoader.from(picIv_2).loadPath(WEEK_DIR + sdkInfoBeans.get(1).getImageUrl(), requestOptions);
                        picNameTv_2.setText(sdkInfoBeans.get(1).getName());
                        stateTv_2_1.setText(sdkInfoBeans.get(1).getScore1());
                        stateTv_2_2.setText(sdkInfoBeans.get(1).getScore1_name());
                        setImageClickListener(picIv_2, picList, 1);
                    case 1:
                        GlideLoader.from(picIv_1).loadPath(WEEK_DIR + sdkInfoBeans.get(0).getImageUrl(), requestOptions);
                        picNameTv_1.setText(sdkInfoBeans.get(0).getName());
                        stateTv_1_1.setText(sdkInfoBeans.get(0).getScore1());
                        stateTv_1_2.setText(sdkInfoBeans.get(0).getScore1_name());
                        setImageClickListener(picIv_1, picList, 0);
                        break;
                }
            }
        }
    }

    /**
     * 绑定黑头状态
     *
     * @param return_holder
     */
    private void bindBlackHeadItem(RecyclerView.ViewHolder return_holder) {
        // Black-head section: a missing report, body or section means no data.
        ThreePointDetectorReportItemBean blackHead = null;
        boolean isNoData = true;
        if (reportBean != null && reportBean.getReport() != null) {
            blackHead = reportBean.getReport().getBlack_head();
            isNoData = blackHead == null ? true : false;
        }
        //判断数据是否为空，数据为空，总容器显示但是有无测肤仪显示
        if (isNoData) {
            //无测肤仪
            return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_no_detector_container).setVisibility(View.VISIBLE);
            return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_detector_container).setVisibility(View.GONE);
            // The tag flow and measure button come from this holder's no-data layout.
            TagFlowLayout tagFlowLayout = (TagFlowLayout) return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_tag_flow);
            return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_redetector_tv).setOnClickListener(detectListener);
            // Two tags, one for each of the two measurements this section covers.
            List<String> list = new ArrayList<>();
            list.add("黑头状态");
            list.add("痤疮杆菌状态");
            showNoDetectorTags(tagFlowLayout, list);
        } else {
            //有测肤仪
            return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_no_detector_container).setVisibility(View.GONE);
            // Detector branch: blackHead is non-null here.
            return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_detector_container).setVisibility(View.VISIBLE);
            //找到此界面控件
            TextView des = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_detector_des_tv);
            //三张图片
            ImageView picIv_1 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_detector_pic_iv_1);
            // Up to three pictures, each with only a name label; the scores live on the section.
            ImageView picIv_2 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_detector_pic_iv_2);
            ImageView picIv_3 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_detector_pic_iv_3);
            TextView picNameTv_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_detector_pic_name_tv_1);
            TextView picNameTv_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_detector_pic_name_tv_2);
            TextView picNameTv_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_detector_pic_name_tv_3);
            //黑头状态和痤疮杆菌状态
            TextView stateTv_1_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_state_tv_1_1);
            TextView stateTv_2_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_state_tv_2_1);
            TextView stateTv_1_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_state_tv_1_2);
            TextView stateTv_2_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_blackhead_state_tv_2_2);
            // Scores and levels for both measurements come from the section itself, not from the
            // picture entries, so they are set even when the picture list is null.
            stateTv_1_1.setText(blackHead.getBlack_head_score());
            stateTv_2_1.setText(blackHead.getRed_head_score());
            stateTv_1_2.setText(blackHead.getBlack_head_level());
            stateTv_2_2.setText(blackHead.getRed_head_level());
            des.setText(blackHead.getDesStr());
            // A null list leaves the picture slots unchanged.
            List<SkinDetectorSdkInfoBean> sdkInfoBeans = blackHead.getSdkInfo();
            if (sdkInfoBeans != null) {
                // Paths in list order, so a slot's pager index equals its list index.
                ArrayList<String> picList = new ArrayList<>();
                for (int i = 0; i < sdkInfoBeans.size(); i++) {
                    picList.add(WEEK_DIR + sdkInfoBeans.get(i).getImageUrl());
                }
                // Size 3, 2 or 1 fills from the highest slot down by fall-through; any other size
                // fills nothing.
                switch (sdkInfoBeans.size()) {
                    case 3:
                        GlideLoader.from(picIv_3).loadPath(WEEK_DIR + sdkInfoBeans.get(2).getImageUrl(), requestOptions);
                        picNameTv_3.setText(sdkInfoBeans.get(2).getName());
                        setImageClickListener(picIv_3, picList, 2);
                    case 2:
                        GlideLoader.from(picIv_2).loadPath(WEEK_DIR + sdkInfoBeans.get(1).getImageUrl(), requestOptions);
                        picNameTv_2.setText(sdkInfoBeans.get(1).getName());
                        setImageClickListener(picIv_2, picList, 1);
                    case 1:
                        GlideLoader.from(picIv_1).loadPath(WEEK_DIR + sdkInfoBeans.get(0).getImageUrl(), requestOptions);
                        picNameTv_1.setText(sdkInfoBeans.get(0).getName());
                        setImageClickListener(picIv_1, picList, 0);
                        // Ends the fall-through after slot 1.
                        break;
                }
            }

        }
    }

    /**
     * 绑定水油含量
     *
     * @param return_holder
     */
    private void bindWaterOilItem(RecyclerView.ViewHolder return_holder) {
        // Water-oil section: a missing report, body or section means no data.
        ThreePointDetectorReportItemBean water_oil = null;
        boolean isNoData = true;
        if (reportBean != null && reportBean.getReport() != null) {
            water_oil = reportBean.getReport().getWater_oil();
            isNoData = water_oil == null ? true : false;
        }
        //判断数据是否为空，数据为空，总容器显示但是有无测肤仪显示
        if (isNoData) {
            //无监测仪
            return_holder.itemView.findViewById(R.id.skin_report_item_quality_no_detector_container).setVisibility(View.VISIBLE);
            // Both containers are set so a recycled holder shows only the prompt.
            return_holder.itemView.findViewById(R.id.skin_report_item_quality_detector_container).setVisibility(View.GONE);
            TagFlowLayout tagFlowLayout = (TagFlowLayout) return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_tag_flow);
            return_holder.itemView.findViewById(R.id.skin_report_item_no_detector_redetector_tv).setOnClickListener(detectListener);
            List<String> list = new ArrayList<>();
            list.add("水油含量");
            showNoDetectorTags(tagFlowLayout, list);
        } else {
            //有测肤仪
            return_holder.itemView.findViewById(R.id.skin_report_item_quality_no_detector_container).setVisibility(View.GONE);
            return_holder.itemView.findViewById(R.id.skin_report_item_quality_detector_container).setVisibility(View.VISIBLE);
            // The name labels in this container may be re-anchored further down when oil pictures
            // are missing, so its constraints are reset first.
            MTConstraintLayout cl = (MTConstraintLayout) return_holder.itemView.findViewById(R.id.skin_report_item_water_oil_container_new);
            // The first bind keeps cl's laid-out constraints, so that every later bind can start from them.
            ConstraintSet laidOutSet = (ConstraintSet) cl.getTag(R.id.skin_report_item_water_oil_container_new);
            // The tag key is the container's own id, so the saved set stays with this view and
            // moves with its recycled holder.
            if (laidOutSet == null) {
                laidOutSet = new ConstraintSet();
                // clone copies the constraints the container holds at that moment; on the first
                // bind these are the ones it was inflated with.
                laidOutSet.clone(cl);
                cl.setTag(R.id.skin_report_item_water_oil_container_new, laidOutSet);
            }
            // Reapplying the saved set undoes a re-anchoring done by an earlier bind of this
            // holder.
            laidOutSet.applyTo(cl);
            //描述控件
            TextView des = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_water_oil_des_tv);
            //图片控件
            ImageView water_picIv_1 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_water_oil_pic_iv_1);
            ImageView water_picIv_2 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_water_oil_pic_iv_2);
            ImageView water_picIv_3 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_water_oil_pic_iv_3);

            ImageView oil_picIv_1 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_oil_pic_iv_1);
            ImageView oil_picIv_2 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_oil_pic_iv_2);
            ImageView oil_picIv_3 = (ImageView) return_holder.itemView.findViewById(R.id.skin_report_item_oil_pic_iv_3);
            // Oil pictures are made visible again on every bind for the same reason; the loop
            // below hides them when an oil image is missing.
            oil_picIv_1.setVisibility(View.VISIBLE);
            oil_picIv_2.setVisibility(View.VISIBLE);
            oil_picIv_3.setVisibility(View.VISIBLE);

            TextView picName_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_water_oil_pic_name_tv_1);
            TextView picName_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_water_oil_pic_name_tv_2);
            TextView picName_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_water_oil_pic_name_tv_3);

            TextView waterValues_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_water_values_tv_1);
            TextView waterValues_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_water_values_tv_2);
            TextView waterValues_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_water_values_tv_3);
            TextView waterState_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_water_state_tv_1);
            TextView waterState_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_water_state_tv_2);
            TextView waterState_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_water_state_tv_3);

            TextView oilValues_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_oil_values_tv_1);
            TextView oilValues_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_oil_values_tv_2);
            TextView oilValues_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_oil_values_tv_3);
            TextView oilState_1 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_oil_state_tv_1);
            TextView oilState_2 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_oil_state_tv_2);
            TextView oilState_3 = (TextView) return_holder.itemView.findViewById(R.id.skin_report_item_oil_state_tv_3);
            // Description first, so it shows even when the picture list is null.
            des.setText(water_oil.getDesStr());
            // Set true only when some entry has no oil image url; while it stays false, the oil
            // slots are loaded and made tappable.
            boolean has_oil = false;
            List<SkinDetectorSdkInfoBean> sdkInfoBeans = water_oil.getSdkInfo();
            if (sdkInfoBeans != null) {
                // Water paths go in first and oil paths after them, so for n entries the oil path
                // of entry i sits at index n plus i. Example: n = 3 gives w0, w1, w2, o0, o1, o2,
                // with oil taps at 3, 4 and 5.
                ArrayList<String> picList = new ArrayList<>();

                for (int i = 0; i < sdkInfoBeans.size(); i++) {
                    picList.add(WEEK_DIR + sdkInfoBeans.get(i).getImageUrl());
                }
                // Stops at the first entry without an oil url; oil paths added before it stay in
                // picList, but all three oil pictures are hidden and get no tap listener.
                for (int i = 0; i < sdkInfoBeans.size(); i++) {
                    if (sdkInfoBeans.get(i).getImageUrl2() != null) {
                        picList.add(WEEK_DIR + sdkInfoBeans.get(i).getImageUrl2());
                    } else {
                        //缺少油分图片时隐藏油分图片，并把名称接到水分图片下方
                        ConstraintSet set = new ConstraintSet();
                        // Starts from the container's current constraints, which were just
                        // restored, and moves only the first name label's top to the bottom of the
                        // first water picture.
                        set.clone(cl);
                        set.connect(R.id.skin_report_item_water_oil_pic_name_tv_1, ConstraintSet.TOP, R.id.skin_report_item_water_oil_pic_iv_1, ConstraintSet.BOTTOM);
                        set.applyTo(cl);

                        oil_picIv_1.setVisibility(View.GONE);
                        oil_picIv_2.setVisibility(View.GONE);
                        oil_picIv_3.setVisibility(View.GONE);
                        has_oil = true;
                        // One missing oil image is enough to hide every oil slot, so the loop ends
                        // here.
                        break;
                    }

                }
                // Fall-through as in the other sections: size 3 fills slots 3, 2 and 1, and sizes
                // outside 1 to 3 fill nothing. score1 fields go to the water labels and score2
                // fields to the oil labels, whether or not the oil pictures are shown.
                switch (sdkInfoBeans.size()) {
                    case 3:
                        GlideLoader.from(water_picIv_3).loadPath(WEEK_DIR + sdkInfoBeans.get(2).getImageUrl(), requestOptions);
                        if (!has_oil) {
                            GlideLoader.from(oil_picIv_3).loadPath(WEEK_DIR + sdkInfoBeans.get(2).getImageUrl2(), requestOptions);
                            // Index 5 is n plus 2 with n = 3, the only size that reaches this
                            // case, so it points at the third oil path.
                            setImageClickListener(oil_picIv_3, picList, 5);
                        }
                        picName_3.setText(sdkInfoBeans.get(2).getName());
                        waterValues_3.setText(sdkInfoBeans.get(2).getScore1());
                        oilValues_3.setText(sdkInfoBeans.get(2).getScore2());
                        waterState_3.setText(sdkInfoBeans.get(2).getScore1_name());
                        oilState_3.setText(sdkInfoBeans.get(2).getScore2_name());
                        setImageClickListener(water_picIv_3, picList, 2);
                    case 2:
                        GlideLoader.from(water_picIv_2).loadPath(WEEK_DIR + sdkInfoBeans.get(1).getImageUrl(), requestOptions);
                        if (!has_oil) {
                            GlideLoader.from(oil_picIv_2).loadPath(WEEK_DIR + sdkInfoBeans.get(1).getImageUrl2(), requestOptions);
                            // n plus 1 is the second oil path: index 3 when n = 2 and index 4 when
                            // n = 3.
                            setImageClickListener(oil_picIv_2, picList, sdkInfoBeans.size() + 1);

                        }

                        picName_2.setText(sdkInfoBeans.get(1).getName());
                        waterValues_2.setText((sdkInfoBeans.get(1).getScore1()));
                        oilValues_2.setText(sdkInfoBeans.get(1).getScore2());
                        waterState_2.setText(sdkInfoBeans.get(1).getScore1_name());
                        oilState_2.setText(sdkInfoBeans.get(1).getScore2_name());
                        setImageClickListener(water_picIv_2, picList, 1);
                    case 1:
                        GlideLoader.from(water_picIv_1).loadPath(WEEK_DIR + sdkInfoBeans.get(0).getImageUrl(), requestOptions);
                        if (!has_oil) {
                            GlideLoader.from(oil_picIv_1).loadPath(WEEK_DIR + sdkInfoBeans.get(0).getImageUrl2(), requestOptions);
                            // The first oil entry comes right after all the water entries.
                            setImageClickListener(oil_picIv_1, picList, sdkInfoBeans.size());
                        }
                        // Labels are set after the pictures; they do not depend on has_oil.
                        picName_1.setText(sdkInfoBeans.get(0).getName());
                        waterValues_1.setText(sdkInfoBeans.get(0).getScore1());
                        oilValues_1.setText(sdkInfoBeans.get(0).getScore2());
                        waterState_1.setText(sdkInfoBeans.get(0).getScore1_name());
                        oilState_1.setText(sdkInfoBeans.get(0).getScore2_name());
                        // Water taps use the list index directly, because water paths fill the
                        // front of picList.
                        setImageClickListener(water_picIv_1, picList, 0);


                        break;
                }
            }
        }
    }

    /**
     * 设置查看大图
     *
     * @param view       需要绑定点击事件的图片
     * @param picList    图片数据列表
     * @param pagerIndex 此点击事件后要查看大图的图片索引
     */
    private void setImageClickListener(View view, ArrayList<String> picList, int pagerIndex) {

        // A null view gets no listener, and the call does nothing.
        if (view != null) {
            // picList and pagerIndex are captured by the listener, so every slot of a section
            // shares one list and differs only in its start index.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //只有存在的图片才能查看大图
                    if (FileUtils.fileExists(picList.get(pagerIndex))) {
                        // Opens the pager on the whole section list at pagerIndex so the user can
                        // swipe to the section's other pictures; the cast needs context to be an
                        // Activity.
                        ImageZoomViewPagerActivity.startWithUrls((Activity) context, picList, null, null, pagerIndex);
                    }
                }
            });
        }
    }

    /**
     * 加载潘通色控件
     *
     * @param options        options配置
     * @param pantone_color  潘通色的字符串
     * @param pantoneColorIv 潘通色的图片控件
     */
    private void loadPantoneColor(RequestOptions options, String pantone_color, ImageView pantoneColorIv) {
        //上色小方块
        ColorDrawable mColorDrawable = new ColorDrawable();

        // Color.parseColor accepts forms such as #336699 or #AA336699 and throws on other text,
        // and a null string also throws, so both reach the catch.
        try {
            //测试颜色的字符串是否是合法的RGB数值
            mColorDrawable.setColor(Color.parseColor(pantone_color));
            // Glide draws the ColorDrawable through the same crop and rounding options as the
            // photos, so the swatch gets the same corners.
            Glide.with(context).load(mColorDrawable).apply(options).into(pantoneColorIv);
        } catch (Exception e) {
            //如果颜色的字符串不是合法RGB数值，使用默认颜色
            mColorDrawable.setColor(ContextCompat.getColor(context, R.color.colorf0f0f0));
            // Fallback colour resource for text that does not parse, loaded the same way so the
            // swatch keeps its shape.
            Glide.with(context).load(mColorDrawable).apply(options).into(pantoneColorIv);
        }

    }

    /**
     * 设置没有测肤仪数显时的标签
     *
     * @param tagFlowLayout
     * @param list
     */
    private void showNoDetectorTags(TagFlowLayout tagFlowLayout, List<String> list) {
        // A new adapter on each bind replaces whatever tags a recycled holder showed before.
        tagFlowLayout.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflates with the flow layout as parent but attachToRoot false, so the view gets
                // the parent's layout params without being attached here.
                View view = LayoutInflater.from(tagFlowLayout.getContext()).inflate(R.layout.skin_report_item_no_detector_tag_item, tagFlowLayout, false);
                ((TextView) view.findViewById(R.id.skin_report_item_no_detector_tag_tv)).setText(s);
                // Each tag view holds one string from the list, in list order.
                return view;
            }
        });
    }

    /**
     * 重新读取测肤报告数据
     */
    public void reloadReportBean() {
        // Replaces the snapshot only; holders already bound keep their old content until they are
        // bound again.
        reportBean = AssistantAnalysisManager.getInstance().getThreePointReport();
    }

    /**
     * 调用测肤仪测肌肤
     */
    public void startDetection() {
        // TextUtils.isEmpty is true for both null and an empty string, so a missing saved device
        // model leads to the introduction screen first.
        if (TextUtils.isEmpty(SkinDetectorPrefs.getDeviceModel())) {
            //没测肌肤过
            SkinDetectorIntroduceActivity.launch((Activity) context, true);
        } else {
            // With a model saved, a live connection goes straight to measuring; otherwise the
            // connect screen opens, with a fourth argument added when the saved wifi flag is
            // false.
            if (skinDetector.isConnected()) {
                //测肌肤
                ThreePointDetectingActivity.start((Activity) context);
            } else if (SkinDetectorPrefs.isWifiConnected()) {
                //链接WIFI
                SkinDetectorConnectActivity.launch((Activity) context, false, true);
            } else {
                //链接设备
                SkinDetectorConnectActivity.launch((Activity) context, false, true, true);
            }
        }
    }


}
