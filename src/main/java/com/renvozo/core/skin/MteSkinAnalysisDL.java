/*
 * Wraps a native skin-analysis engine in which each instance owns one native handle created for a
 * single TaskType, and that type decides which model is loaded and which result keys are read
 * back. Callers construct with a TaskType, load a model through either loadModel overload, then
 * call analysis with a bitmap, face points and an MTSkinData whose result object native code
 * fills. analysis then copies that task's keyed values into MTSkinData fields, dividing pixel
 * coordinates by image width and height so rectangles and path points become fractions of the
 * image. recycle or finalize frees the handle once, and afterwards analysis, colorCast and
 * loadModel return false or null without reaching native code.
 */
package com.renvozo.core.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;

public class MteSkinAnalysisDL {
	static {
		// The three task libraries share one try block, so if an early load fails the later ones
		// are skipped; catching Throwable lets the class still initialise, and any native method
		// then fails with UnsatisfiedLinkError when called.
		try {
			System.loadLibrary("mttypes");
			System.loadLibrary("mtnn");
			System.loadLibrary("mtskinanalysis");
		} catch (Throwable e) {
			Log.w("SkinAnalysis", "Load error : " + e);
		}
		// Each C++ runtime is loaded in its own try, so a missing runtime library is only logged
		// and does not stop the other from loading.
		try {
			System.loadLibrary("c++_shared");
		} catch (UnsatisfiedLinkError e) {
			Log.w("SkinAnalysis", "Load error : " + e);
		}
		try {
			System.loadLibrary("gnustl_shared");
		} catch (UnsatisfiedLinkError e) {
			Log.w("SkinAnalysis", "Load error : " + e);
		}
	}

	/**
	 * The int code is what native code receives in nativeCreate and nativeLoadModel, and the
	 * string is used only in log messages; the codes are not contiguous, so ordinal() must not be
	 * used in their place.
	 */
	public enum TaskType {
		Type_unknown("unknown", 0),/**< unknown*/
		Type_EyeWrinkle("Type_EyeWrinkle", 3),/**< 眼部皱纹*/
		Type_CrowsFeed("Type_CrowsFeed", 4), /**< 鱼尾纹*/
		Type_NasolabialFolds("Type_NasolabialFolds", 5), /**< 法令纹*/
		Type_Pores_Front("Type_Pores_Front", 6), /**< 正面毛孔*/
		Type_Pores_Back("Type_Pores_Back", 7), /**< 背面毛孔*/
		Type_ForeheadWrinkle("Type_ForeheadWrinkle", 8), /**< 额头皱纹*/
		Type_Nevus_Front("Type_Nevus_Front", 9), /**< 痣*/
		Type_GeneralAcne_Front("Type_GeneralAcne_Front", 11), /**< 痘印&痤疮，小图*/
		Type_PandaEye_Front("Type_PandaEye_Front", 12), /**< 熊猫眼（小图第三方模型）*/
		Type_PandaEye_FINEGRAINED_CLASSIFIER("Type_PandaEye_FINEGRAINED_CLASSIFIER", 13), /**< 熊猫眼（全图分类器）*/
		Type_ROSACEA("Type_ROSACEA", 15), /**< 脸上发红*/
		Type_AcneMark_Front("Type_AcneMark_Front", 16), /**< 正面痘印*/
		Type_AcneMark_Back("Type_AcneMark_Back", 17), /**< 背面痘印*/
		Type_Flaw_Back("Type_Flaw_Back", 18), /**< 背面色斑、痣分类检测*/
		Type_Skin_Age("Type_Skin_Age", 19), /**< 皮肤年龄预测*/
		Type_NasolabialFolds_Front("Type_NasolabialFolds_Front", 20), /**< 正面法令纹*/
		Type_CrowsFeed_Front("Type_CrowsFeed_Front", 21), /**< 正面鱼尾纹*/
		Type_ForeheadWrinkle_Seg_Front("Type_ForeheadWrinkle_Seg_Front", 22), /**< 正面额头皱纹分割模型*/
		Type_SkinTone_Match("Type_SkinTone_Match", 23), /**< 皮肤色号匹配*/
		Type_Flaw_V4_Back("Type_Flaw_V4_Back", 24), /**< 背面斑 细分类*/
		Type_TearThrough_Back("Type_TearThrough_Back", 25), /**< 背面泪沟分割*/
		Type_BlackHeadSeg_Back("Type_BlackHeadSeg_Back", 26), /**< 背面黑头分割模型*/
		Type_GeneralPandaEye_Front("Type_GeneralPandaEye_Front", 27),/**< 熊猫眼（人大原图）*/
		;

		/**
		 * Label printed in the timing logs of analysis and loadModel.
		 */
		public final String name;
		/**
		 * Code passed to native code to select the model and analysis task.
		 */
		public final int type;

		TaskType(String name, int type) {
			this.name = name;
			this.type = type;
		}
	}

	;

	/**
	 * Opaque handle returned by nativeCreate; it is final, so recycling cannot clear it and
	 * mRecycle has to guard every later use.
	 */
	private final long nativeInstance;
	/**
	 * Never null after construction, because a null argument becomes Type_unknown; analysis
	 * branches on it and colorCast allows only Type_ROSACEA.
	 */
	private TaskType mClassifierType = null;
	/**
	 * Starts true and turns false only after nativeCreate returns, so the handle counts as live
	 * only once it exists; recycle sets it back to true so the handle is freed at most once.
	 */
	private boolean mRecycle = true;

	/**
	 * Returns the handle that every other native call takes as its first argument.
	 */
	private static native long nativeCreate(int type);

	private static native void nativeFinalize(long instance);

	/**
	 * Writes its output into the native object behind outputResult, which is skinData.result,
	 * rather than returning it; the boolean reports success.
	 */
	private static native boolean nativeAnalysis(long instance, long inputImage, ArrayList<PointF> faces, long outputResult);

	private static native boolean nativeLoadModel(long instance, String path, int type, Context context);

	private static native boolean nativeLoadModel(long instance, String path, int type, AssetManager assetManager);

	/**
	 * Used only by colorCast, which restricts it to the rosacea task.
	 */
	private static native byte[] nativeColorCast(long instance, long inputImage, long outputResult);

	/**
	 * A null task type falls back to Type_unknown, so the handle is still created, but analysis
	 * then copies no fields.
	 */
	public MteSkinAnalysisDL(TaskType ct) {
		mClassifierType = ct;
		if (mClassifierType == null) {
			mClassifierType = TaskType.Type_unknown;
		}
		// The handle has to exist before mRecycle is cleared, otherwise finalize or recycle could
		// pass an unset handle to nativeFinalize.
		nativeInstance = nativeCreate(mClassifierType.type);
		mRecycle = false;
	}

	/**
	 * Relative directory under the app's assets, for callers building the path they pass to
	 * loadModel.
	 */
	public static String getAssetsModelDir() {
		return "model/mtskin";
	}

	/**
	 * Runs the native model, then unpacks the keys for the current task from skinData.result into
	 * skinData fields; the unpacking happens whatever the native call returns, and that boolean is
	 * what the method returns.
	 */
	public boolean analysis(NativeBitmap image, ArrayList<PointF> faces, MTSkinData skinData) {

		boolean result = false;

		// Once recycled the handle is gone, so the method returns false and leaves skinData
		// unchanged.
		if (isRecycle()) {
			Log.e("MteSkinAnalysisDL", "Error: native handle hass been recycle!!!");
			return result;
		}

		// Width and height are read before the native call and turn every pixel coordinate below
		// into a fraction of the image.
		int width = image.getWidth();
		int height = image.getHeight();

		MTSkinResult resultObject = skinData.result;

		long start = System.currentTimeMillis();
		// The timing log that follows measures only this native call, not the unpacking done
		// afterwards.
		result = nativeAnalysis(nativeInstance, image.nativeInstance(), faces, resultObject.nativeInstance());
		Log.e("MteSkinAnalysisDL", "MteSkinAnalysisDL analysis [" + mClassifierType.name + "] time = " + (System.currentTimeMillis() - start) + " ms");
		// Each case reads only the keys for this instance's task, so fields belonging to other
		// tasks keep whatever values they held in skinData before the call.
		switch (mClassifierType) {
			case Type_unknown:
				break;
			// The count is read first because the rect and confidence arrays are fetched with
			// exactly that many entries.
			case Type_AcneMark_Back: {
				int resultCount = resultObject.getIntValueForKey("SkinPA_Count");
				skinData.acneMarkRects = resultObject.getRectArrayForKey("SkinPA_Rect", resultCount);
				skinData.acneMarkAreaRectConf = resultObject.getFloatArrayValueForKey("SkinPA_RectConf", resultCount);
				if (skinData.acneMarkRects != null) {
					for (int i = 0; i < skinData.acneMarkRects.size(); i++) {
						RectF src = skinData.acneMarkRects.get(i);
						// Pixel rectangles are replaced in place with normalised ones; for example
						// left 100 in a 400-pixel-wide image becomes 0.25, and bottom 300 in a
						// 600-pixel-tall image becomes 0.5.
						skinData.acneMarkRects.set(i, new RectF(src.left / width, src.top / height, src.right / width, src.bottom / height));
					}
				}
				break;
			}
			// Same layout as the back acne marks but with SkinFA_ keys, plus an overall score.
			case Type_AcneMark_Front: {
				int resultCount = resultObject.getIntValueForKey("SkinFA_Count");
				skinData.acneMarkRects = resultObject.getRectArrayForKey("SkinFA_Rect", resultCount);
				skinData.acneMarkAreaRectConf = resultObject.getFloatArrayValueForKey("SkinFA_RectConf", resultCount);
				if (skinData.acneMarkRects != null) {
					for (int i = 0; i < skinData.acneMarkRects.size(); i++) {
						RectF src = skinData.acneMarkRects.get(i);
						skinData.acneMarkRects.set(i, new RectF(src.left / width, src.top / height, src.right / width, src.bottom / height));
					}
				}
				// The score is a single value and needs no normalising.
				skinData.acneMarkScore = resultObject.getFloatValueForKey("SkinFA_Score");
				break;
			}
			// Path points come out of readPathPoints already normalised, while the area values are
			// stored as they are returned.
			case Type_CrowsFeed: {
				skinData.hasCrowFeedLeft = resultObject.getBooleanValueForKey("CrowsFeed_LeftHave");
				skinData.hasCrowFeedRight = resultObject.getBooleanValueForKey("CrowsFeed_RightHave");
				skinData.leftCrowFeedPathPoints = readPathPoints("CrowsFeed_LeftPath", resultObject, width, height);
				skinData.rightCrowFeedPathPoints = readPathPoints("CrowsFeed_RightPath", resultObject, width, height);
				skinData.leftCrowFeedAreaPercent = resultObject.getFloatValueForKey("CrowsFeed_LeftArea");
				skinData.rightCrowFeedAreaPercent = resultObject.getFloatValueForKey("CrowsFeed_RightArea");
				break;
			}
			case Type_CrowsFeed_Front: {
				skinData.hasFrontCrowFeedLeft = resultObject.getBooleanValueForKey("GeneralCrowsfeet_Left_Result");
				skinData.hasFrontCrowFeedRight = resultObject.getBooleanValueForKey("GeneralCrowsfeet_Right_Result");
				skinData.leftFrontCrowFeedPathPoints = readPathPoints("GeneralCrowsFeed_LeftPath", resultObject, width, height);
				skinData.rightFrontCrowFeedPathPoints = readPathPoints("GeneralCrowsFeed_RightPath", resultObject, width, height);
				break;
			}
			// Both boolean pairs are read first because they decide whether the path and area for
			// each side are read at all.
			case Type_EyeWrinkle: {
				skinData.hasWrinkleLeft = resultObject.getBooleanValueForKey("EyeWrinkle_LeftHave");
				skinData.hasWrinkleRight = resultObject.getBooleanValueForKey("EyeWrinkle_RightHave");
				skinData.hasFineLineLeft = resultObject.getBooleanValueForKey("EyeFineLine_LeftHave");
				skinData.hasFineLineRight = resultObject.getBooleanValueForKey("EyeFineLine_RightHave");
				// A side keeps its previous path and area unless it has either a wrinkle or a fine
				// line.
				if (skinData.hasWrinkleLeft || skinData.hasFineLineLeft) {
					skinData.leftEyeWrinklePathPoints = readPathPoints("EyeWrinkle_LeftPath", resultObject, width, height);
					skinData.leftEyeWrinkleAreaPercent = resultObject.getFloatValueForKey("EyeWrinkle_LeftArea");
				}
				if (skinData.hasWrinkleRight || skinData.hasFineLineRight) {
					skinData.rightEyeWrinklePathPoints = readPathPoints("EyeWrinkle_RightPath", resultObject, width, height);
					skinData.rightEyeWrinkleAreaPercent = resultObject.getFloatValueForKey("EyeWrinkle_RightArea");
				}
				break;
			}
			case Type_Flaw_Back:
			// Both flaw tasks share the count, rect and confidence keys, and only the label key
			// differs between them.
			case Type_Flaw_V4_Back: {
				int resultCount = resultObject.getIntValueForKey("SkinFlaw_Count");
				skinData.flawRects = resultObject.getRectArrayForKey("SkinFlaw_Rect", resultCount);
				// Type_Flaw_Back reads labels from SkinFlaw_Label, and Type_Flaw_V4_Back reads
				// them from SkinFlaw_ClassLabel.
				String value = mClassifierType == TaskType.Type_Flaw_Back ? "SkinFlaw_Label" : "SkinFlaw_ClassLabel";
				int[] labels = resultObject.getIntArrayValueForKey(value, resultCount);
				skinData.flawRectConfs = resultObject.getFloatArrayValueForKey("SkinFlaw_RectConf", resultCount);
				if (skinData.flawRects != null) {
					// A fresh label list is built only when rects exist, and it holds one entry
					// per rect, in the same order as the rects.
					skinData.flawLabels = new ArrayList<>();
					for (int i = 0; i < skinData.flawRects.size(); i++) {
						RectF src = skinData.flawRects.get(i);
						skinData.flawRects.set(i, new RectF(src.left / width, src.top / height, src.right / width, src.bottom / height));
						// Each int label is mapped through MTSkinData.FLECK_TYPE, using the same
						// index as the rect it belongs to.
						skinData.flawLabels.add(MTSkinData.FLECK_TYPE.get(labels[i]));
					}
				}
				break;
			}
			// The count sizes both the rect array and the confidence array, while the segmented
			// area and the score are single values.
			case Type_Nevus_Front: {
				int resultCount = resultObject.getIntValueForKey("SkinNevus_Count");
				skinData.nevusAreaPercent = resultObject.getFloatValueForKey("SkinNevus_Area"); //黑痣分割后得到的黑痣面积
				skinData.nevusRects = resultObject.getRectArrayForKey("SkinNevus_Rect", resultCount);   //黑痣矩形框
				skinData.nevusRectConf = resultObject.getFloatArrayValueForKey("SkinNevus_RectConf", resultCount);   //黑痣可信度
				if (skinData.nevusRects != null) {
					for (int i = 0; i < skinData.nevusRects.size(); i++) {
						RectF src = skinData.nevusRects.get(i);
						skinData.nevusRects.set(i, new RectF(src.left / width, src.top / height, src.right / width, src.bottom / height));
					}
				}
				skinData.nevusScore = resultObject.getFloatValueForKey("SkinNevus_Score");  //皮肤诊断分数
				break;
			}
			// Generic acne results are also published through the acneAcneMark fields, so code
			// that reads either set of fields sees the same data.
			case Type_GeneralAcne_Front: {
				int resultCount = resultObject.getIntValueForKey("SkinGA_Count");
				skinData.generalAcneRects = resultObject.getRectArrayForKey("SkinGA_Rect", resultCount);   //痤疮矩形框
				// Both fields refer to one list object, so normalising one of them changes the
				// other as well, and the second set call writes the same value into that shared
				// list.
				skinData.acneAcneMarkRects = skinData.generalAcneRects;
				skinData.generalAcneRectsConfidence = resultObject.getFloatArrayValueForKey("SkinGA_RectConf", resultCount);   //痤疮可信度
				skinData.acneAcneMarkAreaRectConf = skinData.generalAcneRectsConfidence;
				if (skinData.generalAcneRects != null) {
					for (int i = 0; i < skinData.generalAcneRects.size(); i++) {
						RectF src = skinData.generalAcneRects.get(i);
						skinData.generalAcneRects.set(i, new RectF(src.left / width, src.top / height, src.right / width, src.bottom / height));
						skinData.acneAcneMarkRects.set(i, new RectF(src.left / width, src.top / height, src.right / width, src.bottom / height));
					}
				}
				skinData.generalAcneScore = resultObject.getFloatValueForKey("SkinGA_Score");  //皮肤诊断分数
				break;
			}
			// Reads both sides' flags, paths and areas without conditions, unlike the eye-wrinkle
			// case.
			case Type_NasolabialFolds: {
				skinData.hasNasolabialFoldsLeft = resultObject.getBooleanValueForKey("NasolabialFolds_LeftHave");
				skinData.hasNasolabialFoldsRight = resultObject.getBooleanValueForKey("NasolabialFolds_RightHave");
				skinData.leftNasolabialFoldsPath = readPathPoints("NasolabialFolds_LeftPath", resultObject, width, height);
				skinData.rightNasolabialFoldsPath = readPathPoints("NasolabialFolds_RightPath", resultObject, width, height);
				skinData.leftNasolabialFoldsAreaPercent = resultObject.getFloatValueForKey("NasolabialFolds_LeftArea");
				skinData.rightNasolabialFoldsAreaPercent = resultObject.getFloatValueForKey("NasolabialFolds_RightArea");
				break;
			}
			case Type_NasolabialFolds_Front: {
				skinData.hasFrontNasolabialFoldsLeft = resultObject.getBooleanValueForKey("GeneralNasolabial_Left_Result");
				skinData.hasFrontNasolabialFoldsRight = resultObject.getBooleanValueForKey("GeneralNasolabial_Right_Result");
				skinData.leftFrontNasolabialFoldsPathPoints = readPathPoints("GeneralNasolabialFolds_LeftPath", resultObject, width, height);
				skinData.rightFrontNasolabialFoldsPathPoints = readPathPoints("GeneralNasolabialFolds_RightPath", resultObject, width, height);
				break;
			}
			case Type_ForeheadWrinkle_Seg_Front: {
				skinData.hasFrontForeheadWrinkleSeg = resultObject.getBooleanValueForKey("GeneralForeheadWrinkle_Result");
				skinData.frontForeheadWrinkleSegPathPoints = readPathPoints("GeneralForeHeadWrinkle_Path", resultObject, width, height);
				break;
			}
			case Type_BlackHeadSeg_Back: {
				skinData.blackHeadPathPoints = readPathPoints("BlackHead_Path", resultObject, width, height);
				break;
			}
			case Type_TearThrough_Back: {
				skinData.leftTearThroughPathPoints = readPathPoints("TearThrough_LeftPath", resultObject, width, height);
				skinData.rightTearThroughPathPoints = readPathPoints("TearThrough_RightPath", resultObject, width, height);
				break;
			}
			// Cheek keys are crossed: the native Left cheek value fills the right-cheek field and
			// the native Right cheek value fills the left-cheek field.
			case Type_Pores_Back: {
				skinData.hasPoresForeHead = resultObject.getBooleanValueForKey("PoresForehead_Have");
				skinData.hasPoresBetweenBrow = resultObject.getBooleanValueForKey("PoresBetweenBrow_Have");
				// The 相反 note marks this left-to-right swap, which the front pores case below
				// repeats.
				skinData.hasPoresRightCheek = resultObject.getBooleanValueForKey("PoresCheeks_LeftHave");   //相反
				skinData.hasPoresLeftCheek = resultObject.getBooleanValueForKey("PoresCheeks_RightHave");
				break;
			}
			// Same crossing as the back pores case, using the PoresFront_ keys.
			case Type_Pores_Front: {
				skinData.hasPoresForeHead = resultObject.getBooleanValueForKey("PoresFront_Forehead_Have");
				skinData.hasPoresBetweenBrow = resultObject.getBooleanValueForKey("PoresFront_BetweenBrow_Have");
				skinData.hasPoresRightCheek = resultObject.getBooleanValueForKey("PoresFront_Cheeks_LeftHave");   //相反
				skinData.hasPoresLeftCheek = resultObject.getBooleanValueForKey("PoresFront_Cheeks_RightHave");
				break;
			}
			// Delegates to a helper that turns per-type scores into type lists and reads paths
			// only for sides flagged as present.
			case Type_PandaEye_Front:
				readFrontPandaEyeInfo(skinData, image);
				break;
			// This variant keeps only booleans, with no scores, levels or paths.
			case Type_GeneralPandaEye_Front:
				skinData.hasPandaEyeLeft = resultObject.getBooleanValueForKey("PandaEyeGeneral_LeftHave");
				skinData.hasPandaEyeRight = resultObject.getBooleanValueForKey("PandaEyeGeneral_RightHave");
				skinData.hasPandaEyeLeftShadow = resultObject.getBooleanValueForKey("PandaEyeGeneral_LeftShadow");
				skinData.hasPandaEyeRightShadow = resultObject.getBooleanValueForKey("PandaEyeGeneral_RightShadow");
				skinData.hasPandaEyeLeftNonShadow = resultObject.getBooleanValueForKey("PandaEyeGeneral_LeftNonshadow");
				skinData.hasPandaEyeRightNonShadow = resultObject.getBooleanValueForKey("PandaEyeGeneral_RightNonshadow");
				break;
			// Delegates to a helper that reads integer levels per type and reads both sides' paths
			// without conditions.
			case Type_PandaEye_FINEGRAINED_CLASSIFIER:
				readPandaEyeInfoFINEGRAINED_CLASSIFIER(skinData, width, height);
				break;
			// Five region flags and five optional rects; a null rect from the result stays null
			// instead of being normalised.
			case Type_ROSACEA: {
				skinData.hasRosaceaNose = resultObject.getBooleanValueForKey("RosaceaNose_Have");
				skinData.hasRosaceaForehead = resultObject.getBooleanValueForKey("RosaceaForehead_Have");
				skinData.hasRosaceaChin = resultObject.getBooleanValueForKey("RosaceaChin_Have");
				// Cheeks are crossed here too: RosaceaLeftcheek_ values fill the right-cheek
				// fields, both the flag and the rect below.
				skinData.hasRosaceaRightcheek = resultObject.getBooleanValueForKey("RosaceaLeftcheek_Have");   //相反
				skinData.hasRosaceaLeftcheek = resultObject.getBooleanValueForKey("RosaceaRightcheek_Have");
				RectF rect = resultObject.getRectForKey("RosaceaNose_Rect");
				// Normalises the nose rect in the same way as the detection boxes; for example
				// left 80 in a 320-pixel-wide image gives 0.25.
				skinData.rosaceaNoseRect = rect == null ? null : new RectF(rect.left / width, rect.top / height, rect.right / width, rect.bottom / height);
				rect = resultObject.getRectForKey("RosaceaLeftcheek_Rect");
				skinData.rosaceaRightcheekRect = rect == null ? null : new RectF(rect.left / width, rect.top / height, rect.right / width, rect.bottom / height);
				rect = resultObject.getRectForKey("RosaceaRightcheek_Rect");
				skinData.rosaceaLeftcheekRect = rect == null ? null : new RectF(rect.left / width, rect.top / height, rect.right / width, rect.bottom / height);
				rect = resultObject.getRectForKey("RosaceaForehead_Rect");
				skinData.rosaceaForeheadRect = rect == null ? null : new RectF(rect.left / width, rect.top / height, rect.right / width, rect.bottom / height);
				rect = resultObject.getRectForKey("RosaceaChin_Rect");
				skinData.rosaceaChinRect = rect == null ? null : new RectF(rect.left / width, rect.top / height, rect.right / width, rect.bottom / height);
				break;
			}
			// A single float value with no coordinates to normalise.
			case Type_Skin_Age: {
				skinData.skinAge = resultObject.getFloatValueForKey("SkinAge_Value");
				break;
			}
			case Type_ForeheadWrinkle: {
				skinData.hasForeHeadWrinkle = resultObject.getBooleanValueForKey("ForeHeadWrinkle_Have");
				skinData.foreHeadWrinklePathPoints = readPathPoints("ForeHeadWrinkle_Path", resultObject, width, height);
				skinData.foreHeadWrinkleAreaPercent = resultObject.getFloatValueForKey("ForeHeadWrinkle_Area");
				break;
			}
			// Reads the matched index, brightness and hue offset as ints, and each colour triple
			// as a 3-int array.
			case Type_SkinTone_Match: {
				// The matched index is stored in both skinToneID and skinTone24.
				skinData.skinToneID = skinData.skinTone24 = resultObject.getIntValueForKey("SkinTone_MatchIdx");
				skinData.skinBrightLvl = resultObject.getIntValueForKey("SkinTone_BrightLvl");
				skinData.skinHueDelta = resultObject.getIntValueForKey("SkinTone_HueDelta");
				// Keys ending in _BGR hold blue, green, red in that order, so callers must not
				// read them as RGB.
				skinData.skinBGRValues = resultObject.getIntArrayValueForKey("SkinTone_BGR", 3);
				skinData.skinHSVValues = resultObject.getIntArrayValueForKey("SkinTone_HSV", 3);
				skinData.matchColorBGRValues = resultObject.getIntArrayValueForKey("MatchColor_BGR", 3);
				break;
			}
			// Type_unknown and any task without a case copy nothing, and the method still returns
			// the native result.
			default:
				break;
		}

		return result;
	}

	/**
	 * 对Type_ROSACEA模型使用，获取红色通道颜色
	 *
	 * @param image 场景图像
	 * @param data  分析结果数据
	 */
	public byte[] colorCast(NativeBitmap image, MTSkinData data) {
		// Any other task returns null before native code runs and only logs a debug message.
		if (mClassifierType != TaskType.Type_ROSACEA) {
			NDebug.d(NDebug.TAG, "MteSkinAnalysisDL colorCast only for " + TaskType.Type_ROSACEA);
			return null;
		}

		// A recycled handle returns null, just like the task-type check above.
		if (isRecycle()) {
			return null;
		}
		// Reads from data.result, the same object that analysis passes to native code as its
		// output.
		return nativeColorCast(nativeInstance, image.nativeInstance(), data.result.nativeInstance());
	}

	/**
	 * Frees the native handle if it is still live; recycle sets mRecycle, which stops a second
	 * free here.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Without this check, an object that was already recycled would hand the same handle to
		// nativeFinalize twice.
		if (!isRecycle()) {
			nativeFinalize(nativeInstance);
		}
	}

	/**
	 * True after recycle and before the constructor finishes, false in between; the public methods
	 * check it before touching the handle.
	 */
	public boolean isRecycle() {
		return mRecycle;
	}

	/**
	 * Rebuilds a list of paths from four keys derived from prefix: _Count paths, where path j
	 * covers point indices from _Start[j] up to but not including _End[j] in the flat x,y float
	 * array _Pool; each point is divided by width and height.
	 */
	private static ArrayList readPathPoints(String prefix, MTSkinResult resultObject, int width, int height) {
		String startIndexKey = prefix + "_Start";
		String endIndexKey = prefix + "_End";
		String poolKey = prefix + "_Pool";
		String countKey = prefix + "_Count";
		// A count of zero or less returns null, not an empty list, so callers must handle null
		// paths.
		int count = resultObject.getIntValueForKey(countKey);
		if (count <= 0) {
			return null;
		}
		int[] startIndexPool = resultObject.getIntArrayValueForKey(startIndexKey, count);
		int[] endIndexPool = resultObject.getIntArrayValueForKey(endIndexKey, count);
		// The pool is sized from the last path's end index, doubled because each point is an x,y
		// pair; for example count 2 with start {0,3} and end {3,5} fetches 10 floats.
		float[] floatPool = resultObject.getFloatArrayValueForKey(poolKey, 2 * endIndexPool[count - 1]);
		ArrayList paths = new ArrayList();
		// Number of points in the pool; in the example above 10 floats give 5 points, which is the
		// upper bound used in the checks below.
		int maxIndex = floatPool.length / 2;
		for (int j = 0; j < count; j++) {
			// A path with an empty or reversed range, a negative start, or an end past the pool is
			// logged and skipped, so the returned list can hold fewer than count paths.
			if (startIndexPool[j] >= endIndexPool[j] || startIndexPool[j] < 0 || endIndexPool[j] > maxIndex || endIndexPool[j] - startIndexPool[j] > maxIndex) {
				Log.e("skinpath", "ERROR: path[" + j + "]  startIndex = " + startIndexPool[j] + "   endIndex = " + endIndexPool[j]);
				continue;
			}
			ArrayList oneCrowsFeedPath = new ArrayList();
			// In the example, path 0 takes points 0 to 2 and path 1 takes points 3 and 4.
			for (int i = startIndexPool[j]; i < endIndexPool[j]; i++) {
				// Point i sits at pool indices 2i and 2i+1; an x of 50 in a 200-pixel-wide image
				// becomes 0.25.
				float x = floatPool[2 * i] / width;
				float y = floatPool[2 * i + 1] / height;
				oneCrowsFeedPath.add(new PointF(x, y));
			}
			paths.add(oneCrowsFeedPath);
		}
		return paths;
	}

	/**
	 * For each side flagged as present, turns three float scores into a list of type codes (0 for
	 * the XueGuan score, 1 for YinYing, 2 for SeSu) and reads that side's path; a side not flagged
	 * keeps its previous types and path.
	 */
	private void readFrontPandaEyeInfo(MTSkinData data, NativeBitmap image) {
		MTSkinResult resultObject = data.result;
		data.hasBlackEyeLeft = resultObject.getBooleanValueForKey("PandaEyeFront_LeftHave");
		data.hasBlackEyeRight = resultObject.getBooleanValueForKey("PandaEyeFront_RightHave");
		if (data.hasBlackEyeLeft) {
			float seSuLeft = resultObject.getFloatValueForKey("PandaEyeFront_LeftSeSu");
			float xueGuanLeft = resultObject.getFloatValueForKey("PandaEyeFront_LeftXueGuan");
			float yinYingLeft = resultObject.getFloatValueForKey("PandaEyeFront_LeftYinYing");
			// The maximum makes sure the highest-scoring type is listed even when every score is
			// below 0.5.
			float maxLeft = Math.max(seSuLeft, Math.max(xueGuanLeft, yinYingLeft));
			data.leftBlackEyeType = new ArrayList();
			// A type is listed if its score is above 0.5 or equals the maximum; for example scores
			// 0.4, 0.3 and 0.2 list only type 0, while 0.7, 0.6 and 0.1 list types 0 and 1.
			if (xueGuanLeft > 0.5 || xueGuanLeft == maxLeft) {
				data.leftBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(0));
			}
			if (yinYingLeft > 0.5 || yinYingLeft == maxLeft) {
				data.leftBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(1));
			}
			if (seSuLeft > 0.5 || seSuLeft == maxLeft) {
				data.leftBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(2));
			}
			// Paths are read only inside the flagged branch, so a side without the flag keeps its
			// old path.
			data.leftBlackEyePathPoints = readPathPoints("PandaEye_LeftPath", resultObject, image.getWidth(), image.getHeight());
		}
		// The right side follows the same rules with the PandaEyeFront_Right keys.
		if (data.hasBlackEyeRight) {
			float seSuRight = resultObject.getFloatValueForKey("PandaEyeFront_RightSeSu");
			float xueGuanRight = resultObject.getFloatValueForKey("PandaEyeFront_RightXueGuan");
			float yinYingRight = resultObject.getFloatValueForKey("PandaEyeFront_RightYinYing");
			float maxRight = Math.max(seSuRight, Math.max(xueGuanRight, yinYingRight));
			data.rightBlackEyeType = new ArrayList();
			if (xueGuanRight > 0.5 || xueGuanRight == maxRight) {
				data.rightBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(0));
			}
			if (yinYingRight > 0.5 || yinYingRight == maxRight) {
				data.rightBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(1));
			}
			if (seSuRight > 0.5 || seSuRight == maxRight) {
				data.rightBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(2));
			}
			data.rightBlackEyePathPoints = readPathPoints("PandaEye_RightPath", resultObject, image.getWidth(), image.getHeight());
		}
	}

	/**
	 * Reads an integer level for each type and lists that type together with its level only when
	 * the level is above zero, so the type and level lists stay parallel; paths for both sides are
	 * read whatever the flags say.
	 */
	private void readPandaEyeInfoFINEGRAINED_CLASSIFIER(MTSkinData data, int width, int height) {
		MTSkinResult resultObject = data.result;
		data.hasBlackEyeLeft = resultObject.getBooleanValueForKey("PandaEye_LeftHave");
		data.hasBlackEyeRight = resultObject.getBooleanValueForKey("PandaEye_RightHave");
		if (data.hasBlackEyeLeft) {
			int seSuLeft = resultObject.getIntValueForKey("PandaEye_LeftSeSu");
			int xueGuanLeft = resultObject.getIntValueForKey("PandaEye_LeftXueGuan");
			int yinYingLeft = resultObject.getIntValueForKey("PandaEye_LeftYinying");
			float maxLeft = Math.max(seSuLeft, Math.max(xueGuanLeft, yinYingLeft));
			data.leftBlackEyeType = new ArrayList();
			data.leftBlackEyeLevel = new ArrayList();
			// Only a positive level adds an entry, so a side flagged as present can still end up
			// with empty lists.
			if (xueGuanLeft > 0) {
				data.leftBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(0));
				data.leftBlackEyeLevel.add(MTSkinData.PANDAEYE_LEVEL.create(xueGuanLeft));
			}
			if (yinYingLeft > 0) {
				data.leftBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(1));
				data.leftBlackEyeLevel.add(MTSkinData.PANDAEYE_LEVEL.create(yinYingLeft));
			}
			if (seSuLeft > 0) {
				data.leftBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(2));
				data.leftBlackEyeLevel.add(MTSkinData.PANDAEYE_LEVEL.create(seSuLeft));
			}
		}
		// This call sits outside the flag check, so the left path is replaced even when no panda
		// eye is flagged on that side.
		data.leftBlackEyePathPoints = readPathPoints("PandaEye_LeftPath", resultObject, width, height);
		if (data.hasBlackEyeRight) {
			int seSuRight = resultObject.getIntValueForKey("PandaEye_RightSeSu");
			int xueGuanRight = resultObject.getIntValueForKey("PandaEye_RightXueGuan");
			int yinYingRight = resultObject.getIntValueForKey("PandaEye_RightYinying");
			float maxRight = Math.max(seSuRight, Math.max(xueGuanRight, yinYingRight));
			data.rightBlackEyeType = new ArrayList();
			data.rightBlackEyeLevel = new ArrayList();
			if (xueGuanRight > 0) {
				data.rightBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(0));
				data.rightBlackEyeLevel.add(MTSkinData.PANDAEYE_LEVEL.create(xueGuanRight));
			}
			if (yinYingRight > 0) {
				data.rightBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(1));
				data.rightBlackEyeLevel.add(MTSkinData.PANDAEYE_LEVEL.create(yinYingRight));
			}
			if (seSuRight > 0) {
				data.rightBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(2));
				data.rightBlackEyeLevel.add(MTSkinData.PANDAEYE_LEVEL.create(seSuRight));
			}
		}
		data.rightBlackEyePathPoints = readPathPoints("PandaEye_RightPath", resultObject, width, height);
	}

	/**
	 * Frees the handle once and marks the object recycled; calling it again does nothing more, and
	 * afterwards analysis, colorCast and loadModel return false or null.
	 */
	public void recycle() {
		if (!isRecycle()) {
			nativeFinalize(nativeInstance);
		}
		// Set after the free, so both recycle and finalize see the handle as gone from then on.
		mRecycle = true;
	}


	/**
	 * Uses the same score rules as the front variant, but reads the PandaEye_ keys as floats and
	 * takes coordinates from image.
	 */
	private void readPandaEyeInfo(MTSkinData data, NativeBitmap image) {

		MTSkinResult resultObject = data.result;
		data.hasBlackEyeLeft = resultObject.getBooleanValueForKey("PandaEye_LeftHave");
		data.hasBlackEyeRight = resultObject.getBooleanValueForKey("PandaEye_RightHave");
		if (data.hasBlackEyeLeft) {
			float seSuLeft = resultObject.getFloatValueForKey("PandaEye_LeftSeSu");
			float xueGuanLeft = resultObject.getFloatValueForKey("PandaEye_LeftXueGuan");
			float yinYingLeft = resultObject.getFloatValueForKey("PandaEye_LeftYinYing");
			float maxLeft = Math.max(seSuLeft, Math.max(xueGuanLeft, yinYingLeft));
			data.leftBlackEyeType = new ArrayList();
			if (xueGuanLeft > 0.5 || xueGuanLeft == maxLeft) {
				data.leftBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(0));
			}
			if (yinYingLeft > 0.5 || yinYingLeft == maxLeft) {
				data.leftBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(1));
			}
			if (seSuLeft > 0.5 || seSuLeft == maxLeft) {
				data.leftBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(2));
			}
			data.leftBlackEyePathPoints = readPathPoints("PandaEye_LeftPath", resultObject, image.getWidth(), image.getHeight());
		}
		if (data.hasBlackEyeRight) {
			float seSuRight = resultObject.getFloatValueForKey("PandaEye_RightSeSu");
			float xueGuanRight = resultObject.getFloatValueForKey("PandaEye_RightXueGuan");
			float yinYingRight = resultObject.getFloatValueForKey("PandaEye_RightYinYing");
			float maxRight = Math.max(seSuRight, Math.max(xueGuanRight, yinYingRight));
			data.rightBlackEyeType = new ArrayList();
			if (xueGuanRight > 0.5 || xueGuanRight == maxRight) {
				data.rightBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(0));
			}
			if (yinYingRight > 0.5 || yinYingRight == maxRight) {
				data.rightBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(1));
			}
			if (seSuRight > 0.5 || seSuRight == maxRight) {
				data.rightBlackEyeType.add(MTSkinData.PANDAEYE_TYPE.create(2));
			}
			data.rightBlackEyePathPoints = readPathPoints("PandaEye_RightPath", resultObject, image.getWidth(), image.getHeight());
		}
	}

	/**
	 * Loads the model through a Context; returns false without a native call once recycled, and
	 * logs the elapsed time.
	 */
	public boolean loadModel(String assetPath, Context context) {
		if (isRecycle()) {
			return false;
		}
		long start = System.currentTimeMillis();
		boolean result = nativeLoadModel(nativeInstance, assetPath, mClassifierType.type, context);
		NDebug.d(NDebug.TAG, "MteSkinAnalysisDL loadModel [" + mClassifierType.name + "] from " + assetPath + "  result: " + result + "time = " + (System.currentTimeMillis() - start) + "ms");
		return result;
	}

	/**
	 * Same as the Context overload, but passes an AssetManager to native code.
	 */
	public boolean loadModel(String path, AssetManager assetManager) {
		if (isRecycle()) {
			return false;
		}
		long start = System.currentTimeMillis();
		boolean result = nativeLoadModel(nativeInstance, path, mClassifierType.type, assetManager);
		NDebug.d(NDebug.TAG, "MteSkinAnalysisDL loadModel [" + mClassifierType.name + "] from " + path + "  result: " + result + "time = " + (System.currentTimeMillis() - start) + "ms");
		return result;
	}
}
