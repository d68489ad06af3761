package com.renvozo.mtmfgj.setting.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.util.SdCardPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture ("ori_path") to send with feedback. Send stores it, scaled to at most 1280 px
 * and as JPEG, in the feedback folder and returns that copy's path as "send_path".
 */
public class FeedbackPictureSendActivity extends MTBaseActivity {

    static final int MAX_SIZE = 1280;

    private String originalPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        originalPath = getIntent().getStringExtra("ori_path");
        if (TextUtils.isEmpty(originalPath) || !new File(originalPath).isFile()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(decode(originalPath, MAX_SIZE));
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setGravity(Gravity.CENTER);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = storeCopy(originalPath);
                if (path == null) {
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    Intent result = new Intent();
                    result.putExtra("send_path", path);
                    setResult(Activity.RESULT_OK, result);
                }
                finish();
            }
        });
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    static Bitmap decode(String path, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / sample > maxSize || bounds.outHeight / sample > maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    static String storeCopy(String path) {
        Bitmap bitmap = decode(path, MAX_SIZE);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(SdCardPaths.FEEDBACK_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, "feedback_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
