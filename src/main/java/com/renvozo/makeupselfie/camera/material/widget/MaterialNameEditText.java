package com.renvozo.makeupselfie.camera.material.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * The name field of a saved look: one line, at most 10 characters.
 */
public class MaterialNameEditText extends AppCompatEditText {
    private static final int MAX_LENGTH = 10;

    public MaterialNameEditText(Context context) {
        this(context, null);
    }

    public MaterialNameEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public MaterialNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_LENGTH)});
    }

    /** The name typed, without surrounding blanks. */
    public String getNameText() {
        return getText() == null ? "" : getText().toString().trim();
    }
}
