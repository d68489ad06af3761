/*
 * Renders one comparison group: a header icon and label chosen by updateLevel, and a Flexbox of
 * text labels built from the diff items whose effect equals the group's level. Each label gets an
 * up or down arrow from the sign of the item's target, and a group with nothing to show gets a
 * short rounded divider instead. Filtering uses the level stored by updateLevel; until that is
 * called the level is 0, the no-change value.
 */
package com.renvozo.makeupskininstrument.widget;

import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.renvozo.library.util.resource.ResourceDirs;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.util.ViewUtils;
import com.renvozo.makeupskininstrument.bean.HardWareDetectInfoVO;

import java.util.List;

/**
 * 对比结果分组视图（有好转 / 无变化 / 变严重）
 */
public class CosmeticResultView {

    private View rootView;
    private ImageView iconView;
    private TextView labelView;
    private FlexboxLayout listLayout;

    /**
     * type : 上次检测结果类型 (-1: 变严重   0: 无变化   1: 有好转)
     */
    private int level;

    public CosmeticResultView(View rootView) {
        this.rootView = rootView;
        iconView = (ImageView) this.rootView.findViewById(R.id.iv_cosmetic_detect_result_icon);
        labelView = (TextView) this.rootView.findViewById(R.id.tv_cosmetic_detect_result_label);
        listLayout = (FlexboxLayout) this.rootView.findViewById(R.id.fl_cosmetic_detect_result_list);
    }

    /**
     * Builds a centered 13 sp label; a non-zero resId adds that drawable on the right with 5 dp
     * padding, and 0 leaves the label plain.
     */
    private TextView createLabel(String content, @DrawableRes int resId) {
        TextView textView = new TextView(rootView.getContext());
        textView.setText(content);
        textView.setTextColor(Color.parseColor("#550a22"));
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        if (resId != 0) {
            textView.setCompoundDrawablePadding(DensityUtil.dpToPx(5));
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceDirs.getDrawable(resId), null);
        }
        return textView;
    }

    /**
     * Each label wraps its content, sits 15 dp from its left neighbour with 5 dp below, and is
     * capped at 200 dp wide so a long name wraps within that width.
     */
    private FlexboxLayout.LayoutParams createItemParams() {
        FlexboxLayout.LayoutParams params =
            new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dpToPx(15);
        params.bottomMargin = DensityUtil.dpToPx(5);
        params.maxWidth = DensityUtil.dpToPx(200);
        return params;
    }

    /**
     * 创建占位用的分割线
     */
    private View createDividerView() {
        // A 15 x 1.5 dp bar with the same margins as a label, so the placeholder sits where the
        // first label would; the large corner radius rounds its ends.
        View view = new View(rootView.getContext());
        FlexboxLayout.LayoutParams params =
            new FlexboxLayout.LayoutParams(DensityUtil.dpToPx(15),
                DensityUtil.dpToPx(1.5f));
        params.leftMargin = DensityUtil.dpToPx(15);
        params.bottomMargin = DensityUtil.dpToPx(5);

        view.setLayoutParams(params);
        ViewUtils.setRoundCornerBackground(view, Color.parseColor("#d1c2c6"),
            DensityUtil.dpToPx(50));
        return view;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     *
     * @param level 上次检测结果类型 (-1: 变严重   0: 无变化   1: 有好转)
     */
    public void updateLevel(int level) {
        // Level 1 gets a background with 4 dp on the first two radii and 0 on the last two, and -1
        // the reverse; any other value, not just 0, falls to the no-change branch, which sets no
        // background here.
        this.level = level;
        // 根据当前的类型回显
        if (level == 1) {
            ViewUtils.setRoundCornerBackground(rootView,
                ResourceDirs.getColor(R.color.color_fffafb_100),
                DensityUtil.dpToPx(4), DensityUtil.dpToPx(4), 0, 0);
            iconView.setImageResource(R.drawable.beauty_dresser_good);
            labelView.setText("有好转");
        } else if (level == -1) {
            ViewUtils.setRoundCornerBackground(rootView,
                ResourceDirs.getColor(R.color.color_fffafb_100),
                0, 0, DensityUtil.dpToPx(4), DensityUtil.dpToPx(4));
            iconView.setImageResource(R.drawable.beauty_dresser_bad);
            labelView.setText("变严重");
        } else {
            iconView.setImageResource(R.drawable.beauty_dresser_normal);
            labelView.setText("无变化");
        }
    }

    /**
     * 填充列表
     * @param diffItems 差异点结果集合
     */
    public void setDiffItems(List<HardWareDetectInfoVO.DiffReportTypeVO> diffItems) {
        // Clearing first makes repeated calls replace the labels instead of appending to them; a
        // null list leaves only the divider.
        listLayout.removeAllViews();
        if (diffItems == null) {
            listLayout.addView(createDividerView());
            return;
        }
        int count = 0;
        int resId;
        // 先过滤出类别匹配的内容，然后再添加View
        // 如果刚好都没有的，添加一个分割线占位
        for (int i = 0; i < diffItems.size(); i++) {
            HardWareDetectInfoVO.DiffReportTypeVO diffItem = diffItems.get(i);
            // For example, in the level 1 group, items {effect 1, target 3, "A"}, {effect 0,
            // target 0, "B"} and {effect 1, target 0, ""} give a single label "A" with the up
            // arrow: B belongs to another group and the third has no name.
            if (diffItem == null
                || diffItem.getVsEffect() != level
                || TextUtils.isEmpty(diffItem.getName())) {
                continue;
            }
            // 大于零，表示升高了
            if (diffItem.getVsTarget() > 0) {
                resId = R.drawable.beauty_dresser_button_up;
            } else if (diffItem.getVsTarget() < 0) {
                resId = R.drawable.beauty_dresser_button_down;
            } else {
                // A zero target gives resId 0, which createLabel treats as no arrow.
                resId = 0;
            }
            listLayout.addView(createLabel(diffItem.getName(), resId), createItemParams());
            count++;
        }
        // count only rises for labels actually added, so a list whose items all belong to other
        // groups still gets the divider.
        if (count == 0) {
            listLayout.addView(createDividerView());
        }
    }

}
