/*
 * Runs a camera-correction screen: each time the preview stops, a prompt dialog offers to take a
 * picture. The captured frame is shown as four thumbnails in different orientations, and the user
 * picks one. On OK, the picked index (0 to 3) is stored under a per-camera setting key, and the
 * host activity finishes with RESULT_OK; closing or cancelling finishes with RESULT_CANCELED
 * instead. configureCamera wires the event listener and the frame callback. The fields
 * selectedFacing, facingKey and keepResult are shared between the dialog click handlers,
 * saveFacing and finishWithResult. The bottom bar height is recomputed when the view is created
 * and again whenever the status height changes.
 */
package com.renvozo.usercenter.setting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.library.camera.CameraUtils;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.ui.DensityUtil;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcamera.PreviewConfigurator;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.analytics.UniversalAnalytics;
import com.renvozo.makeupcore.dialog.BaseDialog;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.usercenter.UsercenterResources;

public class CameraCorrectFragment extends BaseCameraFragment {
	public static final String TAG = CameraCorrectFragment.class.getSimpleName();
	private ImageView selectFrame1, selectFrame2, selectFrame3, selectFrame4;
	/**
	 * Index of the highlighted thumbnail, 0 to 3 in the order of the four image views. Clicks
	 * change it in memory only, and it is persisted only when OK calls saveFacing.
	 */
	private int selectedFacing = 0;
	private String facingKey;
	private Dialog selectDialog;
	private CommonAlertDialog alertDialog;
	private RelativeLayout bottomLayout;
	/**
	 * Chooses the result code in finishWithResult: true gives RESULT_OK and false gives
	 * RESULT_CANCELED. The close button and dialog cancel set it to false before finishing.
	 */
	private boolean keepResult = true;
	
	private MTCamera.CameraEventListener cameraListener = new MTCamera.CameraEventListener() {
		@Override
		protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
			super.onCameraOpened(camera, info);
			// Keeps the opened camera's info in the inherited cameraConfig field.
			cameraConfig = info;
		}
		
		@Override
		protected void onFlashModeChanged(@NonNull MTCamera camera, @NonNull String newMode) {
			super.onFlashModeChanged(camera, newMode);
			dismissAlertDialog();
		}
		
		@Override
		protected void onPreviewStopped(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
			super.onPreviewStopped(camera, info);
			// Every preview stop shows the prompt again. showCorrectDialog reuses one alertDialog,
			// so repeated stops re-show the same dialog rather than stacking new ones.
			showCorrectDialog();
		}
	};
	
	private MTCamera.FrameCallback captureListener = new MTCamera.FrameCallback() {
		@Override
		protected void onPictureReady(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info, @NonNull MTCamera.PictureData data) {
			try {
				dismissAlertDialog();
				// The front/back choice comes from extra.mIsFrontOpen, the same flag
				// createCameraConfigurator uses to open the camera.
				showSelectDialog(data, extra.mIsFrontOpen);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building the selection dialog is routed to onStop, which
				// shows the failure toast and records the failure event.
				onStop(camera, info);
			}
		}
		
		@Override
		protected void onStop(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
			super.onStop(camera, info);
			ToastUtil.show(UsercenterResources.string.take_picture_fail);
			UniversalAnalytics.trackTakePictureFail("\u5176\u4ed6");
		}
	};
	
	/**
	 * isFront tells whether the picture came from the front camera. saveFacing writes to the same
	 * key that is read here.
	 */
	private void showSelectDialog(final MTCamera.PictureData data, boolean isFront) {
		// Building a dialog on a missing or finishing activity would fail, so the picture is
		// dropped in that case.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		
		selectDialog = new BaseDialog(getActivity(), UsercenterResources.style.MDDialog_Compat_Alert);
		final View rootLayout = LayoutInflater.from(getActivity()).inflate(UsercenterResources.layout
				.setting_correct_camera_picture_select_dialog, null);
		selectDialog.setCanceledOnTouchOutside(false);
		selectDialog.setCancelable(false);
		selectDialog.show();
		selectDialog.setContentView(rootLayout);
		
		rootLayout.findViewById(UsercenterResources.id.btn_correct_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
				// Closing saves nothing and leaves with RESULT_CANCELED.
				keepResult = false;
				finishWithResult();
			}
		});
		rootLayout.findViewById(UsercenterResources.id.btn_correct_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
				keepResult = true;
				// The selection is written before finishWithResult, so it is persisted even though
				// the activity closes right after.
				saveFacing();
				finishWithResult();
			}
		});
		
		ImageView imageView1 = (ImageView) rootLayout.findViewById(UsercenterResources.id.imgView_1);
		selectFrame1 = (ImageView) rootLayout.findViewById(UsercenterResources.id.imgView_1_select_frame);
		ImageView imageView2 = (ImageView) rootLayout.findViewById(UsercenterResources.id.imgView_2);
		selectFrame2 = (ImageView) rootLayout.findViewById(UsercenterResources.id.imgView_2_select_frame);
		ImageView imageView3 = (ImageView) rootLayout.findViewById(UsercenterResources.id.imgView_3);
		selectFrame3 = (ImageView) rootLayout.findViewById(UsercenterResources.id.imgView_3_select_frame);
		ImageView imageView4 = (ImageView) rootLayout.findViewById(UsercenterResources.id.imgView_4);
		selectFrame4 = (ImageView) rootLayout.findViewById(UsercenterResources.id.imgView_4_select_frame);
		
		// Thumbnails are decoded at 110dp, converted to pixels for the current density.
		int previewSize = DensityUtil.dip2px(110f);
		boolean needMirror = data.needMirror;
		Bitmap bitmap = CameraUtils.decodeThumbnail(data.data, previewSize, data.exifRotation, data.needMirror, data
				.cropRect);
		// The four slots get 0°, 90°, 180° and 270° for the back camera or an unmirrored front
		// image. A mirrored front image swaps the two quarter turns, giving 0°, 270°, 180° and
		// 90°, because a horizontal mirror reverses the apparent direction of a rotation.
		Bitmap bitmap1 = isFront && needMirror ? BitmapUtil.rotate(bitmap, 270.0F) :
				BitmapUtil.rotate(bitmap, 90.0F);
		Bitmap bitmap2 = BitmapUtil.rotate(bitmap, 180.0F);
		Bitmap bitmap3 = isFront && needMirror ? BitmapUtil.rotate(bitmap, 90.0F) :
				BitmapUtil.rotate(bitmap, 270.0F);
		
		imageView1.setImageBitmap(bitmap);
		imageView2.setImageBitmap(bitmap1);
		imageView3.setImageBitmap(bitmap2);
		imageView4.setImageBitmap(bitmap3);
		
		final String key = isFront ? "FRONT_FACING" : "BACK_FACING";
		facingKey = key;
		// The value stored under this key preselects its thumbnail, so reopening the screen shows
		// the earlier choice highlighted.
		selectedFacing = CameraUtils.getSettingInt(getContext(), key);
		updateFrameSelection(selectedFacing);
		
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedFacing = 0;
				updateFrameSelection(0);
			}
		});
		imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedFacing = 1;
				updateFrameSelection(1);
			}
		});
		imageView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedFacing = 2;
				updateFrameSelection(2);
			}
		});
		imageView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedFacing = 3;
				updateFrameSelection(3);
			}
		});
	}
	
	/**
	 * Shows exactly one selection frame for values 0 to 3 and hides all four for any other value.
	 * It needs the selectFrame fields that showSelectDialog assigns first.
	 */
	private void updateFrameSelection(int selectFacing) {
		if (selectFacing == 0) {
			selectFrame1.setVisibility(View.VISIBLE);
		} else {
			selectFrame1.setVisibility(View.INVISIBLE);
		}
		if (selectFacing == 1) {
			selectFrame2.setVisibility(View.VISIBLE);
		} else {
			selectFrame2.setVisibility(View.INVISIBLE);
		}
		if (selectFacing == 2) {
			selectFrame3.setVisibility(View.VISIBLE);
		} else {
			selectFrame3.setVisibility(View.INVISIBLE);
		}
		if (selectFacing == 3) {
			selectFrame4.setVisibility(View.VISIBLE);
		} else {
			selectFrame4.setVisibility(View.INVISIBLE);
		}
	}
	
	public static CameraCorrectFragment newInstance(CameraExtra extra) {
		CameraCorrectFragment instance = new CameraCorrectFragment();
		instance.setArguments(createArguments(extra));
		return instance;
	}
	
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// When the inherited face component is dismissed, the activity finishes without
			// setting a result code.
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	};
	
	@Override
	protected void onHeightChanged(int statusHeight) {
		super.onHeightChanged(statusHeight);
		createCamera();
	}
	
	private void createCamera() {
		int bottomHeight = getResources().getDimensionPixelSize(UsercenterResources.dimen.camera_bottom_height);
		// The preview occupies a 4:3 area, and the bottom bar absorbs any space left below it. For
		// example, a 1080×1920 screen gives a preview of 1440; with a 200px bottom dimension,
		// heightDiff is 280 and the bar becomes 480. A negative difference is clamped to 0, so the
		// bar never shrinks below the dimension.
		final int previewHeight = screenWidth * 4 / 3;
		int heightDiff = screenHeight - previewHeight - bottomHeight;
		if (heightDiff < 0) {
			heightDiff = 0;
		}
		bottomHeight += heightDiff;
		ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
		params.height = bottomHeight;
		bottomLayout.setLayoutParams(params);
	}
	
	@Override
	protected int getLayoutRes() {
		return UsercenterResources.layout.setting_correct_camera_fragment;
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// bottomLayout must be assigned before createCamera, which resizes it. A later
		// onHeightChanged call also relies on this assignment.
		bottomLayout = (RelativeLayout) view.findViewById(UsercenterResources.id.camera_bottom_rl);
		bottomLayout.setBackgroundResource(UsercenterResources.color.camera_bg_color);
		createCamera();
	}
	
	@Override
	protected void configureCamera(MTCamera.CameraConfig configurator) {
		configurator.setEventListener(cameraListener);
		configurator.setFrameCallback(captureListener);
		// faceComponent is inherited from the base fragment.
		faceComponent.setOnDismissListener(dismissListener);
	}
	
	@Override
	protected void onComponentMessage(String dataString) {
		// The received string is opened as a URL in the common web view, titled with the
		// permission-settings string.
		CommonWebViewExtra extra = new CommonWebViewExtra();
		extra.mUrl = dataString;
		extra.mTitle = getString(UsercenterResources.string.set_permission_title);
		AppModuleBridge.startCommonWebViewActivity(getActivity(), extra);
	}
	
	/**
	 * 创建相机配置，比例为4:3
	 */
	@NonNull
	@Override
	protected MTCamera.DefaultParams createCameraConfigurator() {
		PreviewConfigurator params = new PreviewConfigurator(CamProperty.PreviewRatio._4_3, extra.mIsFrontOpen, null);
		// Sets the minimum preview size to 50 on the 4:3 configurator.
		params.setMinPreviewSize(50);
		return params;
	}
	
	@Override
	protected MTCameraPreviewManager.FrameProcessor[] getCameraModules() {
		// The exposure component's preview manager is the only frame processor registered.
		return new MTCameraPreviewManager.FrameProcessor[]{exposureComponent.getPreviewManager()};
	}
	
	@Override
	protected boolean isFaceTrackingEnabled() {
		return true;
	}
	
	@Override
	protected int getFaceViewId() {
		return 0;
	}
	
	@Override
	protected int getPreviewContainerId() {
		return UsercenterResources.id.camera_focus_view;
	}
	
	@Override
	protected int getCameraLayoutId() {
		return UsercenterResources.id.camera_layout;
	}
	
	@Override
	protected void onShutter() {
	}
	
	private void showCorrectDialog() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The dialog is built once and reused for later preview stops.
		if (alertDialog == null) {
			alertDialog = new CommonAlertDialog.Builder(getActivity())
					.setCanceledOnTouchOutside(false)
					.setIconRes(UsercenterResources.drawable.dialog_icon_camera_adjust)
					.setTitleRes(UsercenterResources.string.correct_camera)
					.setMessageRes(UsercenterResources.string.correct_camera_start_tip1)
					.setPositiveButton(UsercenterResources.string.correct_camera_start, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A tap while the camera is busy does nothing and the dialog stays as
							// it is. Otherwise the capture result arrives in captureListener.
							if (!isCameraBusy()) {
								camera.takePicture(false);
							}
						}
					}, false).setNegativeButton(UsercenterResources.string.cancel, null).create();
			// Cancelling the prompt ends the screen with RESULT_CANCELED. Outside touches do not
			// cancel it, because setCanceledOnTouchOutside(false) is set on the builder.
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					keepResult = false;
					finishWithResult();
				}
			});
		}
		alertDialog.show();
	}
	
	private void dismissAlertDialog() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
	
	private void saveFacing() {
		CameraUtils.setSettingInt(getContext(), facingKey, selectedFacing);
	}
	
	private void finishWithResult() {
		// Returns early once the activity is finishing, so a second call after the first finish
		// sets no new result.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getActivity().setResult(keepResult ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		getActivity().finish();
	}
}
