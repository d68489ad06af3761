/*
 * An EditText that clamps selection positions into the range from 0 to the text length before
 * passing them on, and whose touch handling returns false instead of throwing when the superclass
 * fails.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class BaseAccountSdkEditText extends EditText {

    public BaseAccountSdkEditText(Context context) {
        super(context);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getTextLength() {
        Editable text = getText();
        if (text != null) {
            return text.length();
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        try {
            // Any Throwable from the default touch handling is dropped, and the touch is reported
            // as not consumed.
            result = super.onTouchEvent(event);
        } catch (Throwable throwable) {
        }

        return result;
    }

    @Override
    public void setSelection(int start) {
        int length = getTextLength();

        // Example with text length 4: setSelection(7) becomes 4, and setSelection(-2, 9) becomes
        // (0, 4); a null text counts as length 0.
        if (start > length) {
            start = length;
        } else if (start < 0) {
            start = 0;
        }

        super.setSelection(start);
    }

    @Override
    public void setSelection(int start, int stop) {
        int length = getTextLength();

        if (start > length) {
            start = length;
        } else if (start < 0) {
            start = 0;
        }

        if (stop > length) {
            stop = length;
        } else if (stop < 0) {
            stop = 0;
        }

        super.setSelection(start, stop);
    }
}
