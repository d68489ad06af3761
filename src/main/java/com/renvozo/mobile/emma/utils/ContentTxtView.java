/*
 * A LinearLayout that inflates content_txt_view into itself and shows a title and a body text.
 * Every constructor calls initViews, which looks up the txttitle and txtcontent views. setContent
 * then writes both strings in one call.
 */
package com.renvozo.mobile.emma.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.emma.R;

public class ContentTxtView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;

    public ContentTxtView(Context context) {
        super(context);

        initViews(context);
    }

    public ContentTxtView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public ContentTxtView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly, so
     * findViewById on this view finds them. This must happen before setContent, because both
     * fields stay null until then.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.content_txt_view, this);

        titleView = findViewById(R.id.txttitle);
        contentView = findViewById(R.id.txtcontent);
    }


    public void setContent(String title, String content){
        titleView.setText(title);
        contentView.setText(content);
    }

}
