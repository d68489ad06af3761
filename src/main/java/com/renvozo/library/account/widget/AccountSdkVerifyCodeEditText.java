/*
 * An EditText that keeps the caret at the end of the text and ignores a touch-down arriving within
 * 500 ms of the previous one.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class AccountSdkVerifyCodeEditText extends EditText {

    private long lastTouchTime = 0;

    public AccountSdkVerifyCodeEditText(Context context) {
        super(context);
    }

    public AccountSdkVerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkVerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        // Any caret move or range selection, whether by touch or by code, is pulled back to the
        // end of the text.
        setSelection(text.length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long currentTime = System.currentTimeMillis();
                // The timestamp is refreshed even for a dropped touch, so taps kept under 500 ms
                // apart are all ignored until a longer pause.
                if (currentTime - lastTouchTime < 500) {
                    lastTouchTime = currentTime;
                    return true;
                }
                lastTouchTime = currentTime;
        }
        return super.onTouchEvent(event);
    }
}
