/*
 * Title bar for a half-screen dialog that inflates its own layout into this ConstraintLayout. It
 * sets the title text, size and color from XML attributes, and exposes a close button whose touch
 * area is enlarged once after the first real layout. setOnCloseListener and setTitle pass through
 * to the inflated child views.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;

/**
 * 半屏dialog title
 */
public class AccountHalfScreenTitleView extends ConstraintLayout {
    /**
     * Found in the inflated layout; stays null if the layout has no btn_close, and the null checks
     * below allow for that.
     */
    private View closeButton;
    private TextView titleText;


    public AccountHalfScreenTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.accountsdk_half_screen_titile_bar, this);
        initViews(context, attrs);
    }

    /**
     * Must run after inflation, since both views are looked up among the children the layout just
     * added.
     */
    private void initViews(Context context, AttributeSet attrs) {
        closeButton = findViewById(R.id.btn_close);
        titleText = (TextView) findViewById(R.id.tv_title);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountHalfScreenTitleView);
        String text = typedArray.getString(R.styleable.AccountHalfScreenTitleView_accountText);
        // getDimension returns pixels, so the fallback is 10px and the size is applied below in
        // pixel units.
        float textSize = typedArray.getDimension(R.styleable.AccountHalfScreenTitleView_accountTextSize, 10);
        int textColor = typedArray.getColor(R.styleable.AccountHalfScreenTitleView_accountTextColor, Color.BLACK);
        // The TypedArray is recycled as soon as its values are read; it must not be used after
        // this.
        typedArray.recycle();
        titleText.setText(text);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        titleText.setTextColor(textColor);

    }

    /**
     * Guards the enlargement so it runs once; later size changes do not move the enlarged hit
     * area.
     */
    private boolean touchDelegateSet;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // getWidth() > 0 waits for a real layout pass, because hit rect sizes are zero before it.
        if (!touchDelegateSet && getWidth() > 0 && closeButton != null) {
            touchDelegateSet = true;
            Rect hitRect = new Rect();
            closeButton.getHitRect(hitRect);
            // Grows every side by half the button width, e.g. a 40px-wide button gets 20px extra
            // on each side, making an 80px-wide area 40px taller than the button.
            int delta = closeButton.getWidth() >> 1;
            hitRect.left -= delta;
            hitRect.right += delta;
            hitRect.top -= delta;
            hitRect.bottom += delta;
            setTouchDelegate(new TouchDelegate(hitRect, closeButton));
        }
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * titleText is set in the constructor, so this is callable at any time after construction.
     */
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

}
