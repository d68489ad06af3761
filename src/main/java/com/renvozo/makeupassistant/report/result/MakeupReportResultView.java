/*
 * Shows a makeup analysis report in a header-and-footer RecyclerView, one row per facial part
 * result. setParts copies the caller's list into a list this view owns and hands it to the inner
 * adapter. For each row, getItemViewType picks a layout from the part's runtime class, and
 * onBindViewHolder fills the title area common to every row before the part's own section. Title
 * icons are numbered by row position, unless setUseReportIndex(true) is on, in which case every
 * row shows the icon for reportIndex. Neither setter refreshes rows that are already bound, so set
 * both before the rows bind.
 */
package com.renvozo.makeupassistant.report.result;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.adapter.BaseAssistantAdapter;
import com.renvozo.makeupassistant.bean.result.makeup.BaseMakeupResult;
import com.renvozo.makeupassistant.bean.result.makeup.BasePartResult;
import com.renvozo.makeupassistant.bean.result.makeup.EyePartResult;
import com.renvozo.makeupassistant.bean.result.makeup.EyebrowPartResult;
import com.renvozo.makeupassistant.bean.result.makeup.FacePartResult;
import com.renvozo.makeupassistant.bean.result.makeup.LipPartResult;
import com.renvozo.makeupassistant.bean.result.makeup.SkinPartBean;
import com.renvozo.makeupassistant.bean.result.makeup.SkinPartResult;
import com.renvozo.makeupassistant.bean.result.makeup.plan.CommonPlanBean;
import com.renvozo.makeupassistant.bean.result.makeup.plan.EyeShadowPlanResult;
import com.renvozo.makeupassistant.bean.result.makeup.plan.EyelinerPlanResult;
import com.renvozo.makeupassistant.report.result.adapter.LipPlanAdapter;
import com.renvozo.makeupassistant.report.result.adapter.RecommendColorAdapter;
import com.renvozo.makeupassistant.report.result.adapter.ThreeColorPlanAdapter;
import com.renvozo.makeupassistant.report.result.adapter.ThreeColorTitlePlanAdapter;
import com.renvozo.makeupassistant.report.result.adapter.TitlePlanAdapter;
import com.renvozo.makeupassistant.report.result.adapter.TextOnlyPlanAdapter;
import com.renvozo.makeupassistant.report.result.adapter.PicOnlyPlanAdapter;
import com.renvozo.makeupassistant.report.result.adapter.EyelinerPlanAdapter;
import com.renvozo.makeupassistant.report.result.adapter.EyeShadowPlanAdapter;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.IconFontView;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class MakeupReportResultView {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     * PART_TYPE_DEFAULT covers null items, out-of-range positions and any part class not checked,
     * and it inflates the none-result layout.
     */
    private static final int PART_TYPE_DEFAULT = 0;
    private static final int PART_TYPE_EYE = 1;
    private static final int PART_TYPE_LIP = 2;
    private static final int PART_TYPE_EYEBROW = 3;
    private static final int PART_TYPE_FACE = 4;
    private static final int PART_TYPE_SKIN = 5;
    private Context context;
    private HeaderFooterRecyclerView recyclerView;
    private ReportResultAdapter adapter;
    /**
     * Owned by this view: setParts clears it and refills it with the caller's elements rather than
     * keeping the caller's list.
     */
    private List<BasePartResult> parts;
    /**
     * Pixel value of 50dp, worked out once in the constructor and passed as the offset each time
     * scrollToPart runs.
     */
    private int scrollOffset;
    /**
     * Only 0 to 5 pick an icon in setTitleIcon; any other value leaves the icon text unchanged.
     */
    private int reportIndex;
    /**
     * When true, every row's title icon comes from reportIndex instead of its own position.
     */
    private boolean useReportIndex;

    /**
     * The adapter is attached here, before any data arrives, so later setParts calls only need to
     * swap the items.
     */
    public MakeupReportResultView(HeaderFooterRecyclerView recyclerView) {
        this.parts = new ArrayList<>();

        this.context = recyclerView.getContext();
        this.recyclerView = recyclerView;

        scrollOffset = DensityUtil.dip2px(50.0F);

        adapter = new ReportResultAdapter(context);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Only stores the value; rows bound earlier keep their icon until they are bound again.
     */
    public void setReportIndex(int reportIndex) {
        this.reportIndex = reportIndex;
    }

    /**
     * When ListUtils.isEmpty reports the input empty, the owned list stays cleared and the adapter
     * gets an empty list, so the report shows no part rows.
     */
    public void setParts(List<BasePartResult> parts) {
        this.parts.clear();
        if (!ListUtils.isEmpty(parts)) {
            this.parts.addAll(parts);
        }

        adapter.setItems(this.parts);
    }

    void setUseReportIndex(boolean useReportIndex) {
        this.useReportIndex = useReportIndex;
    }

    /**
     * Turns a part index into an adapter position by skipping the header rows. For example, with
     * one header, part 2 becomes position 3, which is then scrolled to with scrollOffset as the
     * offset.
     */
    void scrollToPart(int part) {
        int position = recyclerView.getHeaderViewsCount() + part;
        recyclerView.scrollToPositionWithOffset(position, scrollOffset);
    }

    /**
     * Reads its rows from the items field it inherits, which setParts fills. Holders keep no view
     * references, so each bind looks its views up again through findViewById on itemView.
     */
    class ReportResultAdapter extends BaseAssistantAdapter<BasePartResult, RecyclerView.ViewHolder> {

        ReportResultAdapter(Context context) {
            super(context);
        }

        /**
         * Index 0 shows the first numbered icon string and index 5 shows the sixth. Any index
         * outside 0 to 5 matches no case and leaves the view's text as it was.
         */
        private void setTitleIcon(int position, IconFontView iconFontView) {
            // a fixed report index, when set, replaces the item position
            switch (useReportIndex ? reportIndex : position) {
                case 0:
                    iconFontView.setText(ResourceDirs.getString(AppResources.string.icon_assistant_facial_report_num_1));
                    break;
                case 1:
                    iconFontView.setText(ResourceDirs.getString(AppResources.string.icon_assistant_facial_report_num_2));
                    break;
                case 2:
                    iconFontView.setText(ResourceDirs.getString(AppResources.string.icon_assistant_facial_report_num_3));
                    break;
                case 3:
                    iconFontView.setText(ResourceDirs.getString(AppResources.string.icon_assistant_facial_report_num_4));
                    break;
                case 4:
                    iconFontView.setText(ResourceDirs.getString(AppResources.string.icon_assistant_facial_report_num_5));
                    break;
                case 5:
                    iconFontView.setText(ResourceDirs.getString(AppResources.string.icon_assistant_facial_report_num_6));
                    break;
            }
        }

        /**
         * Fills the title icon, part name, tag row and suggestion text that every part row shares.
         * onBindViewHolder calls this before the section specific to the part.
         */
        private void bindPartTitle(RecyclerView.ViewHolder holder, int position, @NonNull BasePartResult part) {

            IconFontView titleIcon = (IconFontView) holder.itemView.findViewById(AppResources.id.makeup_report_result_title_ifv);
            TextView titleName = (TextView) holder.itemView.findViewById(AppResources.id.makeup_report_result_title_tv);
            TagFlowLayout tagsFlowLayout = (TagFlowLayout) holder.itemView.findViewById(AppResources.id.makeup_report_result_tags_tfl);
            TextView suggest = (TextView) holder.itemView.findViewById(AppResources.id.makeup_report_result_suggestion_tv);

            setTitleIcon(position, titleIcon);
            titleName.setText(part.getPartTitleName());

            // For skin rows, the suggestion is the skin-problem label, then each question followed
            // by a full-width comma, then the base makeup suggestion. For example, questions "a"
            // and "b" with suggestion "s" give the label followed by "a，b，s".
            if (part instanceof SkinPartBean) {
                SkinPartBean skinPartBean = (SkinPartBean) part;
                SkinPartResult skinPart = skinPartBean.getSkinPart();
                // A missing skin part passes null, which bindTags turns into an empty tag list.
                // That still replaces any tags left over from an earlier bind.
                bindTags(tagsFlowLayout, skinPart != null ? skinPart.getTags() : null);
                StringBuilder sb = new StringBuilder(ResourceDirs.getString(AppResources.string.makeup_report_skin_problem));
                if (skinPart != null) {
                    for (String q : skinPart.getQuestion()) {
                        sb.append(q).append("，");
                    }
                }
                if (skinPartBean.getBaseMakeupPart() != null) {
                    sb.append(skinPartBean.getBaseMakeupPart().getSuggest());
                }
                suggest.setText(sb.toString());
            } else {
                // Parts that are not skin rows use their own tags and suggestion directly.
                bindTags(tagsFlowLayout, part.getTags());
                suggest.setText(part.getSuggest());
            }
        }

        /**
         * Each nested list gets its layout manager and spacing only when none is present, so
         * repeated binds do not stack 3dp spacing decorations. Adapters are set on every bind.
         */
        private void bindEyePart(RecyclerView.ViewHolder holder, @NonNull EyePartResult part) {
            RecyclerView rvRecommendColor = (RecyclerView) holder.itemView.findViewById(AppResources.id.makeup_report_result_eye_analysis_recommend_rv);
            if (rvRecommendColor.getLayoutManager() == null) {
                rvRecommendColor.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
            }
            if (rvRecommendColor.getItemDecorationCount() == 0) {
                SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
                spacingItemDecoration.setSpacing(DensityUtil.dip2px(3.0F));
                rvRecommendColor.addItemDecoration(spacingItemDecoration);
            }
            // Recommended and caution colors both go through RecommendColorAdapter. Only the data
            // source differs between the two lists.
            rvRecommendColor.setAdapter(new RecommendColorAdapter(part.getRecommend_color()));

            RecyclerView rvNotRecommendColor = (RecyclerView) holder.itemView.findViewById(AppResources.id.makeup_report_result_eye_analysis_not_recommend_rv);
            if (rvNotRecommendColor.getLayoutManager() == null) {
                rvNotRecommendColor.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
            }
            if (rvNotRecommendColor.getItemDecorationCount() == 0) {
                SpacingItemDecoration spacingItemDecoration1 = new SpacingItemDecoration();
                spacingItemDecoration1.setSpacing(DensityUtil.dip2px(3.0F));
                rvNotRecommendColor.addItemDecoration(spacingItemDecoration1);
            }
            rvNotRecommendColor.setAdapter(new RecommendColorAdapter(part.getCaution_color()));

            TextView analysisContent = (TextView) holder.itemView.findViewById(AppResources.id.makeup_report_result_eye_analysis_content_tv);
            // When either plan is null, its summary text and list adapter are not touched. They
            // keep whatever an earlier bind of this view set.
            EyeShadowPlanResult eyeShadowPlan = part.getPlan_eye_shadow();
            if (eyeShadowPlan != null) {
                analysisContent.setText(eyeShadowPlan.getSummary());
            }

            RecyclerView rvAnalysisSuggest = (RecyclerView) holder.itemView.findViewById(AppResources.id.makeup_report_result_eye_analysis_suggestion_rv);
            if (rvAnalysisSuggest.getLayoutManager() == null) {
                rvAnalysisSuggest.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
            }
            if (eyeShadowPlan != null) {
                rvAnalysisSuggest.setAdapter(new EyeShadowPlanAdapter(eyeShadowPlan.getPlan()));
            }

            TextView summaryContent = (TextView) holder.itemView.findViewById(AppResources.id.makeup_report_result_eye_summary_content_tv);
            EyelinerPlanResult eyelinerPlan = part.getPlan_eyeliner();
            if (eyelinerPlan != null) {
                summaryContent.setText(eyelinerPlan.getSummary());
            }

            RecyclerView rvSummarySuggest = (RecyclerView) holder.itemView.findViewById(AppResources.id.makeup_report_result_eye_summary_suggestion_rv);
            if (rvSummarySuggest.getLayoutManager() == null) {
                rvSummarySuggest.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
            }
            if (eyelinerPlan != null) {
                rvSummarySuggest.setAdapter(new EyelinerPlanAdapter(eyelinerPlan.getPlan()));
            }
        }

        /**
         * Unlike the eye row, this row sets its text views on every bind. The suggestion list's
         * adapter is set on every bind too.
         */
        private void bindEyebrowPart(RecyclerView.ViewHolder holder, @NonNull EyebrowPartResult part) {
            // Caution text, summary and the plan list are all read straight from the eyebrow part,
            // with no null checks on the part's fields here.
            TextView recommendContent = (TextView) holder.itemView.findViewById(AppResources.id.makeup_report_result_eyebrow_analysis_not_recommend_tv);
            recommendContent.setText(part.getCaution_txt());

            TextView analysisContent = (TextView) holder.itemView.findViewById(AppResources.id.makeup_report_result_eyebrow_analysis_content_tv);
            analysisContent.setText(part.getSummary());

            RecyclerView rvAnalysisSuggest = (RecyclerView) holder.itemView.findViewById(AppResources.id.makeup_report_result_eyebrow_analysis_suggestion_rv);
            if (rvAnalysisSuggest.getLayoutManager() == null) {
                rvAnalysisSuggest.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
            }
            // Eyebrow plans use TitlePlanAdapter, a different plan adapter from the ones used by
            // the eye, lip, face and skin rows.
            rvAnalysisSuggest.setAdapter(new TitlePlanAdapter(part.getPlan()));
        }

        /**
         * Contour and blush each have a summary text that is reset on every bind and a horizontal
         * suggestion list whose adapter is set on every bind.
         */
        private void bindFacePart(RecyclerView.ViewHolder holder, @NonNull FacePartResult part) {
            TextView summaryContent = (TextView) holder.itemView.findViewById(AppResources.id.makeup_report_result_face_summary_content_tv);
            summaryContent.setText(part.getTrimming_summary());

            RecyclerView rvSummarySuggest = (RecyclerView) holder.itemView.findViewById(AppResources.id.makeup_report_result_face_summary_suggestion_rv);
            if (rvSummarySuggest.getLayoutManager() == null) {
                rvSummarySuggest.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
            }
            // Contour plans use the titled three-color adapter, while blush plans below use the
            // plain three-color adapter.
            rvSummarySuggest.setAdapter(new ThreeColorTitlePlanAdapter(part.getTrimming_plan()));

            TextView blusherContent = (TextView) holder.itemView.findViewById(AppResources.id.makeup_report_result_blusher_summary_content_tv);
            blusherContent.setText(part.getBlush_summary());

            RecyclerView rvBlusherSuggest = (RecyclerView) holder.itemView.findViewById(AppResources.id.makeup_report_result_blusher_summary_suggestion_rv);
            if (rvBlusherSuggest.getLayoutManager() == null) {
                rvBlusherSuggest.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
            }
            rvBlusherSuggest.setAdapter(new ThreeColorPlanAdapter(part.getBlush_plan()));
        }

        /**
         * The lip row has a single color list, for caution colors, which gets the 3dp spacing
         * decoration only once, the same way the eye lists do. The summary text and the plan
         * adapter are set on every bind.
         */
        private void bindLipPart(RecyclerView.ViewHolder holder, @NonNull LipPartResult part) {
            RecyclerView rvNotRecommendColor = (RecyclerView) holder.itemView.findViewById(AppResources.id.makeup_report_result_mouth_analysis_not_recommend_rv);
            if (rvNotRecommendColor.getLayoutManager() == null) {
                rvNotRecommendColor.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
            }
            if (rvNotRecommendColor.getItemDecorationCount() == 0) {
                SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
                spacingItemDecoration.setSpacing(DensityUtil.dip2px(3.0F));
                rvNotRecommendColor.addItemDecoration(spacingItemDecoration);
            }
            rvNotRecommendColor.setAdapter(new RecommendColorAdapter(part.getCaution_color()));

            TextView analysisContent = (TextView) holder.itemView.findViewById(AppResources.id.makeup_report_result_mouth_analysis_content_tv);
            analysisContent.setText(part.getSummary());

            RecyclerView rvAnalysisSuggest = (RecyclerView) holder.itemView.findViewById(AppResources.id.makeup_report_result_mouth_analysis_suggestion_rv);
            if (rvAnalysisSuggest.getLayoutManager() == null) {
                rvAnalysisSuggest.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
            }
            rvAnalysisSuggest.setAdapter(new LipPlanAdapter(part.getPlan()));
        }

        /**
         * Foundation content comes from the base makeup result and concealer content comes from
         * the skin part. Either may be null, so each section is guarded on its own.
         */
        private void bindSkinPart(RecyclerView.ViewHolder holder, @NonNull SkinPartBean part) {

            TextView summaryContent = (TextView) holder.itemView.findViewById(AppResources.id.makeup_report_result_foundation_summary_content_tv);
            BaseMakeupResult baseMakeupResult = part.getBaseMakeupPart();
            if (baseMakeupResult != null) {
                summaryContent.setText(baseMakeupResult.getSummary());
            }

            RecyclerView rvSummarySuggest = (RecyclerView) holder.itemView.findViewById(AppResources.id.makeup_report_result_foundation_summary_suggestion_rv);
            if (rvSummarySuggest.getLayoutManager() == null) {
                rvSummarySuggest.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
            }
            if (baseMakeupResult != null) {
                rvSummarySuggest.setAdapter(new TextOnlyPlanAdapter(baseMakeupResult.getPlan()));
            }

            TextView concealerContent = (TextView) holder.itemView.findViewById(AppResources.id.makeup_report_result_concealer_summary_content_tv);
            RecyclerView rvConcealerSuggest = (RecyclerView) holder.itemView.findViewById(AppResources.id.makeup_report_result_concealer_summary_suggestion_rv);
            SkinPartResult skinPartResult = part.getSkinPart();
            // Both start empty, so a missing skin part or a missing picture sends the concealer
            // list to the text-only branch, with an empty summary when the skin part is absent.
            String pic = "";
            String summary = "";
            if (skinPartResult != null) {
                // The concealer text is set only when a skin part exists; otherwise it keeps its
                // earlier value.
                concealerContent.setText(skinPartResult.getSuggest());
                pic = skinPartResult.getPic();
                summary = skinPartResult.getSummary();
            }
            // A non-empty picture gives a one-item list that holds both the picture and the
            // summary, shown by PicOnlyPlanAdapter. Otherwise a one-item list with just the
            // summary goes to TextOnlyPlanAdapter.
            if (!TextUtils.isEmpty(pic)) {
                List<CommonPlanBean> list = new ArrayList<>();
                CommonPlanBean item = new CommonPlanBean();
                item.setPic(pic);
                item.setSummary(summary);
                list.add(item);

                if (rvConcealerSuggest.getLayoutManager() == null) {
                    rvConcealerSuggest.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
                }
                // The adapter is replaced on every bind, so the type matches the current branch.
                rvConcealerSuggest.setAdapter(new PicOnlyPlanAdapter(list));
            } else {
                List<CommonPlanBean> list = new ArrayList<>();
                CommonPlanBean item = new CommonPlanBean();
                item.setSummary(summary);
                list.add(item);

                // The layout manager is shared by both branches and created only once, however
                // often the row is rebound.
                if (rvConcealerSuggest.getLayoutManager() == null) {
                    rvConcealerSuggest.setLayoutManager(new MTLinearLayoutManager(BaseApplication.getApplication(), RecyclerView.HORIZONTAL, false));
                }
                rvConcealerSuggest.setAdapter(new TextOnlyPlanAdapter(list));
            }

        }

        /**
         * Checks eye, lip, eyebrow, face and skin in that order, and the first match wins.
         * onBindViewHolder uses the same order, so a row's layout and its bind method always
         * agree.
         */
        @Override
        public int getItemViewType(int position) {
            int itemViewType = PART_TYPE_DEFAULT;
            if (items != null && position >= 0 && position < items.size()) {
                BasePartResult part = items.get(position);
                if (part instanceof EyePartResult) {
                    itemViewType = PART_TYPE_EYE;
                } else if (part instanceof LipPartResult) {
                    itemViewType = PART_TYPE_LIP;
                } else if (part instanceof EyebrowPartResult) {
                    itemViewType = PART_TYPE_EYEBROW;
                } else if (part instanceof FacePartResult) {
                    itemViewType = PART_TYPE_FACE;
                } else if (part instanceof SkinPartBean) {
                    itemViewType = PART_TYPE_SKIN;
                }
            }
            return itemViewType;
        }

        /**
         * Positions outside the items and null parts return without binding anything, so a
         * recycled view keeps its earlier content. The title is filled first, then the section for
         * the part's class.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (items != null && position >= 0 && position < items.size()) {
                BasePartResult part = items.get(position);
                if (part == null) {
                    return;
                }

                // Runs for every non-null part, including classes that match none of the branches
                // below.
                bindPartTitle(holder, position, part);
                if (part instanceof EyePartResult) {
                    bindEyePart(holder, (EyePartResult) part);
                } else if (part instanceof LipPartResult) {
                    bindLipPart(holder, (LipPartResult) part);
                } else if (part instanceof EyebrowPartResult) {
                    bindEyebrowPart(holder, (EyebrowPartResult) part);
                } else if (part instanceof FacePartResult) {
                    bindFacePart(holder, (FacePartResult) part);
                } else if (part instanceof SkinPartBean) {
                    bindSkinPart(holder, (SkinPartBean) part);
                }
            }
        }

        /**
         * Maps each view-type code to the row layout for that part. Unknown codes fall through to
         * the none-result layout, just as PART_TYPE_DEFAULT does.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case PART_TYPE_EYE:
                    holder = new EyeResultHolder(inflater.inflate(AppResources.layout.makeup_report_item_eye_layout, parent, false));
                    break;
                case PART_TYPE_LIP:
                    holder = new LipResultHolder(inflater.inflate(AppResources.layout.makeup_report_item_mouth_layout, parent, false));
                    break;
                case PART_TYPE_EYEBROW:
                    holder = new EyebrowResultHolder(inflater.inflate(AppResources.layout.makeup_report_item_eyebrow_layout, parent, false));
                    break;
                case PART_TYPE_FACE:
                    holder = new FaceResultHolder(inflater.inflate(AppResources.layout.makeup_report_item_face_layout, parent, false));
                    break;
                case PART_TYPE_SKIN:
                    holder = new SkinResultHolder(inflater.inflate(AppResources.layout.makeup_report_item_skin_layout, parent, false));
                    break;
                case PART_TYPE_DEFAULT:
                default:
                    holder = new NoneResultHolder(inflater.inflate(AppResources.layout.assistant_report_none_result_layout, parent, false));
                    break;
            }
            return holder;
        }

        /**
         * The holder classes add no fields or behavior. They only give each row type its own
         * holder class, and binding works on itemView directly.
         */
        private class EyeResultHolder extends RecyclerView.ViewHolder {

            private EyeResultHolder(View itemView) {
                super(itemView);
            }
        }

        private class EyebrowResultHolder extends RecyclerView.ViewHolder {

            private EyebrowResultHolder(View itemView) {
                super(itemView);
            }
        }

        private class LipResultHolder extends RecyclerView.ViewHolder {

            private LipResultHolder(View itemView) {
                super(itemView);
            }
        }

        private class FaceResultHolder extends RecyclerView.ViewHolder {

            private FaceResultHolder(View itemView) {
                super(itemView);
            }
        }

        private class SkinResultHolder extends RecyclerView.ViewHolder {

            private SkinResultHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holder for the none-result layout, used when the view type is PART_TYPE_DEFAULT or any
         * unrecognised code.
         */
        private class NoneResultHolder extends RecyclerView.ViewHolder {

            private NoneResultHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * A null layout is skipped. Null tags become an empty list, so an adapter is always set
         * and old tags are replaced rather than kept.
         */
        private void bindTags(TagFlowLayout tagLayout, List<String> tags) {
            if (tagLayout != null) {
                if (tags == null) {
                    tags = new ArrayList<>();
                }
                tagLayout.setAdapter(new TagAdapter<String>(tags) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        // Inflated with the flow layout as parent for layout parameters, but not
                        // attached; the view is returned to the tag adapter instead.
                        TextView txt = (TextView) ReportResultAdapter.this.inflater.inflate(AppResources.layout.assistant_report_tag_item, tagLayout, false);
                        txt.setText(s);
                        return txt;
                    }
                });
            }
        }
    }
}
