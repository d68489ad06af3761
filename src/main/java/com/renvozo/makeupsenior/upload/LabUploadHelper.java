/*
 * Copies the current preview image, scaled to at most 960 pixels on its longer side, and a mask
 * image into a lab upload directory. On Wi-Fi it hands both to the DataCollection module at once;
 * otherwise it records them as a type 2 UploadPicBean row. uploadPic does the checks and the file
 * work on AsyncRunner, then calls sendToLab, which supplies the upload module through a callback
 * and deletes the directory after a reported success. The static initializer wires DataCollection
 * to MtSecret on class load, before either entry point can use it.
 */
package com.renvozo.makeupsenior.upload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.labdataanalysis.DataCollection;
import com.renvozo.library.labdataanalysis.listener.OnUploadFileListener;
import com.renvozo.library.labdataanalysis.model.BaseUploadModel;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.UploadPicBean;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.FileNameUtil;
import com.renvozo.makeupcore.util.LocaleUtil;
import com.renvozo.makeupsenior.model.PreviewBitmapHolder;
import com.renvozo.secret.MtSecret;

import java.io.IOException;

public class LabUploadHelper {
	private static final String TAG = LabUploadHelper.class.getSimpleName();

	static {
		// 数据收集模块初始化
		DataCollection.getInstance().init(new DataCollection.MtSecretCallBack() {
			@Override
			public String DesEnCrypt(String text, String key) {
				return MtSecret.DesEnCrypt(text, key);
			}

			@Override
			public boolean shiftCrypt(String context) {
				return MtSecret.shiftCrypt(context);
			}
		});
	}


	/**
	 * Returns without doing anything when uploads are not agreed, when the user experience switch
	 * is off, or when the mask path is empty or missing. Everything else runs off the calling
	 * thread, so callers get no result or error back.
	 */
	public static void uploadPic(final String maskImagePath) {
		if (!ModularPaths.isUploadAgreed()) {
			Debug.info(TAG, "==客户端不同意上传");
			return;
		}

		if (!ModularPaths.isUserExperienceUploadOn()) {
			Debug.verbose(TAG, "==用户体验上传开关已关闭");
			return;
		}

		if (TextUtils.isEmpty(maskImagePath) || !FileUtil2.isFileExist(maskImagePath)) {
			return;
		}

		AsyncRunner.execute(new Runnable() {
			@Override
			public void run() {
				String dirPath = FileNameUtil.getLabUploadDir();
				FileUtil2.createDir(dirPath);

				String uploadOriPath = dirPath + FileNameUtil.getPicFileName();
				String uploadMaskPath = dirPath + FileNameUtil.getMaskFileName();
				// The original is written first; if that fails, nothing is copied or queued, and a
				// failed mask copy likewise stops before any upload or row.
				if (!saveCompressedBitmap(uploadOriPath)) {
					Debug.e(TAG, "保存上传图片失败");
					return;
				}
				try {
					FileUtil2.copyFile(maskImagePath, uploadMaskPath);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Debug.info(TAG, "uploadOriPath=" + uploadOriPath + ", uploadMaskPath=" + uploadMaskPath);
				if (!NetworkUtil.isWifi(BaseApplication.getApplication())) {
					// A row is added only when fewer than three type 2 rows are counted; otherwise
					// the files just written stay in dirPath with no row pointing at them.
					if (MakeupDaoManager.getUnUploadPicCount(2) < 3) {
						UploadPicBean picData = new UploadPicBean();
						// The three paths are packed into one comma-joined string in the order
						// directory, original, mask.
						picData.setPicPath(dirPath + "," + uploadOriPath + "," + uploadMaskPath);
						picData.setType(2);
						picData.setState(0);
						MakeupDaoManager.insert(picData);
						Debug.info(TAG, "=非wifi=UploadPicBean==" + picData.toString());
					}
				} else {
					sendToLab(dirPath, uploadOriPath, uploadMaskPath);
				}
			}
		});
	}

	/**
	 * Unlike uploadPic it checks only agreement, not the user experience switch. Both files must
	 * still exist, or it returns without uploading.
	 */
	public static void sendToLab(final String dirPath, final String oriPath, final String maskPath) {
		if (!FileUtil2.isFileExist(oriPath) || !FileUtil2.isFileExist(maskPath)) {
			return;
		}

		if (!ModularPaths.isUploadAgreed()) {
			Debug.info(TAG, "==客户端不同意上传");
			return;
		}

		final String userArea = ChannelInfo.getUserArea();
		DataCollection.getInstance()
				.createDCFunc("MakeupPlus", "haircolor", userArea, "2")
				.AddDCModle(new DataCollection.LabOperationCallBack() {

					// 创建一个上传工程文件实例，并给其设置内容
					public UploadHairColorMoudle buildModule(String collectTime) {
						UploadHairColorMoudle moudle = new UploadHairColorMoudle();

						moudle.setAppID("2");
						moudle.setAppName("MakeupPlus");
						moudle.setModuleID("haircolor");
						moudle.setSystemVersion(DensityUtil.getSystemVersion());
						moudle.setDevice(DensityUtil.getDeviceModel());
						moudle.setAppLanguage(LocaleUtil.getLanguage());
						moudle.setAppBuildVersion(AppVersionUtil.getVersionName());
						moudle.setAppVersion(AppVersionUtil.getVersionName());
						moudle.setUserArea(userArea);
						// The copies live under collectTime, as collectTime + "/ori.jpg", and the
						// module points at those copies, or at the sources when a copy fails.
						String newOriPath = collectTime + "/ori.jpg";
						String newMaskPath = collectTime + "/mask.jpg";
						try {
							FileUtil2.copyFile(oriPath, newOriPath);
							FileUtil2.copyFile(maskPath, newMaskPath);
							// The sources are removed only after both copies were written.
							FileUtil2.deleteFile(oriPath);
							FileUtil2.deleteFile(maskPath);
						} catch (IOException e) {
							e.printStackTrace();
							// On a failed copy the sources are kept and used as they are; a copy
							// that succeeded before the failure is left in place.
							newOriPath = oriPath;
							newMaskPath = maskPath;
						}
						moudle.maskImagePath = newMaskPath;
						moudle.oriImagePath = newOriPath;

						return moudle;
					}

					// The file copies and the deletion of the sources happen inside this callback,
					// whenever DataCollection calls it with a collectTime, not directly in
					// sendToLab.
					@Override
					public BaseUploadModel getDCModel(String collectTime) {
						return buildModule(collectTime);
					}
				})
				.commit(BaseApplication.getApplication(), true, new OnUploadFileListener() {
					@Override
					public void onUploadFail(String funcName, String message) {
						Debug.e(TAG, "提交到实验室失败：reason:" + message + " ,funcName:" + funcName);
					}

					@Override
					public void onUploadSuccess(String funcName) {
						Debug.info(TAG, "提交到实验室成功：funcName:" + funcName);
						// After a success the whole dirPath tree is deleted recursively, removing
						// whatever is left there.
						if (FileUtil2.isFileExist(dirPath)) {
							FileUtil2.deleteDirectory(FileUtil2.createDir(dirPath), true);
						}
					}

					@Override
					public boolean onUploadInNoWifi() {
						return false;
					}
				});
	}

	/**
	 * Scales the holder's original bitmap so its longer side is 960 pixels and saves it as JPEG at
	 * dest, returning false when the bitmap is unavailable or saving fails. For example, 1920x1080
	 * gives scale 0.5 and a 960x540 file, while 800x600 gives 1.2 and is saved unscaled. Only the
	 * temporary scaled copy is released.
	 */
	private static boolean saveCompressedBitmap(String dest) {
		boolean result = false;
		Bitmap bitmap = PreviewBitmapHolder.getInstance().getOriginalBitmap();
		if (BitmapUtil.isAvailable(bitmap)) {
			final int maxSize = 960;
			float scale = ((float) maxSize) / (Math.max(bitmap.getWidth(), bitmap.getHeight()));
			if (scale < 1F) {
				Bitmap scaleBitmap = BitmapUtil.scale(bitmap, scale, false);
				result = BitmapUtil.saveToFile(scaleBitmap, dest, Bitmap.CompressFormat.JPEG);
				BitmapUtil.release(scaleBitmap);
			} else {
				result = BitmapUtil.saveToFile(bitmap, dest, Bitmap.CompressFormat.JPEG);
			}
		}
		return result;
	}

}
