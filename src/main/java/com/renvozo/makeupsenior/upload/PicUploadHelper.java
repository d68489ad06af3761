/*
 * Uploads the current preview image for face and no-face cases, scaled to at most 960 pixels and
 * written encrypted under the SD card face directories. On Wi-Fi, uploadFaceData and
 * uploadNoFaceData save the file on AsyncRunner, request an upload token, send the file under the
 * returned key and delete it; the face path also posts face positions for that key. Off Wi-Fi they
 * only save the file and insert an UploadPicBean row with state 0, of type 1 for face or type 0
 * for no face. The uploaded key kept in ModularPaths is shared state: once it is set, later face
 * uploads skip the file and send only positions for that key.
 */
package com.renvozo.makeupsenior.upload;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.core.util.CryptUtil;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.CommonBean;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.UploadPicBean;
import com.renvozo.makeupcore.bean.UploadTokenBean;
import com.renvozo.makeupcore.request.UploadRequest;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.modular.bridge.AppModuleBridge;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupcore.util.SdCardPaths;
import com.renvozo.makeupeditor.config.EditorConfigManager;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.util.LogsBuilder;
import com.renvozo.makeupsenior.util.PicEncryptHelper;
import com.renvozo.makeupsenior.model.PreviewBitmapHolder;

/**
 * Handle upload pic task.
 */

public class PicUploadHelper {
	private static final String TAG = PicUploadHelper.class.getSimpleName();

	private static int pendingCount = 0;
	private static int uploadedCount = 0;
	/**
	 * Shared static state. uploadFaceData rebuilds it on Wi-Fi, and the non-Wi-Fi branch builds
	 * its own points for the current image.
	 */
	private static String facePoints = "";

	/**
	 * Requests a no-face token for the user id and client id with the log text, then uploads the
	 * file at path under the returned key. The local file is deleted only on that second success;
	 * any failure is just logged and the file stays.
	 */
	public static void uploadNoFacePic(final String path, String logs) {
		if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
			logError(BaseApplication.getApplication().getResources().getString(R.string.error_network));
		} else {
			final String clientId = AppModuleBridge.getClientId(BaseApplication.getApplication());
			final long time = UserCenterBridge.getUserId();
			new UploadRequest()
					.getUploadNoFaceToken(time, clientId, logs, new DialogRequestCallback<UploadTokenBean>() {
						@Override
						public void onParsed(int statusCode, @NonNull UploadTokenBean result) {
							new UploadRequest().uploadFile(result.getUpload_token(), result.getKey(), path, new DialogRequestCallback<UploadTokenBean>() {
								@Override
								public void onParsed(int statusCode, @NonNull UploadTokenBean result) {
									super.onParsed(statusCode, result);

									FileUtil2.deleteFile(path);
									Debug.e(TAG, ">>>>delete  imageUrl====" + path);
									Debug.e(TAG, ">>>>UploadPic noface success");
								}

								@Override
								public void parseResponse(int responseCode, String responseString) {
									super.parseResponse(responseCode, responseString);
								}
							});
						}


						@Override
						public void parseResponse(int statusCode, String responseString) {
							super.parseResponse(statusCode, responseString);
							Debug.e(TAG, ">>onResponse>>statusCode==" + statusCode + "==text==" + responseString);
						}

						@Override
						public void onApiErrorMain(ErrorBean localError) {
							logError("getUploadNoFaceToken APIError = " + localError.getError());
							Debug.d(localError.getError());
						}

						@Override
						public void onExceptionMain(APIException e) {
							logError("getUploadNoFaceToken postException = " + e.getErrorType());
							Debug.d(e.getResponse());
						}
					});
		}
	}

	/**
	 * position is the face point string sent with the image. With a stored key it skips the token
	 * and file upload and only posts points, leaving path untouched; otherwise it uploads, stores
	 * the returned key, posts points and deletes the file.
	 */
	public static void uploadFacePic(final String position, final String path, final String logs) {
		if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
			logError(BaseApplication.getApplication().getResources().getString(R.string.error_network));
		} else {
			final long time = UserCenterBridge.getUserId();
			final String clientId = AppModuleBridge.getClientId(BaseApplication.getApplication());

			if (!TextUtils.isEmpty(ModularPaths.getUploadedPicKey())) {
				Debug.e(TAG, ">>>pic has upload send point");
				uploadPicPoint(ModularPaths.getUploadedPicKey(), position, logs, time, clientId);
			} else {
				new UploadRequest().getUploadToken(time, clientId, position, new DialogRequestCallback<UploadTokenBean>() {
					@Override
					public void onParsed(int statusCode, @NonNull UploadTokenBean result) {
						new UploadRequest().uploadFile(result.getUpload_token(), result.getKey(), path, new DialogRequestCallback<UploadTokenBean>() {
							@Override
							public void onParsed(int statusCode, @NonNull UploadTokenBean result) {
								super.onParsed(statusCode, result);
								// The key is stored before the points are posted, so the next face
								// upload reuses it even if posting the points fails.
								ModularPaths.setUploadedPicKey(result.getKey());
								uploadPicPoint(result.getKey(), position, logs, time, clientId);

								FileUtil2.deleteFile(path);
								Debug.e(TAG, ">>>>delete  imageUrl====" + path);
								Debug.e(TAG, ">>>>UploadPic face111 success");
							}
						});
					}

					@Override
					public void onApiErrorMain(ErrorBean localError) {
						logError("getUploadToken APIError = " + localError.getError());
						Debug.d(localError.getError());
					}

					@Override
					public void onExceptionMain(APIException e) {
						logError("getUploadToken postException = " + e.getErrorType());
						Debug.d(e.getResponse());
					}
				});
			}
		}
	}

	/**
	 * 上传人脸上传更新线程
	 */
	public static void uploadFaceData(final boolean permitOtherUse) {
		if (!ModularPaths.isUploadAgreed()) {
			Debug.verbose(TAG, "==不同意");
			return;
		}

		if (!ModularPaths.isUserExperienceUploadOn()) {
			Debug.verbose(TAG, "==用户体验上传开关已关闭");
			return;
		}
		final String picPath = SdCardPaths.FACE_PATH_DIR + "/" + FileNameUtil.getPicFileName();
		if (NetworkUtil.isWifi(BaseApplication.getApplication())) {

			AsyncRunner.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// With a stored key the image is not saved again, since uploadFacePic will
						// only post points for that key.
						if (TextUtils.isEmpty(ModularPaths.getUploadedPicKey())) {
							if (!saveEncryptedPic(picPath)) {//保存成功后才上传
								Debug.e(TAG, "saveUploadPic failed:" + picPath);
								return;
							}
						}

						// Builds facePoints as bracketed positions joined by commas. With two
						// faces p0 and p1, i=0 gives [p0]; i=1 appends a comma and then [p1]; the
						// wrap below turns the result into [[p0],[p1]].
						for (int i = 0; i < EditorConfigManager.getInstance().getFaceCount(); i++) {
							if (i > 0) {
								facePoints = getFacePoints() + ",";
							}
							facePoints = (i > 0 ? getFacePoints() : "") + "[" + EditorConfigManager.getInstance().getFacePosition(i) + "]";
						}
						if (!TextUtils.isEmpty(getFacePoints())) {
							facePoints = "[" + getFacePoints() + "]";
							Debug.e(TAG, ">>>facePosition = " + getFacePoints());
							String logs = LogsBuilder.build(permitOtherUse);
							uploadFacePic(getFacePoints(), picPath, logs);
						}

					} catch (Exception e) {
						Debug.logException(e);
					}

				}
			});

		} else {
			// Type 1 marks face rows, and at most three unsent ones are queued. The points saved
			// are built here for the current image.
			if (MakeupDaoManager.getUnUploadPicCount(1) < 3) {
				AsyncRunner.execute(new Runnable() {
					@Override
					public void run() {
						if (!saveEncryptedPic(picPath)) {//保存成功后才上传
							Debug.e(TAG, "saveUploadPic failed:" + picPath);
							return;
						}
						String points = "";
						for (int i = 0; i < EditorConfigManager.getInstance().getFaceCount(); i++) {
							// Same format as the Wi-Fi branch but kept in a local variable, so two
							// faces give [[p0],[p1]] and no faces store an empty string.
							points += (i > 0 ? "," : "") + "[" + EditorConfigManager.getInstance().getFacePosition(i) + "]";
						}
						UploadPicBean data = new UploadPicBean();
						data.setLogs(LogsBuilder.build(permitOtherUse));
						data.setPicPath(picPath);
						data.setPoints(TextUtils.isEmpty(points) ? "" : "[" + points + "]");
						data.setType(1);
						data.setState(0);
						MakeupDaoManager.insert(data);
						Debug.info(TAG, "=feiwifi=UploadPicBean==" + data.toString());
					}
				});
			}
		}
	}

	/**
	 * Writes the holder's original bitmap as JPEG at path. A 2400x1600 image gets scale 0.4 and
	 * becomes 960x640, while anything whose longer side is at most 960 is saved as it is. The
	 * written file is then read back through CryptUtil and rewritten with
	 * PicEncryptHelper.saveEncrypted, and the result of that second step is what gets returned. An
	 * unavailable bitmap or a failed write returns false and skips the second step.
	 */
	public static boolean saveEncryptedPic(String path) {
		FileUtil2.createNewFile(path);
		Bitmap bitmap = PreviewBitmapHolder.getInstance().getOriginalBitmap();
		boolean result = false;
		if (BitmapUtil.isAvailable(bitmap)) {
			final int maxSize = 960;
			float scale = ((float) maxSize) / (Math.max(bitmap.getWidth(), bitmap.getHeight()));
			if (scale < 1F) {
				Bitmap scaleBitmap = BitmapUtil.scale(bitmap, scale, false);
				result = BitmapUtil.saveToFile(scaleBitmap, path, Bitmap.CompressFormat.JPEG);
				BitmapUtil.release(scaleBitmap);
			} else {
				result = BitmapUtil.saveToFile(bitmap, path, Bitmap.CompressFormat.JPEG);
			}
		}
		if (result) {
			byte[] deCryptData = CryptUtil.deCryptFile2Bytes(path, false);
			result = PicEncryptHelper.saveEncrypted(path, deCryptData);
		}
		return result;
	}

	static String getFacePoints() {
		return facePoints;
	}

	/**
	 * Posts the bracketed positions for an uploaded key. The returned point data and any failure
	 * are only logged, so nothing is retried here.
	 */
	private static void uploadPicPoint(final String picName, final String position, final String logs, final long time, final String clientId) {
		new UploadRequest().uploadPicPoints(time, clientId, picName, position, logs, new DialogRequestCallback<CommonBean>() {
			@Override
			public void onParsed(int statusCode, @NonNull CommonBean result) {
				String pointData = result.getPointdata();
				Debug.e(TAG, ">>>>UploadPic success pointData = " + pointData);
			}

			@Override
			public void onApiErrorMain(ErrorBean localError) {
				logError("uploadPic postAPIError = " + localError.getError());
			}

			@Override
			public void onExceptionMain(APIException e) {
				logError("uploadPic postException =" + e.errorType);
			}


		});
	}

	/**
	 * Follows the face flow without positions or a stored key: on Wi-Fi it saves and uploads at
	 * once, otherwise it saves and queues a type 0 row.
	 */
	public static void uploadNoFaceData(final boolean permitOtherUse) {
		final String picPath = SdCardPaths.NO_FACE_PATH_DIR + "/" + FileNameUtil.getPicFileName();
		if (!ModularPaths.isUploadAgreed()) {
			Debug.verbose(TAG, "==客户端不同意上传");
			return;
		}
		if (!ModularPaths.isUserExperienceUploadOn()) {
			Debug.verbose(TAG, "==用户体验上传开关已关闭");
			return;
		}

		if (NetworkUtil.isWifi(BaseApplication.getApplication())) {
			AsyncRunner.execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (!saveEncryptedPic(picPath)) {//保存成功后才上传
							Debug.e(TAG, "saveUploadPic failed:" + picPath);
							return;
						}
						Debug.verbose(TAG, "==同意上传===uploadNoFacePath:" + picPath);
						String logs = LogsBuilder.build(permitOtherUse);
						uploadNoFacePic(picPath, logs);
					} catch (Exception e) {
						Debug.logException(e);
					}
				}
			});
		} else {
			// The queue limit is checked on the calling thread before any file is written, so when
			// three or more type 0 rows are counted, no image is saved at all.
			if (MakeupDaoManager.getUnUploadPicCount(0) >= 3) {
				Debug.info(TAG, "sendPicData() called with: DBHelper.getAllUnUploadPicDataCount() = [" +
						MakeupDaoManager.getUnUploadPicCount(0) + "]");
				return;
			}
			AsyncRunner.execute(new Runnable() {
				@Override
				public void run() {
					if (!saveEncryptedPic(picPath)) {//保存成功后才上传
						Debug.e(TAG, "saveUploadPic failed:" + picPath);
						return;
					}
					UploadPicBean data = new UploadPicBean();
					data.setLogs(LogsBuilder.build(permitOtherUse));
					data.setPicPath(picPath);
					data.setState(0);
					data.setType(0);
					MakeupDaoManager.insert(data);
					Debug.info(TAG, "=feiwifi=uploadNoFacePath==" + data.toString());
				}
			});
		}
	}

	/**
	 * Token, upload and point request failures end here, in the error log only, with nothing
	 * passed back to callers.
	 */
	private static void logError(String string) {
		Debug.e(TAG, ">>>uploadPic error = " + string);
	}


}
