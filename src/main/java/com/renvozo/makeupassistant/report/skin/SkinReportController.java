/*
 * Renders a scrollable skin-analysis report in a header/footer RecyclerView, with one card per
 * result and a card layout chosen from each result's string key. The controller keeps its own copy
 * of the result list and gives it to the inner adapter. It passes refresh and release calls on to
 * a SkinReportBinder. Every bind first fills the shared title, number and suggestion section, then
 * runs a type-specific binder, and several of those binders hand the rest to the binder's bindItem
 * with a fixed index. The hideBottomView and reportIndex fields are read at bind time, so set them
 * before rows are bound, or refresh afterwards, for them to show.
 */
package com.renvozo.makeupassistant.report.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.adapter.BaseAssistantAdapter;
import com.renvozo.makeupassistant.analysis.ReportFiles;
import com.renvozo.makeupassistant.bean.AcneBean;
import com.renvozo.makeupassistant.bean.ReportExtendBean;
import com.renvozo.makeupassistant.bean.result.AssistantAnalysisResult;
import com.renvozo.makeupassistant.bean.result.skin.SkinCommonDataBean;
import com.renvozo.makeupassistant.bean.result.skin.SkinReportResult;
import com.renvozo.makeupassistant.bean.result.skin.SkinTitleColorBean;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.report.ReportStatistics;
import com.renvozo.makeupassistant.report.SkinReportSuggestionActivity;
import com.renvozo.makeupassistant.report.facedefect.FaceDefectActivity;
import com.renvozo.makeupassistant.report.skin.widget.SkinResultView;
import com.renvozo.makeupcore.glide.GlideLoader;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.constraintlayout.MTConstraintLayout;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SkinReportController {
    /**
     * Built from the list's context. refresh reloads its report bean, release calls its
     * startDetection, and the quality, blackhead, pore, wrinkle, skin-color and sensitivity
     * binders pass it indexes 1 to 6.
     */
    private SkinReportBinder reportHelper;
    /**
     * Owned by the controller. setResults replaces its contents in place and passes this same
     * instance to the adapter each time.
     */
    private List<SkinReportResult> results = new ArrayList<>();
    private Context context;
    private HeaderFooterRecyclerView recyclerView;
    private SkinReportAdapter adapter;
    private RequestOptions requestOptions;
    /**
     * Pixel value of 50 dp, passed as the top offset when scrollToItem jumps to a card.
     */
    private int scrollOffset;
    private LayoutInflater inflater;
    /**
     * Only read by setNumberIcon, and only while hideBottomView is true, where it takes the place
     * of the adapter position.
     */
    private int reportIndex;
    /**
     * When true, bindTitle hides each card's bottom section, setNumberIcon shows reportIndex
     * instead of the position, and a tap on the acne original-image text does nothing.
     */
    private boolean hideBottomView;

    /**
     * Context and inflater both come from the RecyclerView. The adapter is attached at once, so
     * the list stays empty until setResults supplies data.
     */
    public SkinReportController(HeaderFooterRecyclerView recyclerView) {
        context = recyclerView.getContext();
        inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        this.scrollOffset = DensityUtil.dpToPx(50.0F);
        reportHelper = new SkinReportBinder(context);
        adapter = new SkinReportAdapter(context);
        this.recyclerView.setAdapter(adapter);
        // Shared options for every Glide load the adapter makes through requestOptions.
        // bindAcneHeader asks for its own default options instead.
        requestOptions = ImageOptions.defaultOptions();
    }

    /**
     * Fills the acne header of an acne card. The analysis image comes from the manager singleton,
     * and the original photo and its link text are shown only when the front, back and data files
     * of the current result all exist on disk.
     */
    private void bindAcneHeader(View parent) {
        SkinResultView acne = parent.findViewById(R.id.skin_report_item_acne_img_iv_new);
        AssistantAnalysisManager manager = AssistantAnalysisManager.getInstance();
        acne.setDataOnlyAcne(manager);

        ImageView oriImage = parent.findViewById(R.id.skin_report_ori_civ_acne_new);
        TextView oriAcneTv = parent.findViewById(R.id.skin_report_ori_tv_acne_new);
        // The click handler casts context to Activity, so the RecyclerView's context must be an
        // Activity or the cast throws ClassCastException.
        parent.findViewById(R.id.skin_report_ori_tv_acne_new)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hidden-bottom mode turns this link off, so no statistics are logged and
                        // no screen opens.
                        if (!hideBottomView) {
                            ReportStatistics.MenuStatistics.logCkyt();
                            FaceDefectActivity.startWithLayer((Activity) context, "acne");
                        }
                    }
                });
        // Both start as false. If the current result or its extend data is missing, the two views
        // end up GONE.
        boolean isShowOriImage = false;
        boolean isShowOriAcneTv = false;
        if (manager != null) {
            AssistantAnalysisResult assistantResult = manager.getCurrentAssistantResult();
            if (assistantResult != null) {
                ReportExtendBean extendBean = assistantResult.getExtend_data();
                if (extendBean != null) {
                    String backPath = ReportFiles.tempPathOf(extendBean.getBack());
                    String frontPath = ReportFiles.tempPathOf(extendBean.getFront());
                    // The front photo loads whenever its path is non-empty, even if a missing back
                    // or data file later hides the image view.
                    if (!TextUtils.isEmpty(frontPath)) {
                        GlideLoader.from(oriImage)
                                .loadPath(frontPath, ImageOptions.defaultOptions());
                    }
                    String dataPath = ReportFiles.assistantDataPath(extendBean.getData());
                    // Every one of the three files has to exist. For example, if front and back
                    // exist but the data file does not, the flag is false and both views are
                    // hidden.
                    boolean isAssitantExit = FileUtil2.fileExists(frontPath) && FileUtil2.fileExists(
                            backPath) && FileUtil2.fileExists(dataPath);
                    isShowOriImage = isAssitantExit;
                    isShowOriAcneTv = isAssitantExit;
                }
            }
            // These two calls run only when the manager is non-null. With a null manager the views
            // keep whatever visibility the layout or an earlier bind left them.
            oriImage.setVisibility(isShowOriImage ? View.VISIBLE : View.GONE);
            oriAcneTv.setVisibility(isShowOriAcneTv ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The binder reloads first, so the rows redrawn by notifyDataSetChanged read the fresh report
     * bean.
     */
    public void refresh() {
        reportHelper.reloadReportBean();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setReportIndex(int index) {
        this.reportIndex = index;
    }

    /**
     * A null or empty list is ignored and the previous cards stay on screen. Otherwise the old
     * contents are cleared and every row is redrawn.
     */
    public void setResults(List<SkinReportResult> results) {
        if (!ListUtils.isEmpty(results)) {
            this.results.clear();
            this.results.addAll(results);
            adapter.setItems(this.results);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Affects only rows bound after the call. Rows already on screen change only after refresh or
     * another notify.
     */
    void setHideBottomView(boolean hideBottomView) {
        this.hideBottomView = hideBottomView;
    }

    /**
     * Releasing only forwards to startDetection on the binder. The adapter and the result list are
     * left untouched.
     */
    public void release() {
        if (reportHelper != null) {
            reportHelper.startDetection();
        }
    }

    /**
     * Turns a data index into an adapter index by skipping the header rows. For example, with one
     * header, position 2 scrolls to adapter row 3, placed scrollOffset pixels below the top.
     */
    void scrollToItem(int position) {
        int logPosition = recyclerView.getHeaderViewsCount() + position;
        recyclerView.scrollToPositionWithOffset(logPosition, scrollOffset);
    }

    /**
     * Maps each result key to a view type, inflates one layout per type, and binds each row by
     * testing its holder's class.
     */
    class SkinReportAdapter extends BaseAssistantAdapter<SkinReportResult, RecyclerView.ViewHolder> {
        SkinReportAdapter(Context context) {
            super(context);
        }

        // 标题、序号及建议入口
        private void bindTitle(@NonNull RecyclerView.ViewHolder holder,
                               int position,
                               @NonNull SkinReportResult data) {
            // Data positions 7 and 8 use an alternate number view, and every other position uses
            // the normal one. The choice always follows the adapter position, even when the shown
            // number comes from reportIndex.
            TextView tvNum = holder.itemView.findViewById(R.id.report_result_title_num_tv);
            if (position == 7 || position == 8) {
                holder.itemView.findViewById(R.id.report_result_title_num_tv).setVisibility(View.GONE);
                tvNum = holder.itemView.findViewById(R.id.report_result_title_num_tv_89);
            } else {
                holder.itemView.findViewById(R.id.report_result_title_num_tv_89).setVisibility(View.GONE);
            }
            // Set VISIBLE explicitly because a recycled holder of the same type may have hidden
            // this view when it sat at position 7 or 8, or at another position.
            tvNum.setVisibility(View.VISIBLE);
            setNumberIcon(tvNum, position);

            TextView tvTitle = holder.itemView.findViewById(R.id.report_result_title_tv);
            // The title is the result name plus a fixed "analysis" suffix from string resources.
            // Layouts without a title view are skipped.
            if (tvTitle != null) {
                tvTitle.setText(
                        data.getName() + context.getResources().getString(R.string.str_skin_report_item_title_analysis));
            }

            holder.itemView.findViewById(R.id.skin_report_bottom_view)
                    .setVisibility(hideBottomView ? View.GONE : View.VISIBLE);
            View tvSuggest = holder.itemView.findViewById(R.id.skin_report_item_suggestion);
            SkinCommonDataBean bean = data.getData();
            if (bean != null) {
                String recuperate = bean.getNursing();
                String reconditioning = bean.getConditioning();
                // The suggestion entry and its divider are hidden only when both the nursing and
                // the conditioning texts are empty. One non-empty text leaves them as they are.
                if (TextUtils.isEmpty(recuperate) && TextUtils.isEmpty(reconditioning)) {
                    holder.itemView.findViewById(R.id.skin_report_item_suggestion).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.report_item_common_line).setVisibility(View.GONE);
                }
                TextView tv = holder.itemView.findViewById(R.id.report_result_question_tv);
                if (tv != null) {
                    String summary = bean.getQuestion();
                    // An empty question text hides the view. A non-empty one is written, but
                    // visibility is not set here.
                    if (TextUtils.isEmpty(summary)) {
                        tv.setVisibility(View.GONE);
                    } else {
                        tv.setText(summary);
                    }
                }
            } else {
                // Without common data there is nothing to suggest, so the entry and divider are
                // hidden just like the both-texts-empty case.
                holder.itemView.findViewById(R.id.skin_report_item_suggestion).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.report_item_common_line).setVisibility(View.GONE);
            }

            //点击跳转到《建议》页面
            tvSuggest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SkinReportSuggestionActivity.start((Activity) context, position);
                }
            });
            holder.itemView.findViewById(R.id.report_item_common_line).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkinReportSuggestionActivity.start((Activity) context, position);
                }
            });
        }

        // 皮肤质量|水光肌
        private void bindQuality(RecyclerView.ViewHolder holder, SkinReportResult result) {
            // Binds the skin-quality card: one picture plus up to two colour legend entries, each
            // a swatch view and a title.
            ImageView ivImg = holder.itemView.findViewById(R.id.skin_report_item_quality_img_iv);
            View color1View = holder.itemView.findViewById(R.id.skin_report_item_quality_color1_view);
            TextView tv1 = holder.itemView.findViewById(R.id.skin_report_item_quality_color1_tv);
            View color2View = holder.itemView.findViewById(R.id.skin_report_item_quality_color2_view);
            TextView tv2 = holder.itemView.findViewById(R.id.skin_report_item_quality_color2_tv);
            SkinReportResult.SkinQuality qualities = result.getSkinQualityExtData();
            // With no quality data, all four legend views are hidden and no picture is loaded into
            // the image view.
            if (qualities == null) {
                color1View.setVisibility(View.GONE);
                tv1.setVisibility(View.GONE);
                color2View.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
            } else {
                String pic = qualities.getPic();
                List<SkinTitleColorBean> textBeanList = qualities.getText();
                // The picture loads whenever quality data exists, before the legend list is
                // checked.
                GlideLoader.from(ivImg).load(pic, requestOptions);
                if (!ListUtils.isEmpty(textBeanList)) {
                    // The second legend entry appears only when the list has at least two items.
                    // Items after the second are not shown.
                    if (textBeanList.size() > 1) {
                        color2View.setVisibility(View.VISIBLE);
                        tv2.setVisibility(View.VISIBLE);
                        tv2.setText(textBeanList.get(1)
                                .getTitle());

                        // Parsing any colour string can throw, for example on a malformed or null
                        // value. Each such failure paints the swatch white.
                        try {
                            color2View.setBackgroundColor(Color.parseColor(textBeanList.get(1)
                                    .getColor()));
                        } catch (Exception e) {
                            color2View.setBackgroundColor(Color.WHITE);
                        }
                    } else {
                        color2View.setVisibility(View.GONE);
                        tv2.setVisibility(View.GONE);
                    }

                    color1View.setVisibility(View.VISIBLE);
                    tv1.setVisibility(View.VISIBLE);
                    tv1.setText(textBeanList.get(0)
                            .getTitle());
                    try {
                        color1View.setBackgroundColor(Color.parseColor(textBeanList.get(0)
                                .getColor()));
                    } catch (Exception e) {
                        color1View.setBackgroundColor(Color.WHITE);
                    }
                } else {
                    color1View.setVisibility(View.GONE);
                    tv1.setVisibility(View.GONE);
                    color2View.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                }
            }
            // Runs whether or not quality data existed, so the binder always finishes this card.
            reportHelper.bindItem(1, holder, result);
        }

        // 序号图标；隐藏底部时使用外部传入的序号
        private void setNumberIcon(TextView tvNum, int position) {
            position = hideBottomView ? reportIndex : position;

            if (tvNum != null) {
                if (position == 0) {
                    tvNum.setText(R.string.icon_assistant_facial_report_num_1);
                } else if (position == 1) {
                    tvNum.setText(R.string.icon_assistant_facial_report_num_2);
                } else if (position == 2) {
                    tvNum.setText(R.string.icon_assistant_facial_report_num_3);
                } else if (position == 3) {
                    tvNum.setText(R.string.icon_assistant_facial_report_num_4);
                } else if (position == 4) {
                    tvNum.setText(R.string.icon_assistant_facial_report_num_5);
                } else if (position == 5) {
                    tvNum.setText(R.string.icon_assistant_facial_report_num_6);
                } else if (position == 6) {
                    tvNum.setText(R.string.icon_assistant_facial_report_num_7);
                } else if (position == 7) {
                    tvNum.setText(R.string.icon_assistant_facial_report_num_8);
                } else {
                    tvNum.setText(R.string.icon_assistant_facial_report_num_9);
                }
            }
        }

        /**
         * Binds the dark-circle card. The picture comes from common data, and the colour and level
         * slots come from the extension list.
         */
        private void bindDarkCircle(RecyclerView.ViewHolder holder, SkinReportResult result) {
            ImageView ivImg = holder.itemView.findViewById(R.id.skin_report_item_dark_circle_img_iv);
            if (result.getData() != null) {
                String pic = result.getData()
                        .getPic();
                GlideLoader.from(ivImg)
                        .load(pic, requestOptions);
            }
            List<SkinReportResult.DarkCircle> darkCircleExtDatas = result.getDarkCircleExtData();
            // When the level is 0 or below, or the extension list is null or empty, the image
            // container is hidden and the method returns before any colour or level slot is
            // touched.
            if (result.getLevel() <= 0 || ListUtils.isEmpty(darkCircleExtDatas)) {
                holder.itemView.findViewById(R.id.skin_report_item_img_container)
                        .setVisibility(View.GONE);
                return;
            }

            TextView tvLevel1 = holder.itemView.findViewById(R.id.skin_report_item_dark_circle_level1_tv);
            TextView tvLevel2 = holder.itemView.findViewById(R.id.skin_report_item_dark_circle_level2_tv);
            TextView tvLevel3 = holder.itemView.findViewById(R.id.skin_report_item_dark_circle_level3_tv);

            ImageView colorIv1 = holder.itemView.findViewById(R.id.skin_report_item_dark_circle_color1_view);
            ImageView colorIv2 = holder.itemView.findViewById(R.id.skin_report_item_dark_circle_color2_view);
            ImageView colorIv3 = holder.itemView.findViewById(R.id.skin_report_item_dark_circle_color3_view);
            TextView colorTv1 = holder.itemView.findViewById(R.id.skin_report_item_dark_circle_color1_tv);
            TextView colorTv2 = holder.itemView.findViewById(R.id.skin_report_item_dark_circle_color2_tv);
            TextView colorTv3 = holder.itemView.findViewById(R.id.skin_report_item_dark_circle_color3_tv);

            int size = darkCircleExtDatas.size();
            // The cases fall through on purpose. A size of 3 binds entries 2, 1 and 0 into slots
            // 3, 2 and 1, and a size of 2 binds entries 1 and 0 into slots 2 and 1. A list of more
            // than three entries hits default and binds nothing. Level slots follow each entry's
            // level_position, so when two entries share one, entry 0 is written last and wins.
            switch (size) {
                case 3:
                    bindDarkCircleItem(colorIv3, colorTv3, darkCircleExtDatas.get(2));
                    bindDarkCircleLevel(tvLevel1, tvLevel2, tvLevel3, darkCircleExtDatas.get(2));
                case 2:
                    bindDarkCircleItem(colorIv2, colorTv2, darkCircleExtDatas.get(1));
                    bindDarkCircleLevel(tvLevel1, tvLevel2, tvLevel3, darkCircleExtDatas.get(1));
                case 1:
                    bindDarkCircleItem(colorIv1, colorTv1, darkCircleExtDatas.get(0));
                    bindDarkCircleLevel(tvLevel1, tvLevel2, tvLevel3, darkCircleExtDatas.get(0));
                default:
                    break;
            }
        }

        /**
         * A level_position of 1 fills the first slot and 2 fills the second. Every other value,
         * including 0 and 3, goes to the third. A null entry leaves all slots unchanged.
         */
        private void bindDarkCircleLevel(TextView tvLevel1, TextView tvLevel2, TextView tvLevel3,
                                         SkinReportResult.DarkCircle darkCircle) {
            if (darkCircle != null) {
                int position = darkCircle.getLevel_position();
                int lvl = darkCircle.getLevel();
                if (position == 1) {
                    tvLevel1.setText(darkCircle.getLevel_txt());
                    setLevelColor(tvLevel1, lvl);
                } else if (position == 2) {
                    tvLevel2.setText(darkCircle.getLevel_txt());
                    setLevelColor(tvLevel2, lvl);
                } else {
                    tvLevel3.setText(darkCircle.getLevel_txt());
                    setLevelColor(tvLevel3, lvl);
                }
            }
        }

        /**
         * Levels 1, 2 and 3 each pick their own colour resource, and any other level keeps black.
         * The view is also made visible, since level slots are only written when an entry targets
         * them.
         */
        private void setLevelColor(TextView tv, int level) {
            int color = R.color.black;
            if (level == 1) {
                color = R.color.color_b5e1b8;
            } else if (level == 2) {
                color = R.color.color_ffbd6e;
            } else if (level == 3) {
                color = R.color.color_ff2a2a;
            }
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(BaseApplication.getApplication()
                    .getResources()
                    .getColor(color));
        }

        /**
         * Shows the entry's name. An empty colour string means the swatch is an image loaded from
         * the entry's picture. Otherwise the swatch is painted with the parsed colour, and a parse
         * failure only logs, keeping the previous background.
         */
        private void bindDarkCircleItem(ImageView ivImg, TextView tvTitle, SkinReportResult.DarkCircle darkCircleExtData) {
            if (darkCircleExtData != null) {
                ivImg.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(darkCircleExtData.getName());

                if (TextUtils.isEmpty(darkCircleExtData.getColor())) {
                    GlideLoader.from(ivImg)
                            .load(darkCircleExtData.getPic(), requestOptions);
                } else {
                    try {
                        ivImg.setBackgroundColor(Color.parseColor(darkCircleExtData.getColor()));
                    } catch (Exception e) {
                        Debug.log("onBindDarkCircleViewHolder-2-颜色有误");
                    }
                }
            }
        }

        /**
         * Fills up to four blackhead tags from the extension strings, then always hands the card
         * to the binder with index 2, even when the extension data is missing.
         */
        private void bindBlackhead(RecyclerView.ViewHolder holder, SkinReportResult result) {
            SkinReportResult.BlackHead blackHeadExtData = result.getBlackHeadExtData();
            if (blackHeadExtData != null && !ListUtils.isEmpty(blackHeadExtData.getData())) {
                TextView blackheadTag1Tv = holder.itemView.findViewById(R.id.skin_report_item_blackhead_tag1_tv);
                TextView blackheadTag2Tv = holder.itemView.findViewById(R.id.skin_report_item_blackhead_tag2_tv);
                TextView blackheadTag3Tv = holder.itemView.findViewById(R.id.skin_report_item_blackhead_tag3_tv);
                TextView blackheadTag4Tv = holder.itemView.findViewById(R.id.skin_report_item_blackhead_tag4_tv);
                List<String> strings = blackHeadExtData.getData();
                int size = blackHeadExtData.getData()
                        .size();
                // The cases fall through on purpose, so a size of n fills tags n down to 1. A list
                // longer than four hits default and no tag is written.
                switch (size) {
                    case 4:
                        blackheadTag4Tv.setText(strings.get
                                (3));
                    case 3:
                        blackheadTag3Tv.setText(strings.get
                                (2));
                    case 2:
                        blackheadTag2Tv.setText(strings.get
                                (1));
                    case 1:
                        blackheadTag1Tv.setText(strings.get
                                (0));
                    default:
                        break;
                }
            }
            reportHelper.bindItem(2, holder, result);
        }

        /**
         * A null bean counts as empty. Any count equal to -1 also makes it empty, as does a total
         * of zero. For example, 0,0,0,0 is empty, 3,-1,0,0 is empty, and 1,0,0,0 is not.
         */
        private boolean isAcneEmpty(AcneBean bean) {
            boolean isEmpty = true;
            if (bean != null) {
                int num1 = bean.getAcne();
                int num2 = bean.getTophus();
                int num3 = bean.getPapule();
                int num4 = bean.getMark();
                int total = num1 + num2 + num3 + num4;
                isEmpty = num1 == -1 || num2 == -1 || num3 == -1
                        || num4 == -1 || (total == 0);
            }
            return isEmpty;
        }

        /**
         * The acne card has two variants: a plain tag row in the old container and a row of
         * labelled counts in the new container. Which one shows depends on whether usable count
         * data exists.
         */
        private void bindAcne(RecyclerView.ViewHolder holder, SkinReportResult result) {
            SkinReportResult.Acne acneExtData = result.getAcneExtData();
            // With no extension data, or counts judged empty by isAcneEmpty, the count container
            // is hidden and the plain tag row is used.
            if (acneExtData == null || isAcneEmpty(acneExtData.getNumber_data())) {
                holder.itemView.findViewById(R.id.skin_report_item_img_container_new).setVisibility(View.GONE);
                TextView acneTag1Tv = holder.itemView.findViewById(R.id.skin_report_item_tag_1_tv);
                TextView acneTag2Tv = holder.itemView.findViewById(R.id.skin_report_item_tag_2_tv);
                TextView acneTag3Tv = holder.itemView.findViewById(R.id.skin_report_item_tag_3_tv);
                TextView acneTag4Tv = holder.itemView.findViewById(R.id.skin_report_item_tag_4_tv);
                // The plain row is also hidden when the level is 0 or below or the extension data
                // is absent, which leaves neither variant visible.
                if (result.getLevel() <= 0 || acneExtData == null) {
                    holder.itemView.findViewById(R.id.skin_report_item_img_container)
                            .setVisibility(View.GONE);
                } else {
                    List<String> strings = acneExtData.getData();
                    int size = strings.size();
                    // Same fall-through pattern as the other tag rows: a size of n fills tags n
                    // down to 1, and more than four strings fills none.
                    switch (size) {
                        case 4:
                            acneTag4Tv.setText(strings.get
                                    (3));
                        case 3:
                            acneTag3Tv.setText(strings.get
                                    (2));
                        case 2:
                            acneTag2Tv.setText(strings.get
                                    (1));
                        case 1:
                            acneTag1Tv.setText(strings.get
                                    (0));
                        default:
                            break;
                    }
                }
            } else {
                // Count data exists here, so the plain row is hidden and the acne header is bound
                // before the count tags.
                holder.itemView.findViewById(R.id.skin_report_item_img_container)
                        .setVisibility(View.GONE);
                bindAcneHeader(holder.itemView);
                TextView acneTag1Tv = holder.itemView.findViewById(R.id.skin_report_item_tag_1_tv_new);
                TextView acneTag2Tv = holder.itemView.findViewById(R.id.skin_report_item_tag_2_tv_new);
                TextView acneTag3Tv = holder.itemView.findViewById(R.id.skin_report_item_tag_3_tv_new);
                TextView acneTag4Tv = holder.itemView.findViewById(R.id.skin_report_item_tag_4_tv_new);
                AcneBean number_data = acneExtData.getNumber_data();
                if (result.getLevel() <= 0 || number_data == null) {
                    holder.itemView.findViewById(R.id.skin_report_item_img_container_new).setVisibility(View.GONE);
                } else {
                    List<String> strings = acneExtData.getData();
                    int size = strings.size();
                    // The size of the string list, not the counts, decides how many count tags are
                    // written. The tags fall through in a fixed order: size 4 writes the nodule,
                    // mark, papule and comedo counts, and size 2 writes only papule and comedo.
                    switch (size) {
                        case 4: {
                            acneTag4Tv.setText("结节囊肿:" + number_data.getTophus());
                        }
                        case 3: {
                            acneTag3Tv.setText("痘印:" + number_data.getMark());
                        }
                        case 2: {
                            acneTag2Tv.setText("丘疹:" + number_data.getPapule());
                        }
                        case 1: {
                            acneTag1Tv.setText("粉刺:" + number_data.getAcne());
                        }
                        default:
                            break;
                    }
                    // Only when the item root is this constraint layout, the guideline is
                    // re-anchored so its top sits at the bottom of the count container. That
                    // places the content below it under the counts row in this variant.
                    if (holder.itemView instanceof MTConstraintLayout) {
                        MTConstraintLayout constraintLayout = (MTConstraintLayout) holder.itemView;
                        ConstraintSet set = new ConstraintSet();
                        set.clone(constraintLayout);
                        set.connect(R.id.report_guideline_view, ConstraintSet.TOP, R.id
                                .skin_report_item_img_container_new, ConstraintSet.BOTTOM);
                        set.applyTo(constraintLayout);
                    }
                }
            }
        }

        /**
         * Shows at most two wrinkle entries, each a name and a picture. A null or empty list hides
         * the whole group including its title, and entries after the second are ignored.
         */
        private void bindWrinkleGroup(List<SkinReportResult.Wrinkle> list,
                                      TextView titleTv, TextView tag1Tv, ImageView ivImg1,
                                      TextView tag2Tv, ImageView ivImg2) {
            if (list == null || list.size() == 0) {
                titleTv.setVisibility(View.GONE);
                tag1Tv.setVisibility(View.GONE);
                ivImg1.setVisibility(View.GONE);
                tag2Tv.setVisibility(View.GONE);
                ivImg2.setVisibility(View.GONE);
            } else if (list.size() == 1) {
                titleTv.setVisibility(View.VISIBLE);
                tag1Tv.setVisibility(View.VISIBLE);
                ivImg1.setVisibility(View.VISIBLE);
                tag2Tv.setVisibility(View.GONE);
                ivImg2.setVisibility(View.GONE);
                tag1Tv.setText(list.get(0)
                        .getName());
                GlideLoader.from(ivImg1)
                        .load(list.get(0)
                                .getPic(), requestOptions);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                tag1Tv.setVisibility(View.VISIBLE);
                ivImg1.setVisibility(View.VISIBLE);
                tag2Tv.setVisibility(View.VISIBLE);
                ivImg2.setVisibility(View.VISIBLE);
                tag1Tv.setText(list.get(0)
                        .getName());
                GlideLoader.from(ivImg1)
                        .load(list.get(0)
                                .getPic(), requestOptions);
                tag2Tv.setText(list.get(1)
                        .getName());
                GlideLoader.from(ivImg2)
                        .load(list.get(1)
                                .getPic(), requestOptions);
            }
        }

        /**
         * Splits the wrinkle list into eye and other groups, binds each into its own pair of
         * slots, then hands the card to the binder with index 4.
         */
        private void bindWrinkle(RecyclerView.ViewHolder holder, SkinReportResult result) {
            TextView eyeTitleTv = holder.itemView.findViewById(R.id.skin_report_wrinkle_eye_title_tv);
            TextView eyeTag1Tv = holder.itemView.findViewById(R.id.skin_report_wrinkle_eye_1_tv);
            ImageView eyeImage1Iv = holder.itemView.findViewById(R.id.skin_report_wrinkle_eye_1_iv);
            TextView eyeTag2Tv = holder.itemView.findViewById(R.id.skin_report_wrinkle_eye_2_tv);
            ImageView eyeImage2Iv = holder.itemView.findViewById(R.id.skin_report_wrinkle_eye_2_iv);
            TextView faceTitleTv = holder.itemView.findViewById(R.id.skin_report_wrinkle_face_title_tv);
            TextView faceTag1Tv = holder.itemView.findViewById(R.id.skin_report_wrinkle_face_1_tv);
            ImageView faceImage1Iv = holder.itemView.findViewById(R.id.skin_report_wrinkle_face_1_iv);
            TextView faceTag2Tv = holder.itemView.findViewById(R.id.skin_report_wrinkle_face_2_tv);
            ImageView faceImage2Iv = holder.itemView.findViewById(R.id.skin_report_wrinkle_face_2_iv);
            List<SkinReportResult.Wrinkle> wrinkleExtDatas = result.getWrinkleExtData();
            // A null or empty list hides both groups, the three type labels, both guidelines and
            // the image container, so no empty frame remains.
            if (ListUtils.isEmpty(wrinkleExtDatas)) {
                bindWrinkleGroup(null, eyeTitleTv, eyeTag1Tv, eyeImage1Iv, eyeTag2Tv, eyeImage2Iv);
                bindWrinkleGroup(null, faceTitleTv, faceTag1Tv, faceImage1Iv, faceTag2Tv, faceImage2Iv);
                holder.itemView.findViewById(R.id.skin_report_wrinkle_type1_tv)
                        .setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.skin_report_wrinkle_type2_tv)
                        .setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.skin_report_wrinkle_type3_tv)
                        .setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.report_guideline_view)
                        .setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.skin_report_item_wrinkle_detector_guideline_view)
                        .setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.skin_report_item_wrinkle_img_container)
                        .setVisibility(View.GONE);
            } else {
                // Only a position equal to "eye" counts as eye. Any other value, including null,
                // goes to the face group.
                List<SkinReportResult.Wrinkle> eyes = new ArrayList<>();
                List<SkinReportResult.Wrinkle> faces = new ArrayList<>();

                for (SkinReportResult.Wrinkle wrinkle : wrinkleExtDatas) {
                    if ("eye".equals(wrinkle.getPosition())) {
                        eyes.add(wrinkle);
                    } else {
                        faces.add(wrinkle);
                    }
                }
                bindWrinkleGroup(eyes, eyeTitleTv, eyeTag1Tv, eyeImage1Iv, eyeTag2Tv, eyeImage2Iv);
                bindWrinkleGroup(faces, faceTitleTv, faceTag1Tv, faceImage1Iv, faceTag2Tv, faceImage2Iv);
                // Fetches the type3 label. The drawable needs explicit bounds of 10 dp by 1 dp
                // because setCompoundDrawables draws with whatever bounds the drawable already
                // has.
                TextView wrinkleType2Tv = holder.itemView.findViewById(R.id.skin_report_wrinkle_type3_tv);
                wrinkleType2Tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Drawable drawable1 = BaseApplication.getApplication()
                        .getResources()
                        .getDrawable(R.drawable.skin_report_wrinkle_type_yww_shape);
                drawable1.setBounds(0, 0, DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(1.0F));
                wrinkleType2Tv.setCompoundDrawables(drawable1, null, null, null);
                // Set back to VISIBLE because a recycled holder may have hidden these in the
                // empty-list branch.
                holder.itemView.findViewById(R.id.skin_report_item_wrinkle_img_container)
                        .setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.skin_report_item_wrinkle_detector_guideline_view)
                        .setVisibility(View.VISIBLE);
            }
            reportHelper.bindItem(4, holder, result);
        }

        /**
         * The pore card has nothing of its own to bind, so everything after the title goes to the
         * binder with index 3.
         */
        private void bindPore(RecyclerView.ViewHolder holder, SkinReportResult result) {
            reportHelper.bindItem(3, holder, result);
        }

        /**
         * Binds up to four spot tags. Unlike most other cards, the spot card makes no binder call.
         */
        private void bindSpot(RecyclerView.ViewHolder holder, SkinReportResult result) {
            TextView spotTag1Tv = holder.itemView.findViewById(R.id.skin_report_item_spot_tag_1_tv);
            TextView spotTag2Tv = holder.itemView.findViewById(R.id.skin_report_item_spot_tag_2_tv);
            TextView spotTag3Tv = holder.itemView.findViewById(R.id.skin_report_item_spot_tag_3_tv);
            TextView spotTag4Tv = holder.itemView.findViewById(R.id.skin_report_item_spot_tag_4_tv);
            SkinReportResult.Spot spotExtData = result.getSpotExtData();
            // A level of 0 or below, or missing spot data, hides the image container and leaves
            // the tags as they were.
            if (result.getLevel() <= 0 || spotExtData == null) {
                holder.itemView.findViewById(R.id.skin_report_item_img_container)
                        .setVisibility(View.GONE);
            } else {
                List<String> strings = spotExtData.getData();
                int size = strings.size();
                // The cases fall through so that a size of n fills tags n down to 1. More than
                // four strings reaches default and fills none.
                switch (size) {
                    case 4:
                        spotTag4Tv.setText(strings
                                .get(3));
                    case 3:
                        spotTag3Tv.setText(strings
                                .get(2));
                    case 2:
                        spotTag2Tv.setText(strings
                                .get(1));
                    case 1:
                        spotTag1Tv.setText(strings
                                .get(0));
                    default:
                        break;
                }
            }
        }

        /**
         * Sensitivity cards are bound only by the binder, with index 6.
         */
        private void bindSensitivity(RecyclerView.ViewHolder holder, SkinReportResult result) {
            reportHelper.bindItem(6, holder, result);
        }

        /**
         * Skin-colour cards are bound only by the binder, with index 5.
         */
        private void bindSkinColor(RecyclerView.ViewHolder holder, SkinReportResult result) {
            reportHelper.bindItem(5, holder, result);
        }

        /**
         * Each view type from getItemViewType gets its own layout and marker holder class. Type 0
         * and any unknown type get the no-result layout.
         */
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int
                viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case 1: {
                    holder = new QualityViewHolder(inflater.inflate(R.layout
                            .skin_report_item_quality_layout, parent, false));
                    break;
                }
                case 4: {
                    holder = new BlackheadViewHolder(inflater.inflate(R.layout
                            .skin_report_item_blackhead_layout, parent, false));
                    break;
                }
                case 7: {
                    holder = new DarkCircleViewHolder(inflater.inflate(R.layout
                            .skin_report_item_dark_circle_layout, parent, false));
                    break;
                }
                case 9: {
                    holder = new AcneViewHolder(inflater.inflate(R.layout
                            .skin_report_item_acne_layout, parent, false));
                    break;
                }
                case 8: {
                    holder = new SpotViewHolder(inflater.inflate(R.layout
                            .skin_report_item_spot_layout, parent, false));
                    break;
                }
                case 5: {
                    holder = new PoreViewHolder(inflater.inflate(R.layout
                            .skin_report_item_pore_layout, parent, false));
                    break;
                }
                case 6: {
                    holder = new WrinkleViewHolder(inflater.inflate(R.layout
                            .skin_report_item_wrinkle_layout, parent, false));
                    break;
                }
                case 2: {
                    holder = new SkinColorViewHolder(inflater.inflate(R.layout
                            .skin_report_item_skin_color_layout, parent, false));
                    break;
                }
                case 3: {
                    holder = new SensitivityViewHolder(inflater.inflate(R.layout
                            .skin_report_item_skin_sensitive_layout, parent, false));
                    break;
                }
                default: {
                    holder = new EmptyViewHolder(inflater.inflate(R.layout.assistant_report_none_result_layout,
                            parent,
                            false));
                    break;
                }
            }

            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Out-of-range positions and a null list give type 0, the no-result card.
            if (items == null || position < 0 || position >= items.size()) {
                return 0;
            }
            SkinReportResult result = items.get(position);
            String key = result.getKey();
            // A switch on a String needs a non-null key, so a null key throws
            // NullPointerException. Type numbers do not follow list order; for example,
            // dark_circle is 7 and pore is 5. Any unlisted key falls to 0.
            switch (key) {
                case "skin_quality":
                    return 1;
                case "skin_color":
                    return 2;
                case "sensitivity":
                    return 3;
                case "blackhead":
                    return 4;
                case "dark_circle":
                    return 7;
                case "pore":
                    return 5;
                case "spot":
                    return 8;
                case "wrinkle":
                    return 6;
                case "acne":
                    return 9;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Positions outside the list and null items are skipped, so such rows keep whatever a
            // previous bind put in them.
            if (items == null || position < 0 || position >= items.size()) {
                return;
            }
            SkinReportResult result = items.get(position);
            if (result != null) {
                // The title section is bound for every holder, including the no-result holder,
                // before the class test chooses the type-specific binder.
                bindTitle(holder, position, result);
                if (holder instanceof QualityViewHolder) {
                    bindQuality(holder, result);
                } else if (holder instanceof DarkCircleViewHolder) {
                    bindDarkCircle(holder, result);
                } else if (holder instanceof BlackheadViewHolder) {
                    bindBlackhead(holder, result);
                } else if (holder instanceof AcneViewHolder) {
                    bindAcne(holder, result);
                } else if (holder instanceof SpotViewHolder) {
                    bindSpot(holder, result);
                } else if (holder instanceof PoreViewHolder) {
                    bindPore(holder, result);
                } else if (holder instanceof WrinkleViewHolder) {
                    bindWrinkle(holder, result);
                } else if (holder instanceof SkinColorViewHolder) {
                    bindSkinColor(holder, result);
                } else if (holder instanceof SensitivityViewHolder) {
                    bindSensitivity(holder, result);
                }
            }

        }
    }

    /**
     * The holder classes have no fields or behaviour of their own. Their class alone tells
     * onBindViewHolder which binder to run.
     */
    private class QualityViewHolder extends RecyclerView.ViewHolder {
        private QualityViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class BlackheadViewHolder extends RecyclerView.ViewHolder {
        private BlackheadViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class DarkCircleViewHolder extends RecyclerView.ViewHolder {
        private DarkCircleViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class PoreViewHolder extends RecyclerView.ViewHolder {
        private PoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class AcneViewHolder extends RecyclerView.ViewHolder {
        private AcneViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class SpotViewHolder extends RecyclerView.ViewHolder {
        private SpotViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrinkleViewHolder extends RecyclerView.ViewHolder {
        private WrinkleViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class SkinColorViewHolder extends RecyclerView.ViewHolder {
        private SkinColorViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class SensitivityViewHolder extends RecyclerView.ViewHolder {
        private SensitivityViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Created for view type 0 and unknown types. No branch in onBindViewHolder matches it, so only
     * bindTitle runs for these rows.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        private EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
