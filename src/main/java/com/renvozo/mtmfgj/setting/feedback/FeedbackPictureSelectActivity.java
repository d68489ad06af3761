package com.renvozo.mtmfgj.setting.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.mtmfgj.util.IntentParser;

/**
 * Picks a picture for feedback with the system picker, lets the user confirm it on the send page,
 * and returns its path as "send_path".
 */
public class FeedbackPictureSelectActivity extends MTBaseActivity {

    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_SEND = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (Exception e) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        if (requestCode == REQUEST_PICK) {
            String path = IntentParser.getMakeupUri(data);
            if (TextUtils.isEmpty(path)) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
            Intent send = new Intent(this, FeedbackPictureSendActivity.class);
            send.putExtra("ori_path", path);
            send.putExtra("photo_from", "photo_from_album");
            startActivityForResult(send, REQUEST_SEND);
        } else if (requestCode == REQUEST_SEND) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
