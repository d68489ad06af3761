/*
 * A RelativeLayout that inflates recorder_view into itself and shows three texts: a model name, a
 * level and a duration. All three constructors lead to initViews, which finds txt_model_name,
 * txt_model_level and txt_model_duration. setInfo then sets all three views from strings that are
 * already formatted.
 */
package com.renvozo.mobile.emma.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.mobile.emma.R;

public class RecorderView extends RelativeLayout {

    private TextView modelNameView;
    private TextView modelLevelView;
    private TextView modelDurationView;

    public RecorderView(Context context) {
        super(context);

        initViews(context);
    }

    public RecorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public RecorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Must run before setInfo, since the three TextView fields stay null until the layout is
     * inflated here with this view as its root.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recorder_view, this);

        modelNameView = findViewById(R.id.txt_model_name);
        modelLevelView = findViewById(R.id.txt_model_level);
        modelDurationView = findViewById(R.id.txt_model_duration);
    }

    public void setInfo(String model, String level, String time){
        modelNameView.setText(model);
        modelLevelView.setText(level);
        modelDurationView.setText(time);
    }

}
