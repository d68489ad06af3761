/*
 * Places each visible child from a "left,top,width,height" string tag given in a 750-wide design
 * frame, scaled to the real screen width. The scale factors are computed once at construction, and
 * onLayout applies them on every pass; measuring is left to RelativeLayout.
 */
package com.renvozo.mtmfgj.startup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.library.util.device.DensityUtil;

/**
 * 自动布局子view
 */
public class AutoLayoutViewGroup extends RelativeLayout{

    private double uniformScale = 0;
    private double scaleY = 0;
    private double scaleX = 0;

    public AutoLayoutViewGroup(Context context) {
        super(context);
        initScale();
    }

    public AutoLayoutViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScale();
    }

    public AutoLayoutViewGroup(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initScale();
    }

    /**
     * scaleX maps the 750-wide design to the screen width, so a 1080-pixel-wide screen gives 1.44;
     * uniformScale copies scaleX, so heights and tops are scaled by width too.
     */
    private void initScale(){
        this.scaleX = DensityUtil.getScreenWidth(getContext())/(double)750;
        this.scaleY = DensityUtil.getScreenHeight(getContext())/(double)1334;
        this.uniformScale = this.scaleX;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed on every layout pass, so children shown or added later are positioned
        // too.
        int childCount = getChildCount();

        for(int i=0; i<childCount; i++){
            View v = getChildAt(i);
            if(v.getVisibility() != View.GONE){
                // tag 格式：left,top,width,height（以 750 宽的设计尺寸为准）
                String param = (String) v.getTag();
                // Children without a tag are not positioned here; a tag that is not a String, has
                // fewer than four fields or holds non-numbers throws during layout.
                if(null == param){
                    continue;
                }

                String[] childLayoutParams = param.split(",");
                // Because uniformScale equals scaleX, the correction term is zero and left is just
                // tag-left times scaleX; with tag "100,200,300,80" and scale 1.44, left 144, top
                // 288, width 432, height 115 (80*1.44=115.2, truncated).
                int left = (int) (Integer.valueOf(childLayoutParams[0]) * scaleX + Math.abs(scaleX - uniformScale) * (Integer.valueOf(childLayoutParams[2])) / 2);
                // Nexus 10 上靠右偏移50
                if("Nexus 10".equals(DensityUtil.getDeviceModel())){
                    // On the one device model matched above, the child is shifted a fixed 50
                    // pixels right, without scaling.
                    left = left + 50;
                }
                int top = (int) (Integer.valueOf(childLayoutParams[1]) * uniformScale);
                int width = (int) (Integer.valueOf(childLayoutParams[2]) * uniformScale);
                int height = (int) (Integer.valueOf(childLayoutParams[3]) * uniformScale);
                v.layout(left, top, left + width, top + height);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children keep the sizes RelativeLayout measures, but onLayout above sets their final
        // bounds from the tag.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
