/*
 * Introduces the skin detector with a web page hosted in a fragment, plus buttons to connect or to
 * buy the device. Connecting needs a logged-in account: a logged-out user is sent to the account
 * SDK. LoginResultListener, registered on EventBus for the activity's lifetime, then opens the
 * connection flow on login success. Both connect paths pass this activity's fromReport extra on to
 * SkinDetectorConnectActivity and then close this screen.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupaccount.event.AccountLoginCallback;
import com.renvozo.makeupaccount.event.AccountLoginEvent;
import com.renvozo.makeupaccount.util.AccountUtils;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.analysis.AssistantStatistics;
import com.renvozo.makeupassistant.skindetector.util.SkinDetectorAnalytics;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.CommonWebViewFragment;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;

import org.greenrobot.eventbus.EventBus;

public class SkinDetectorIntroduceActivity extends MTBaseActivity implements View.OnClickListener {

	private CommonWebViewFragment webFragment;
	/**
	 * Read once in onCreate and forwarded by both connect paths.
	 */
	private boolean fromReport;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so login events only arrive while this
	 * screen exists.
	 */
	private SkinDetectorIntroduceActivity.LoginResultListener loginListener = new SkinDetectorIntroduceActivity.LoginResultListener();

	public static void launch(Activity activity) {
		launch(activity, false);
	}

	public static void launch(Activity activity, boolean fromReport) {
		Intent intent = new Intent(activity, SkinDetectorIntroduceActivity.class);
		intent.putExtra("fromReport", fromReport);
		activity.startActivity(intent);
	}

	/**
	 * On a fresh start the fragment is created and added. After recreation the fragment manager
	 * has already restored it, so it is looked up by tag instead of being added a second time.
	 */
	private void initWebFragment(Bundle savedInstanceState) {
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			CommonWebViewExtra extra = new CommonWebViewExtra();
			String url;
			if (AppConfig.isForTester()) {
				url = "http://testwww.skincare.example/device?header=no";
			} else {
				url = "https://www.skincare.example/device?header=no";
			}
			extra.mUrl = url;
			webFragment = CommonWebViewFragment.newInstance(extra);

			webFragment.setWebViewListener(null);
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.skin_detector_introduce_content_rl, webFragment, CommonWebViewFragment.TAG);
			transaction.commitAllowingStateLoss();
		} else {
			webFragment = (CommonWebViewFragment) fm.findFragmentByTag(CommonWebViewFragment.TAG);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.skin_detector_introduce_connect_rl) {
			Teemo.logPageEvent("click_detector_first_connect");
			SkinDetectorAnalytics.reportConnectClick();
			// Logged-out users go to login first; the connect screen opens later from
			// onLoginSuccess.
			if (!AccountUtils.isLoggedIn()) {
				AssistantStatistics.reportLoginShow("二代检测仪");
				AccountUtils.launchAccountSdk(this);
			} else {
				// With changeDevice false and no "jump" extra, a USB success in the connect flow
				// opens the home screen unless fromReport is set.
				SkinDetectorConnectActivity.launch(this, false, fromReport);
				finish();
			}
		} else if (id == R.id.skin_detector_introduce_buy_rl) {
			Teemo.logPageEvent("click_detector_first_buy");
			SkinDetectorAnalytics.reportBuyClick();
			CommonWebViewExtra extra = new CommonWebViewExtra();
			extra.mUrl = "https://www.skincare.example/mall/#/goods/detail/240";
			// The URL goes to an external viewer through ACTION_VIEW; extra only holds the string.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extra.mUrl)));
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_detector_introduce_activity);
		EventBus.getDefault().register(loginListener);

		fromReport = getIntent().getBooleanExtra("fromReport", false);
		MDTopBarView topBarView = (MDTopBarView) findViewById(R.id.skin_detector_introduce_titleBar);
		useImmersiveMode(topBarView);
		topBarView.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBarView.centerTitle();

		findViewById(R.id.skin_detector_introduce_connect_rl).setOnClickListener(this);
		findViewById(R.id.skin_detector_introduce_buy_rl).setOnClickListener(this);
		initWebFragment(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(loginListener);
	}

	private class LoginResultListener extends AccountLoginCallback {
		@Override
		public void onLoginSuccess() {
			// Posts an AccountLoginEvent with the current account user, then continues to the
			// connect screen exactly as a logged-in click would.
			EventBus.getDefault().post(new AccountLoginEvent(AccountUtils.getAccountUser()));
			SkinDetectorConnectActivity.launch(SkinDetectorIntroduceActivity.this, false, fromReport);
			finish();
		}
	}
}
