package com.renvozo.makeupsenior.saveshare.compare;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.model.PreviewBitmapHolder;
import com.renvozo.makeupsenior.saveshare.compare.pic.CompareOriginalCache;
import com.renvozo.makeupsenior.saveshare.compare.pic.CompareResultCache;

/**
 * Shows the picture before and after the makeup side by side; a tap anywhere closes it.
 */
public class ShareCompareActivity extends MTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_compare_activity);
        Bitmap original = CompareOriginalCache.getInstance().getBitmap();
        if (original == null || original.isRecycled()) {
            original = PreviewBitmapHolder.getInstance().getOriginalBitmap();
        }
        Bitmap result = CompareResultCache.getInstance().getBitmap();
        if (result == null || result.isRecycled()) {
            result = PreviewBitmapHolder.getInstance().getResultBitmap();
        }
        ImageView originalIv = (ImageView) findViewById(R.id.share_compare_original_iv);
        ImageView resultIv = (ImageView) findViewById(R.id.share_compare_result_iv);
        if (original != null && !original.isRecycled()) {
            originalIv.setImageBitmap(original);
        }
        if (result != null && !result.isRecycled()) {
            resultIv.setImageBitmap(result);
        }
        findViewById(R.id.share_compare_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
