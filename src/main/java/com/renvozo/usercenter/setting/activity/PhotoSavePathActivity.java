/*
 * Shows the stored picture save path and lets the user pick a new folder through
 * ChooseFolderActivity. onCreate inflates the layout, wires the views, reads the path from
 * ModularPaths into both the savePath field and the label, then may show a one-time notice dialog.
 * The chooser's result replaces the field and the label, and the next launch of the chooser starts
 * from that value.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.usercenter.R;

public class PhotoSavePathActivity extends MTBaseActivity implements View.OnClickListener {
    private static final int REQ_CHOOSE_SAVE_FOLDER = 281;//保存设置中更改图片保存路径

    private String savePath;
    private TextView tvPicSavePath;

    private void initViews() {
        MDTopBarView bottomBar = (MDTopBarView) findViewById(R.id.bottom_bar);
        bottomBar.setOnLeftClickListener(this);
        tvPicSavePath = (TextView) findViewById(R.id.tv_pic_save_path);
        initTopBar(bottomBar, false, true);
        findViewById(R.id.btn_set_pic_save_path).setOnClickListener(this);
    }

    private void openFolderChooser() {
        Intent intent = new Intent(this, ChooseFolderActivity.class);
        // The chooser gets the path currently held in savePath under the key "curPath", which is
        // the stored path or the last folder the chooser returned.
        intent.putExtra("curPath", savePath);
        startActivityForResult(intent, REQ_CHOOSE_SAVE_FOLDER);
    }

    private void showWarmPromptDialog() {
        final String message = getString(R.string.warm_prompt_content);
        boolean bShow = false;
        // The flag is written before the dialog is built, so the notice is skipped on later visits
        // once ModularPaths reports it as shown, even if the user never taps the button.
        if (!ModularPaths.isWarmPromptShown()) {
            bShow = true;
            ModularPaths.setWarmPromptShown(true);
        }
        if (bShow) {
            new CommonAlertDialog.Builder(this).setMessage(message)
                    .setPositiveButton(R.string.alert_know, null)
                    .setCanceledOnTouchOutside(false).create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CHOOSE_SAVE_FOLDER:
                // Only the custom result code 0x1000 with a non-null intent is accepted;
                // RESULT_CANCELED (0) or a missing intent keeps the old path on screen.
                if (resultCode == 0x1000 && data != null) {
                    savePath = data.getStringExtra("PIC_SAVE_PATH");
                    tvPicSavePath.setText(savePath);
                }
                break;
        }
        // super is called for every request code, including ones this switch ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MDTopBarView.ID_LEFT) {
            finish();
        } else if (v.getId() == R.id.btn_set_pic_save_path) {
            openFolderChooser();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_photo_save_path_activity);
        initViews();
        // initViews must run first because it assigns tvPicSavePath, which is dereferenced on the
        // next line.
        savePath = ModularPaths.getPicSavePath();
        tvPicSavePath.setText(savePath);
        showWarmPromptDialog();
    }
}
