package com.renvozo.makeupselfie.save;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvozo.makeupshare.processor.ShareHandler;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

import java.io.File;

/**
 * The share panel of the selfie save page: shares the saved photo or video (by its media store
 * entry) through the system share sheet, or closes.
 */
public class ShareFragment extends Fragment {

    public interface ShareListener {
        void onShareClosed();
    }

    private static final int REQUEST_SHARE = 4001;

    private boolean photo = true;
    private SharePlatformStatistics.Module module;
    private String filePath;
    private ShareListener listener;

    public void setShareParams(boolean photo, SharePlatformStatistics.Module module) {
        this.photo = photo;
        this.module = module;
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private void share() {
        if (filePath == null || !new File(filePath).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(photo ? "image/jpeg" : "video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, photo ? ShareHandler.getImageUri(filePath) : ShareHandler.getVideoUri(filePath));
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_SHARE);
    }

    /** The share sheet came back: the panel closes. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE && listener != null) {
            listener.onShareClosed();
        }
    }

    /** An app that shared returned to the page: the panel closes. */
    public void handleIntent(Intent intent) {
        if (listener != null && isVisible()) {
            listener.onShareClosed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setGravity(Gravity.CENTER);
        Button shareButton = new Button(inflater.getContext());
        shareButton.setText(android.R.string.ok);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        Button closeButton = new Button(inflater.getContext());
        closeButton.setText(android.R.string.cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClosed();
                }
            }
        });
        root.addView(shareButton);
        root.addView(closeButton);
        return root;
    }
}
