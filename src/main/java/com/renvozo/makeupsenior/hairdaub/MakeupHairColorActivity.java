package com.renvozo.makeupsenior.hairdaub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.bean.HairColorExtra;
import com.renvozo.makeupsenior.event.HairMaskEvent;
import com.renvozo.makeupsenior.model.HairColorModel;
import com.renvozo.makeupsenior.util.MakeupConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hair color screen: shows the preview with the detected hair mask; confirming saves the mask
 * where the editor reads it and tells the editor (HairMaskEvent), cancelling just closes.
 */
public class MakeupHairColorActivity extends MTBaseActivity {
    private static final String EXTRA = HairColorExtra.class.getSimpleName();

    private HairColorExtra extra;

    public static void launch(Activity activity, HairColorExtra extra) {
        Intent intent = new Intent(activity, MakeupHairColorActivity.class);
        intent.putExtra(EXTRA, extra);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makeup_hair_color_activity);
        extra = getIntent().getParcelableExtra(EXTRA);
        if (extra == null) {
            extra = new HairColorExtra();
        }
        ImageView previewIv = (ImageView) findViewById(R.id.hair_color_preview_iv);
        ImageView maskIv = (ImageView) findViewById(R.id.hair_color_mask_iv);
        Bitmap preview = HairColorModel.getInstance().getPreviewBitmap();
        if (preview != null && !preview.isRecycled()) {
            previewIv.setImageBitmap(preview);
        }
        Bitmap mask = HairColorModel.getInstance().getMaskBitmap();
        if (mask != null && !mask.isRecycled()) {
            maskIv.setImageBitmap(mask);
            maskIv.setAlpha(extra.mAlpha > 0 ? extra.mAlpha / 100f : 0.5f);
        }
        findViewById(R.id.hair_color_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.hair_color_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMaskAndFinish();
            }
        });
    }

    private void saveMaskAndFinish() {
        final Bitmap mask = HairColorModel.getInstance().getMaskBitmap();
        final String path = MakeupConfig.getMaskFilePath();
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                if (mask != null && !mask.isRecycled()) {
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(path);
                        saved = mask.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ignored) {
                                // nothing to do
                            }
                        }
                    }
                }
                EventBus.getDefault().post(new HairMaskEvent(path, saved));
            }
        });
        HairColorModel.getInstance().clear();
        finish();
    }
}
