package com.renvozo.business.ads.core.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvozo.business.ads.utils.LogUtils;

/**
 * The share choice of an ad: one button per share link; a tap hands the ad's share uri to the
 * system share sheet.
 */
public class ShareDialog extends Dialog {

    private String[] mShareLinks;
    private Uri mShareUri;

    public ShareDialog(Context context) {
        super(context);
    }

    public void setShareLinks(String[] shareLinks) {
        mShareLinks = shareLinks;
    }

    public void setShareUri(Uri shareUri) {
        mShareUri = shareUri;
    }

    public Uri getShareUri() {
        return mShareUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (mShareLinks != null) {
            for (final String link : mShareLinks) {
                Button button = new Button(getContext());
                button.setText(link);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(link);
                    }
                });
                root.addView(button);
            }
        }
        setContentView(root);
    }

    private void share(String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mShareUri == null ? "" : mShareUri.toString());
        intent.putExtra(Intent.EXTRA_SUBJECT, link);
        try {
            getContext().startActivity(Intent.createChooser(intent, link));
        } catch (ActivityNotFoundException e) {
            LogUtils.printStackTrace(e);
        }
        dismiss();
    }
}
