/*
 * Shows a full-width dialog at the bottom of the screen with a horizontal list of share platforms,
 * continue, home and close buttons, an optional buy button and a temporary saved tip. Callers set
 * a ShareDialogListener and open it with showWithData, because show reads shareData for the tip
 * and the buy button. Button clicks pass through a fast-click guard before reaching the listener.
 * A DismissHandler fades the tip three seconds after showing, and dismiss cancels that pending
 * fade.
 */
package com.renvozo.makeuptry.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtil;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.cache.LinkOpener;

import java.lang.ref.WeakReference;
import java.util.List;

public class TryMakeupShareDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private ShareDialogListener listener;
	private LinearLayout savedTipLayout;
    private Button toBuyButton;
	private ShareData shareData;
	private Animation fadeOutAnimation;
	/**
	 * new Handler() with no looper binds to the constructing thread's looper, so the dialog has to
	 * be built on a looper thread such as the main one.
	 */
	private DismissHandler dismissHandler = new DismissHandler(this);

	public static class ShareData {
		public boolean showSavedTip;
		public String title;
		public String content;
        public String buyUrl;
        public String buyScheme;
	}

	public interface ShareDialogListener {
		void onPlatformClick(SharePlatform platform);

		void onContinueClick();
		void onHomeClick();
	}

	public TryMakeupShareDialog(Context context) {
		super(context, R.style.MDDialog_Translucent_Undimmed);
		this.context = context;

		fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_300);

		View contentView = LayoutInflater.from(context).inflate(R.layout.try_makeup_share_dialog, null);

		savedTipLayout = (LinearLayout) contentView.findViewById(R.id.beauty_try_makeup_share_saved_tip_ll);

		View.OnClickListener listener = this;

		Button continueButton = (Button) contentView.findViewById(R.id.beauty_try_makeup_share_continue_btn);
		continueButton.setOnClickListener(listener);

        // Its click listener is attached in show, and only when there is a buy link.
        toBuyButton = (Button) contentView.findViewById(R.id.beauty_try_makeup_to_buy_btn);

		View homeButton = contentView.findViewById(R.id.beauty_try_makeup_share_home_btn);
		homeButton.setOnClickListener(listener);

        View closeButton = contentView.findViewById(R.id.beauty_try_makeup_share_dialog_cancel_ibtn);
        closeButton.setOnClickListener(listener);

		RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.beauty_try_makeup_share_dialog_rv);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new MTLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

		// The same list backs the adapter and the click lookup, so positions map directly to
		// platforms.
		final List<SharePlatform> platforms = SharePlatformManager.getInstance().getPlatforms(true);
		SharePlatformAdapter adapter = new SharePlatformAdapter(platforms);
		recyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Taps that MTBaseActivity.isFastClick(300L) flags as too fast are dropped.
				if (MTBaseActivity.isFastClick(300L)) {
					return;
				}

				if (TryMakeupShareDialog.this.listener != null) {
					TryMakeupShareDialog.this.listener.onPlatformClick(platforms.get(position));
				}

				// After notifying the listener, the tapped item is scrolled into view.
				RecyclerViewScrollUtil.scrollToItem(((LinearLayoutManager) recyclerView.getLayoutManager()), recyclerView, position);
			}
		});

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

		setContentView(contentView);

		Window win = getWindow();
		win.setWindowAnimations(R.style.BottomDialogAnim);
		win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Width is set to the full screen width; with bottom gravity the dialog sits along the
		// bottom edge.
		lp.width = DensityUtil.getScreenWidth(context);
		win.setAttributes(lp);
	}

    private void openBuyPage() {
        // context is cast to Activity, so the dialog must be created with an Activity context.
        LinkOpener.openLink((Activity) context, shareData.buyUrl, shareData.buyScheme);
    }

	public void setListener(ShareDialogListener listener) {
		this.listener = listener;
	}

	public void showWithData(@NonNull ShareData shareData) {
		this.shareData = shareData;

		show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing queued messages stops a fade left over from the last showing from hiding the
		// tip early after the dialog is reopened.
		dismissHandler.removeCallbacksAndMessages(null);
		savedTipLayout.clearAnimation();
		savedTipLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (MTBaseActivity.isFastClick(300L)) {
			return;
		}

		// Without a listener every button here is ignored, including buy and close.
		if (listener == null) {
			return;
		}

		int id = v.getId();
		if (id == R.id.beauty_try_makeup_share_continue_btn) {
			listener.onContinueClick();
        } else if (id == R.id.beauty_try_makeup_to_buy_btn) {
            openBuyPage();
		} else if (id == R.id.beauty_try_makeup_share_home_btn) {
			listener.onHomeClick();
		} else if (id == R.id.beauty_try_makeup_share_dialog_cancel_ibtn) {
			dismiss();
        }
	}

	@Override
	public void show() {
		super.show();
		// Example: with showSavedTip true the tip is visible for 3000 ms, then DismissHandler
		// fades it; otherwise it is GONE and takes no space, while the faded state keeps its space
		// as INVISIBLE.
		if (shareData.showSavedTip) {
			savedTipLayout.setVisibility(View.VISIBLE);
			dismissHandler.sendEmptyMessageDelayed(0, 3000L);
		} else {
			savedTipLayout.setVisibility(View.GONE);
        }
        // The buy button appears if either the URL or the scheme is non-empty; both empty hides
        // it.
        if (TextUtils.isEmpty(shareData.buyUrl) && TextUtils.isEmpty(shareData.buyScheme)) {
            toBuyButton.setVisibility(View.GONE);
        } else {
            toBuyButton.setVisibility(View.VISIBLE);
            toBuyButton.setOnClickListener(this);
        }
	}

	private class SharePlatformAdapter extends BaseListAdapter<SharePlatform> {
		public SharePlatformAdapter(List<SharePlatform> data) {
			super(data);
		}

		@Override
		public int getItemLayoutId(int position) {
			return R.layout.try_makeup_share_dialog_share_platform_item;
		}

		@Override
		public void bindData(ViewHolder viewHolder, int position, SharePlatform item) {
			viewHolder.setImageResource(R.id.share_icon_iv, item.getTryShareIcon());
			viewHolder.setText(R.id.share_name_tv, item.getPlatformName());
		}
	}

	// Fades out the "saved" tip after a delay.
	private static class DismissHandler extends Handler {
		/**
		 * The static handler holds the dialog weakly, so a queued message does not keep a
		 * dismissed dialog reachable.
		 */
		private WeakReference<TryMakeupShareDialog> dialogRef;

		public DismissHandler(TryMakeupShareDialog shareDialog) {
			dialogRef = new WeakReference<>(shareDialog);
		}

		@Override
		public void handleMessage(Message msg) {
			TryMakeupShareDialog shareDialog = dialogRef.get();
			if (shareDialog != null) {
				// Visibility is set to INVISIBLE right after starting the fade, so the tip ends
				// hidden.
				shareDialog.savedTipLayout.startAnimation(shareDialog.fadeOutAnimation);
				shareDialog.savedTipLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
}
