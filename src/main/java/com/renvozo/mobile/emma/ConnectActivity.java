/*
 * The first screen for connecting a device. If ConnectorHelper already has a connected device, the
 * screen starts Main2Activity and finishes itself. Otherwise it shows its own top bar, an intro
 * web page, and two buttons. The connect button goes to ConnectingActivity when Bluetooth is on,
 * or asks the user to turn Bluetooth on. The buy button opens the mall page in an external viewer.
 * AppConfig.isForTester chooses between the test and normal URLs, each click logs a Teemo event,
 * and the web view is paused, resumed and destroyed along with the activity.
 */
package com.renvozo.mobile.emma;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.ConnectorHelper;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;
import com.renvozo.webview.core.CommonWebView;

@TeemoPage(pageId = "ms_spa_intro_page")
public class  ConnectActivity extends BaseActivity {

    private View startConnectButton;
    private View buyButton;

    private MDTopBarView topBar2;
    private CommonWebView webView;

    /**
     * For the buy button, testers get mallGlobalUrl and everyone else gets mallUrl, and both hold
     * the same address.
     */
    private String mallUrl = "https://www.vendor.example/mall/#/goods/detail/238";
    private String spaUrl = "https://www.vendor.example/spa?header=no";
    private String mallGlobalUrl = "https://www.vendor.example/mall/#/goods/detail/238";
    private String spaTestUrl = "http://testwww.vendor.example/spa?header=no";

    private void showBluetoothDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.open_bluetooth);
        dialogBuilder.setMessage(R.string.open_bluetooth_tip);
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows a failure toast unless Bluetooth could be turned on.
                boolean isOn = ConnectorHelper.getInstance().enableBluetooth();
                if (!isOn) {
                    Toast.makeText(ConnectActivity.this, R.string.open_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The empty listener means Cancel only dismisses the dialog.
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        // Tapping outside cannot close the dialog, so the user must press a button or use the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private boolean isConnected() {
        return ConnectorHelper.getInstance().getConnectedDevice() != null;
    }

    private void initWebView() {
        webView = (CommonWebView) findViewById(R.id.webview_infoactivity);

        webView.setIsCanDownloadApk(true);
        webView.setIsCanSaveImageOnLongPress(true);

        //加载Url

        if(AppConfig.isForTester()){
            webView.loadUrl(spaTestUrl);
        }else{
            webView.loadUrl(spaUrl);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats the holder and preference setup done in Application.onCreate.
        ApplicationHolder.setApplication(getApplication());
        SharePreferenceUtil.init();
        // finish() does not leave onCreate, so the layout and web view below are still set up for
        // an activity that is closing.
        if (isConnected()) {
            startActivity(new Intent(ConnectActivity.this, Main2Activity.class));
            finish();
        }

        setContentView(R.layout.activity_connect);
        // This screen uses its own layout and never calls initViews. BaseActivity's topBar
        // therefore stays null, and the inherited setTitle and setTopBarTitle must not be used
        // here.
        topBar2 = (MDTopBarView) findViewById(R.id.topbar_view);
        topBar2.setOnLeftClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar2.centerTitle();
        // Status bar padding goes on this top bar, not on a content layout.
        applyWindowStyle(topBar2,true,false);

        initWebView();

        topBar2.setTitle(getResources().getString(R.string.str_connect_title));
        startConnectButton = findViewById(R.id.btn_start_connect);
        buyButton = findViewById(R.id.btn_immdia_buy);

        startConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bluetooth is checked at click time, so turning it on through the dialog takes
                // effect on the next tap.
                if (ConnectorHelper.getInstance().isBluetoothEnabled()) {
                    Intent intent = new Intent(ConnectActivity.this, ConnectingActivity.class);
                    startActivity(intent);
                    Teemo.logPageEvent("click_spa_first_connect");
                } else {
                    showBluetoothDialog();
                }
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri;
                if(AppConfig.isForTester()) {
                    uri = Uri.parse(mallGlobalUrl);
                }else{
                    uri = Uri.parse(mallUrl);
                }
                // An ACTION_VIEW intent with a web URI lets the system pick a browser to open the
                // page.
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                Teemo.logPageEvent("click_spa_first_buy");
            }
        });
    }

    @Override
    public void onDestroy() {

        // Guards against findViewById having returned null.
        if(webView != null)
        {
            // The web view is destroyed before super.onDestroy runs.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        if(webView != null)
        {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        if(webView != null)
        {
            webView.onResume();
        }
    }
}
