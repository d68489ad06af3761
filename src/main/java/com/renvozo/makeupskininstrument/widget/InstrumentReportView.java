/*
 * Drives the report's vertical list. setReport copies the report's questions into the list the
 * adapter is built on, and the adapter binds each question to a row showing title, score, level
 * tag, tip and an InstrumentReportLevelLayout. In compact mode each call also inflates a
 * CompareReportView as a header and feeds it the same report; otherwise the list's top margin is
 * pushed down once by a fixed dimension. onBindItem caches the row's views in adapter fields and
 * bindItem reads them, so the two run back to back for each row.
 */
package com.renvozo.makeupskininstrument.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.util.resource.ResourceDirs;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.util.ViewUtils;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 仪器报告主体Adapter
 */

public class InstrumentReportView {

    private HeaderFooterRecyclerView recyclerView;
    private List<InstrumentReportVO.QuestionModel> questions = new ArrayList<>();
    private ReportItemAdapter adapter;
    private Activity activity;
    /**
     * Picks between adding a compare header and applying the top offset in setReport, and is
     * passed to each row's level layout as hasCompare.
     */
    private boolean compactMode;
    /**
     * Makes sure the top margin grows only once, however many reports are set.
     */
    private boolean topOffsetApplied;
    private CompareReportView compareView;

    public InstrumentReportView(@NonNull Activity activity, @NonNull HeaderFooterRecyclerView recyclerView){
        this.recyclerView = recyclerView;
        this.activity = activity;

        MTLinearLayoutManager layoutManager = new MTLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);

        adapter = new ReportItemAdapter(questions);
        this.recyclerView.setAdapter(adapter);
        ((DefaultItemAnimator)this.recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
    }

    /**
     * Inflates against the RecyclerView to get layout params without attaching, then adds the view
     * as a header and keeps its wrapper in compareView, replacing any earlier reference.
     */
    private void addCompareView() {
        View compareView = activity.getLayoutInflater().inflate(R.layout.beautyskin_instrument_compare_viewholder,
            recyclerView, false);
        this.compareView = new CompareReportView(compareView);
        recyclerView.addHeaderView(compareView);
    }

    public void setReport(InstrumentReportVO reportVO){

        // A null report or null data list leaves the header, margin and rows untouched.
        if(reportVO == null || reportVO.getData() == null){
            return;
        }
        // Every call in compact mode adds one more header. In the other mode, the top offset is
        // added to the margin only once.
        if (compactMode) {
            addCompareView();
            this.compareView.setReport(reportVO);
        } else if (!topOffsetApplied) {
            topOffsetApplied = true;
            // The cast requires the RecyclerView's parent to be a RelativeLayout; += keeps any
            // margin already set by the layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.topMargin += (int) ResourceDirs.getDimension(R.dimen.md_top_layout_height);
            recyclerView.setLayoutParams(params);
        }
        // The list is cleared and refilled in place rather than replaced, since the adapter was
        // built with this same list, and then the adapter is notified.
        questions.clear();
        questions.addAll(reportVO.getData());
        adapter.notifyDataSetChanged();
    }

    private class ReportItemAdapter extends BaseListAdapter<InstrumentReportVO.QuestionModel> {

        /**
         * Scratch references for the row being bound; each onBindItem overwrites them, and they
         * are only meaningful during that call.
         */
        private TextView tipView;
        private InstrumentReportLevelLayout levelLayout;
        private TextView tagView;
        private TextView unitView;
        private TextView valueView;
        private TextView titleView;
        private ImageView compareIcon;

        /**
         * Tag tint for a riskType of 0; badColor covers every other riskType.
         */
        private final int goodColor = Color.parseColor("#36d5b0");
        private final int badColor = Color.parseColor("#ffc45c");

        ReportItemAdapter(List<InstrumentReportVO.QuestionModel> list){
            super(list);
        }

        @Override
        public int getLayoutId(int i) {
            return R.layout.beautyskin_instrument_report_item_viewholder;
        }

        /**
         * Loads this row's views into the shared fields before bindItem reads them; the position
         * argument is not used.
         */
        @Override
        public void onBindItem(ViewHolder holder, int position, InstrumentReportVO.QuestionModel item) {
            tipView = (TextView)holder.getView(R.id.tVTip);
            levelLayout = (InstrumentReportLevelLayout) holder.getView(R.id.rLLevel);
            tagView = (TextView)holder.getView(R.id.tVTag);
            unitView = (TextView)holder.getView(R.id.tVScoreUnit);
            valueView = (TextView)holder.getView(R.id.tVScore);
            titleView = (TextView)holder.getView(R.id.tVName);
            compareIcon = (ImageView)holder.getView(R.id.iVCompare);
            bindItem(item, compactMode);
        }

        private void bindItem(InstrumentReportVO.QuestionModel questionModel,boolean hasCompare){

            // A null question or result leaves the row as it was when last recycled.
            if(questionModel == null || questionModel.getResult() == null){
                return;
            }

            titleView.setText(questionModel.getResult().getTitle());

            // A value of 0 hides both score and unit; any other value prints as a plain integer,
            // e.g. 72 gives "72".
            if(questionModel.getResult().getValue() == 0){
                valueView.setVisibility(View.GONE);
                unitView.setVisibility(View.GONE);
            }
            else {
                valueView.setVisibility(View.VISIBLE);
                unitView.setVisibility(View.VISIBLE);
                valueView.setText(String.format(Locale.CHINA,"%d",questionModel.getResult().getValue()));
            }

            if(!TextUtils.isEmpty(questionModel.getResult().getLevelName())){
                tagView.setText(questionModel.getResult().getLevelName());
                tagView.setVisibility(View.VISIBLE);
            }
            else {
                tagView.setVisibility(View.GONE);
            }

            // 隐藏对比按钮
            compareIcon.setVisibility(View.GONE);

            // For example, riskType 0 gives the goodColor tag, while 1 or -1 give badColor.
            int riskColor;
            if(questionModel.getResult().getRiskType() == 0){
                riskColor = goodColor;
            }
            else {
                riskColor = badColor;
            }

            if(levelLayout != null) {
                levelLayout.setQuestion(questionModel, hasCompare);
            }

            // The level drawable is tinted with the risk colour and then set as the tag's
            // background.
            Drawable bg = activity.getResources().getDrawable(R.drawable.beautyskin_instrument_level);
            bg = ViewUtils.tintDrawable(bg,riskColor);

            // setBackground exists from API 16; older devices use setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= 16) {
                tagView.setBackground(bg);
            }
            else{
                tagView.setBackgroundDrawable(bg);
            }

            // A null or empty text hides the tip line.
            if (TextUtils.isEmpty(questionModel.getResult().getText())) {
                tipView.setVisibility(View.GONE);
            }
            else {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(questionModel.getResult().getText());
            }
        }
    }
}
