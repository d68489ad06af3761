/*
 * Shows a scrollable timing report for the entries in LeakConstans.sLeakList and lets the user
 * export it. onCreate() creates the ScrollView and the export button first, because initView2()
 * puts the button at the top of a vertical list and attaches that list to the ScrollView. Only
 * after that is the ScrollView set as the content view. Each non-null entry adds a row, made of a
 * thin bar sized from its cost time and a text block, followed by its mark and description lines.
 * Tapping the button calls LeakConstans.generateFile().
 */
package com.renvozo.business.ads.core.leaks;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.library.util.display.DensityUtils;

/**
 * 泄漏检测Activity
 */
public class LeakActivity extends AppCompatActivity {

    private ScrollView scrollView;
    private Button button;

    /**
     * Builds the whole view tree in code. It reads scrollView and button, so it must run after
     * onCreate() has created both. It also adds the single child a ScrollView may hold, so a
     * second call would fail with an IllegalStateException.
     */
    private void initView2() {
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // Added first, so the export button stays at the top of the scrolling list.
        mainLayout.addView(button);
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This one params object, with 10 dp top and bottom margins, is shared by the start label,
        // every row and every mark and description line, so changing it changes all of them.
        layoutParams.topMargin = DensityUtils.dpToPx(10);
        layoutParams.bottomMargin = DensityUtils.dpToPx(10);

        LogUtils.d("LeakActivity", "initView() called with LeakConstans.sLeakList = " + LeakConstans.sLeakList);
        TextView time_text_0 = new TextView(this);
        time_text_0.setLayoutParams(layoutParams);
        time_text_0.setBackgroundColor(Color.LTGRAY);
        time_text_0.setTextColor(Color.BLACK);
        time_text_0.setText("开始");
        mainLayout.addView(time_text_0);
        // Null entries are skipped. An empty list leaves only the button and the start label.
        for (LeakData time_data : LeakConstans.sLeakList) {
            if (time_data != null) {
                LogUtils.d("LeakActivity", "initView() called with time_data =  " + time_data);
                //设置时间条的高度和样式
                float timeHeight = time_data.getCostTime() / 10;
                // The bar height is one tenth of the cost time in dp, with a floor of 10 dp. A
                // cost of 250 gives 25 dp; a cost of 50 gives 5, which is raised to 10.
                timeHeight = timeHeight > 10 ? timeHeight : 10;
                LinearLayout.LayoutParams timeTextLayoutParams;
                TextView time_text;
                View time_view;
                LinearLayout.LayoutParams timeViewLayoutParams;
                timeTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                timeTextLayoutParams.gravity = Gravity.CENTER;
                timeViewLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(5),
                        DensityUtils.dpToPx(timeHeight));
                // The bar is 5 dp wide and sits 120 dp in from the left edge of its row.
                timeViewLayoutParams.leftMargin = DensityUtils.dpToPx(120);
                timeViewLayoutParams.gravity = Gravity.CENTER;

                // The share is float division of this entry's cost by
                // LeakConstans.getAllCostTime(). For example, 200 out of 800 prints 0.25. A total
                // of zero prints Infinity or NaN instead of throwing.
                String s = "消耗:" + time_data.getCostTime() + "ms  总时间:" + time_data.getTotalTime() + "ms \n" +
                        "占比:" + (float) time_data.getCostTime() / LeakConstans.getAllCostTime() + "\n" +
                        "广告位:" + time_data.getAdPositionId();
                time_text = new TextView(this);
                time_text.setGravity(Gravity.CENTER);
                time_text.setText(s);
                time_text.setLayoutParams(timeTextLayoutParams);
                time_view = new View(this);
                time_view.setLayoutParams(timeViewLayoutParams);
                // A bar is red when it is taller than 1000 dp, which by the rule above means a
                // cost time roughly above 10000. Every other bar is green.
                if (timeHeight > 1000) {
                    time_view.setBackgroundColor(Color.RED);
                } else {
                    time_view.setBackgroundColor(Color.GREEN);
                }

                // The row keeps the default horizontal orientation, so the bar sits to the left of
                // the centred text.
                LinearLayout timeLayout = new LinearLayout(this);
                timeLayout.setLayoutParams(layoutParams);
                timeLayout.addView(time_view);
                timeLayout.addView(time_text);
                mainLayout.addView(timeLayout);

                TextView mark_text_0 = new TextView(this);
                mark_text_0.setLayoutParams(layoutParams);
                mark_text_0.setBackgroundColor(Color.LTGRAY);
                mark_text_0.setTextColor(Color.BLACK);
                mark_text_0.setText("标记：" + time_data.getMark());
                mainLayout.addView(mark_text_0);
                TextView mark_text_1 = new TextView(this);
                mark_text_1.setLayoutParams(layoutParams);
                mark_text_1.setBackgroundColor(Color.LTGRAY);
                mark_text_1.setTextColor(Color.BLACK);
                mark_text_1.setText("描述：" + time_data.getDescription());
                mainLayout.addView(mark_text_1);
            }
        }

        scrollView.addView(mainLayout);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The export itself is left entirely to LeakConstans.generateFile().
                LeakConstans.generateFile();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化
        scrollView = new ScrollView(this);
        button = new Button(this);
        button.setTextSize(DensityUtils.toTextSize(6));
        button.setBackgroundColor(Color.YELLOW);
        button.setText("点击生成文件");

        // 设置显示UI
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setBackgroundColor(Color.WHITE);
        initView2();
        setContentView(scrollView);
    }
}
