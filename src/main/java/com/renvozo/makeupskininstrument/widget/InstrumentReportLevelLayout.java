/*
 * Lays out a report row around InstrumentReportLevelBar: the bar, up to three named segments sized
 * by ratio, and current and previous labels with dashed baselines. setQuestion waits until the
 * layout has a width. Then, after 250 ms, it sets the bar level and risk color, hides the anchor
 * view and fills the segments. When the bar's animation finishes, the current label and baseline
 * fade in together over 800 ms. Only when the current label's fade ends do the previous label and
 * baseline fade in.
 */
package com.renvozo.makeupskininstrument.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO;
import com.renvozo.makeupskininstrument.util.BasePreferences;
import com.renvozo.makeupskininstrument.util.ThreadUtils;

import java.util.List;

public class InstrumentReportLevelLayout extends RelativeLayout {
    
    private TextView currentText;
    private TextView previousText;
    private DashLineView currentBaseLine;
    private DashLineView previousBaseLine;
    private InstrumentReportLevelBar levelBar;
    
    private TextView level1Text;
    private TextView level2Text;
    private TextView level3Text;
    private DashLineView levelDash2;
    private DashLineView levelDash3;
    
    private boolean pendingAnimate;
    
    /**
     * riskType -1 maps to the high color, matching the bar's own -1 check when it picks its
     * pointer drawable.
     */
    private static final int RISK_LOW_COLOR = Color.parseColor("#36d5b0");
    private static final int RISK_HIGH_COLOR = Color.parseColor("#ffc45c");
    private View anchorView;
    private int layoutWidth;
    private boolean hasPendingQuestion;
    private InstrumentReportVO.QuestionModel question;
    private int anchorOffset;
    /**
     * Positions in allSubTargets that fill the first and second segments; index 2 fills the third.
     */
    private static final int LEVEL_1_INDEX = 0;
    private static final int LEVEL_2_INDEX = 1;
    
    /**
     * Only -1 counts as high risk; every other value, including 0, gets the low color.
     */
    public static int getRiskColor(int riskType) {
        return riskType == -1 ? RISK_HIGH_COLOR : RISK_LOW_COLOR;
    }
    
    public InstrumentReportLevelLayout(Context context) {
        this(context, null);
    }
    
    public InstrumentReportLevelLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public InstrumentReportLevelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    private void initViews() {
        anchorOffset = BasePreferences.dpToPx(getContext(), 44f);
        // Inflating with this as the root attaches the children directly to this layout, so the
        // lookups on the returned view and on this find the same views.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.beautyskin_instrument_report_level_layout, this);
        previousBaseLine = layout.findViewById(R.id.previousBaseLine);
        currentBaseLine = layout.findViewById(R.id.currentBaseLine);
        level3Text = layout.findViewById(R.id.tVLevel3);
        level2Text = layout.findViewById(R.id.tVLevel2);
        level1Text = layout.findViewById(R.id.tVLevel1);
        levelDash2 = layout.findViewById(R.id.levelDash2);
        levelDash3 = layout.findViewById(R.id.levelDash3);
        levelBar = layout.findViewById(R.id.levelBar);
        previousText = layout.findViewById(R.id.tVPrevious);
        currentText = layout.findViewById(R.id.tVCurrent);
        
        anchorView = findViewById(R.id.rlAnchor);
        // The callback field's initializer runs after the superclass constructor and before
        // initViews, so it is already non-null here.
        levelBar.setCallback(callback);
    }
    
    /**
     * Runs when the bar's animation reaches its target and starts the first stage of the fades.
     */
    InstrumentReportLevelBar.Callback callback = new InstrumentReportLevelBar.Callback() {
        @Override
        public void onFinished() {
            fadeInCurrentText();
            fadeInCurrentBaseLine();
        }
    };
    
    private void fadeInCurrentText() {
        // Fades alpha from 0 to 1 over 800 ms and makes the label visible when the animation
        // starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(currentText, "alpha", 0f, 1f);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (previousText == null) {
                    return;
                }
                // Chained here, the previous label and baseline start only after the current
                // label's full 800 ms, so the whole sequence lasts about 1.6 s after the bar
                // stops.
                fadeInPreviousText();
                fadeInPreviousBaseLine();            }
            
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (currentText == null) {
                    return;
                }
                currentText.setVisibility(VISIBLE);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
            
        });
        animator.start();
    }
    
    private void fadeInPreviousText() {
        // Second stage of the chain; nothing is started after it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(previousText, "alpha", 0f, 1f);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                
            }
            
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (previousText == null) {
                    return;
                }
                previousText.setVisibility(VISIBLE);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
            
        });
        animator.start();
    }
    
    private void fadeInCurrentBaseLine() {
        // Runs in parallel with fadeInCurrentText, since both are started from the bar callback.
        ObjectAnimator animator = ObjectAnimator.ofFloat(currentBaseLine, "alpha", 0f, 1f);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
            
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (currentBaseLine == null) {
                    return;
                }
                currentBaseLine.setVisibility(VISIBLE);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
            
        });
        animator.start();
    }
    
    private void fadeInPreviousBaseLine() {
        // Started together with fadeInPreviousText from the current label's end listener.
        ObjectAnimator animator = ObjectAnimator.ofFloat(previousBaseLine, "alpha", 0f, 1f);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
            
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (previousBaseLine == null) {
                    return;
                }
                previousBaseLine.setVisibility(VISIBLE);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
            
        });
        animator.start();
    }
    
    /**
     * Fills at most three segments from the first entries of allSubTargets. A shorter list stops
     * the loop early, a null list does nothing, and a null entry leaves its segment unchanged. The
     * casts require each label's parent to be a LinearLayout.
     */
    private void setDecsArea(InstrumentReportVO.QuestionModel question) {
        List<InstrumentReportVO.QuestionModel.AllSubTargetsBean> allSubTargets = question.getAllSubTargets();
        if (allSubTargets == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            if (i > allSubTargets.size() - 1) {
                return;
            }
            InstrumentReportVO.QuestionModel.AllSubTargetsBean bean = allSubTargets.get(i);
            if (bean == null) {
                continue;
            }
            int color;
            boolean hasColor = false;
            try {
                // Any parse exception leaves hasColor false, which keeps the text's existing background.
                color = Color.parseColor(bean.getColor());
                hasColor = true;
            } catch (Exception e) {
                e.printStackTrace();
                color = -1;
            }
            
            if (i == LEVEL_1_INDEX) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) level1Text.getLayoutParams();
                level1Text.setGravity(Gravity.CENTER);
                if (hasColor) {
                    level1Text.setBackgroundColor(color);
                }
                // Width is a percentage of the whole layout width. The product is truncated to int
                // and then divided by 100, so a 1000 px layout with ratio 30 gives 30000 / 100 =
                // 300 px.
                params.width = (int) (layoutWidth * bean.getRatio()) / 100;
                level1Text.setLayoutParams(params);
                level1Text.setText(bean.getName());
            } else if (i == LEVEL_2_INDEX) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) level2Text.getLayoutParams();
                level2Text.setGravity(Gravity.CENTER);
                if (hasColor) {
                    level2Text.setBackgroundColor(color);
                }
                // Hides levelDash2 once the second segment is filled; the third branch does the
                // same for levelDash3.
                levelDash2.setVisibility(View.GONE);
                params.width = (int) (layoutWidth * bean.getRatio()) / 100;
                level2Text.setLayoutParams(params);
                level2Text.setText(bean.getName());
                
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) level3Text.getLayoutParams();
                level3Text.setGravity(Gravity.CENTER);
                if (hasColor) {
                    level3Text.setBackgroundColor(color);
                }
                params.width = (int) (layoutWidth * bean.getRatio()) / 100;
                level3Text.setLayoutParams(params);
                level3Text.setText(bean.getName());
                levelDash3.setVisibility(View.GONE);
            }
        }
        
    }
    
    /**
     * A null question is ignored. Before the first size is known, the question and animate flag
     * are stored, and onSizeChanged calls back here. After that, the work is posted with a 250 ms
     * delay.
     */
    public void setQuestion(final InstrumentReportVO.QuestionModel question, boolean animate) {
        if (question == null) {
            return;
        }
        if (layoutWidth == 0) {
            pendingAnimate = animate;
            this.question = question;
            hasPendingQuestion = true;
        } else {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The result is checked inside the delayed task; a question without a result
                    // changes nothing.
                    if (question == null || question.getResult() == null) {
                        return;
                    }
                    int color = getRiskColor(question.getResult().getRiskType());
                    // The proportion is passed as a fraction. The bar multiplies it by its own
                    // width and may itself defer until it has a size.
                    levelBar.setLevel(question.getResult().getProportion(), color, question.getResult().getRiskType());
                    anchorView.setVisibility(View.GONE);
                    setDecsArea(question);
                }
            }, 250);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width is stored before the replay, so the replayed call takes the posting branch.
        // The flag is cleared first so the replay happens only once.
        layoutWidth = w;
        if (hasPendingQuestion) {
            hasPendingQuestion = false;
            setQuestion(question, pendingAnimate);
        }
    }
}
