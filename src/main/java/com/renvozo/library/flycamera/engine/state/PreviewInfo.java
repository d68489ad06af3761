/*
 * Holds preview geometry: surface, preview, capture, source and output sizes, a normalized crop
 * rectangle, orientation, camera facing and a hint. From these, refresh derives three viewports,
 * the crop size and the vertex and texture coordinate arrays. Setters only store values, so
 * refresh must run before the derived values reflect them. correctedOrientation is recomputed
 * immediately by setOrientation and setHint. copyFrom copies every field except facing and
 * enableCropOutput, and getters return the live internal objects.
 */
package com.renvozo.library.flycamera.engine.state;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.renvozo.library.flycamera.Constants;
import com.renvozo.library.flycamera.DeviceQuirks;
import com.renvozo.library.flycamera.IntPoint;
import com.renvozo.library.flycamera.Viewport;
import com.renvozo.library.flycamera.log.RenderEngineLog;

public class PreviewInfo {
	private final Viewport videoTransform = new Viewport();
	private final Viewport previewTransform = new Viewport();
	private final Viewport captureTransform = new Viewport();
	private final RectF cropRect = new RectF();
	private final IntPoint surfaceTextureSize = new IntPoint();
	private final IntPoint previewTextureSize = new IntPoint();
	private final IntPoint captureTextureSize = new IntPoint();
	private final IntPoint sourceSize = new IntPoint();
	private final IntPoint outputSize = new IntPoint();

	/**
	 * Equals orientation, or orientation plus 180 modulo 360 when DeviceQuirks.isKnownModel
	 * reports true for the hint.
	 */
	private int correctedOrientation = 90;
	private int orientation = 90;
	private boolean hint = false;
	/**
	 * textureCoords stays null until selectCoords runs with a valid orientation.
	 */
	private float[] vertexCoords = Constants.vertexRot0;
	private float[] textureCoords;
	private int cropWidth;
	private int cropHeight;

	private int facing = 1;

	private boolean enableCropOutput = true;
	private boolean disableAutoMirror;

	private final String tag = "PreviewInfo";


	/**
	 * w and h are the surface size transposed for 90 and 270. For example, 1280x720 at 90 gives
	 * w=720 and h=1280.
	 */
	private void computeCrop(final IntPoint s, final RectF cropRect, final int orientation) {
		final int w;
		final int h;
		final float l;
		final float r;
		final float t;
		final float b;

		if(orientation == 270 || orientation == 90) {
			w = s.y;
			h = s.x;
		} else {
			w = s.x;
			h = s.y;
		}

		// The crop is remapped into the rotated frame. For any facing other than 2, orientation o
		// uses facing 2's mapping for (o+270)%360; for example, at 90 it uses the rectangle
		// unchanged.
		if(facing == 2) {
			switch(orientation) {
				case 0:
					l = cropRect.left;
					r = cropRect.right;
					t = cropRect.top;
					b = cropRect.bottom;
					break;
				case 90:
					l = 1.0f - cropRect.bottom;
					r = 1.0f - cropRect.top;
					t = cropRect.left;
					b = cropRect.right;
					break;
				case 180:
					l = 1.0f - cropRect.right;
					r = 1.0f - cropRect.left;
					t = 1.0f - cropRect.bottom;
					b = 1.0f - cropRect.top;
					break;
				case 270:
					l = cropRect.top;
					r = cropRect.bottom;
					t = 1.0f - cropRect.right;
					b = 1.0f - cropRect.left;
					break;
				default:
					if(RenderEngineLog.isEnabled()) RenderEngineLog.error(tag, "invalid orientation");
					// For an invalid orientation, computeCrop returns before writing anything, so
					// all earlier crop and viewport values stay.
					return;
			}
		} else {
			switch(orientation) {
				case 0:
					l = cropRect.top;
					r = cropRect.bottom;
					t = 1.0f - cropRect.right;
					b = 1.0f - cropRect.left;
					break;
				case 90:
					l = cropRect.left;
					r = cropRect.right;
					t = cropRect.top;
					b = cropRect.bottom;
					break;
				case 180:
					l = 1.0f - cropRect.bottom;
					r = 1.0f - cropRect.top;
					t = cropRect.left;
					b = cropRect.right;
					break;
				case 270:
					l = 1.0f - cropRect.right;
					r = 1.0f - cropRect.left;
					t = 1.0f - cropRect.bottom;
					b = 1.0f - cropRect.top;
					break;
				default:
					if(RenderEngineLog.isEnabled()) RenderEngineLog.error(tag, "invalid orientation");
					return;
			}
		}

		if(!enableCropOutput) {
			cropWidth = w;
			cropHeight = h;
			previewTransform.x = 0;
			previewTransform.y = 0;
		} else {
			// Example: w=720, h=1280 with crop left 0.25, right 0.75, top 0, bottom 0.5 gives
			// 360x640 and an offset of -180, -640. The y offset is measured from the bottom edge
			// through 1-b.
			cropWidth = Math.round((r - l) * w);
			cropHeight = Math.round((b - t) * h);
			previewTransform.x = -Math.round(l * w);
			previewTransform.y = -Math.round((1 - b) * h);
		}

		previewTransform.width = w;
		previewTransform.height = h;
		// The capture viewport is always the crop size at the origin.
		captureTransform.x = 0;
		captureTransform.y = 0;
		captureTransform.width = cropWidth;
		captureTransform.height = cropHeight;
	}

	/**
	 * The facing-2 branch pairs matching vertex and texture rotations. The other branch keeps the
	 * texture rotation but uses vertices turned back 90 degrees. An invalid orientation leaves
	 * both arrays unchanged.
	 */
	private void selectCoords(int orientation) {
		if(facing == 2) {
			switch(orientation) {
				case 0:   vertexCoords = Constants.vertexRot0;   textureCoords = Constants.textureRot0;   break;
				case 90:  vertexCoords = Constants.vertexRot90;  textureCoords = Constants.textureRot90;  break;
				case 180: vertexCoords = Constants.vertexRot180; textureCoords = Constants.textureRot180; break;
				case 270: vertexCoords = Constants.vertexRot270; textureCoords = Constants.textureRot270; break;
				default: if(RenderEngineLog.isEnabled()) RenderEngineLog.error(tag, "invalid orientation"); break;
			}
		} else {
			switch(orientation) {
				case   0: vertexCoords = Constants.vertexRot270; textureCoords = Constants.textureRot0;   break;
				case  90: vertexCoords = Constants.vertexRot0;   textureCoords = Constants.textureRot90;  break;
				case 180: vertexCoords = Constants.vertexRot90;  textureCoords = Constants.textureRot180; break;
				case 270: vertexCoords = Constants.vertexRot180; textureCoords = Constants.textureRot270; break;
				default: if(RenderEngineLog.isEnabled()) RenderEngineLog.error(tag, "invalid orientation"); break;
			}
		}
	}

	private void updateCorrectedOrientation() {
		final boolean hint = this.hint;
		if(DeviceQuirks.isKnownModel(hint)) {
			// Example: 270 becomes 90, and 90 becomes 270.
			correctedOrientation = (orientation + 180) % 360;
		} else {
			correctedOrientation = orientation;
		}
		if(RenderEngineLog.isEnabled()){
			RenderEngineLog.debug(tag, "corrected orientation:" + correctedOrientation);
		}
	}

	/**
	 * Uses the raw crop rectangle and source size, not the orientation-remapped values. The offset
	 * applies only when crop output is disabled, the reverse of computeCrop; for example, left
	 * 0.25 on a 1280 source gives x=-320.
	 */
	private void updateTransform() {
		if(!enableCropOutput) {
			videoTransform.x = -Math.round(cropRect.left * sourceSize.x);
			videoTransform.y = -Math.round((1 - cropRect.bottom) * sourceSize.y);
		} else {
			videoTransform.x = 0;
			videoTransform.y = 0;
		}
		videoTransform.width = sourceSize.x;
		videoTransform.height = sourceSize.y;
	}

	public IntPoint getOutputSize() {
		return outputSize;
	}

	public void setCropRect(RectF r){
		cropRect.set(r);
	}

	public void setDisableAutoMirror(boolean disableAutoMirror) {
		if(RenderEngineLog.isEnabled()){
			RenderEngineLog.debug(tag, "setDisableAutoMirrorWhenCapturing");
		}
		this.disableAutoMirror = disableAutoMirror;
	}

	public void copyFrom(@NonNull final PreviewInfo ref){
		disableAutoMirror = ref.disableAutoMirror;
		correctedOrientation = ref.correctedOrientation;
		orientation = ref.orientation;
		hint = ref.hint;
		outputSize.x = ref.outputSize.x;
		outputSize.y = ref.outputSize.y;

		vertexCoords = ref.vertexCoords;
		textureCoords = ref.textureCoords;
		cropWidth = ref.cropWidth;
		cropHeight = ref.cropHeight;

		videoTransform.copyFrom(ref.videoTransform);
		previewTransform.copyFrom(ref.previewTransform);
		captureTransform.copyFrom(ref.captureTransform);
		cropRect.set(ref.cropRect);
		surfaceTextureSize.x = ref.surfaceTextureSize.x;
		surfaceTextureSize.y = ref.surfaceTextureSize.y;
		previewTextureSize.x = ref.previewTextureSize.x;
		previewTextureSize.y = ref.previewTextureSize.y;
		captureTextureSize.x = ref.captureTextureSize.x;
		captureTextureSize.y = ref.captureTextureSize.y;
		sourceSize.x = ref.sourceSize.x;
		sourceSize.y = ref.sourceSize.y;

	}

	public void setOrientation(int orientation) {
		if(this.orientation != orientation) {
			if(RenderEngineLog.isEnabled()){
				RenderEngineLog.debug(tag, "new processOrientation:" + orientation);
			}
			this.orientation = orientation;
			updateCorrectedOrientation();
		}
	}

	public void setOutputSize(final int width, final int height) {
		outputSize.x = width;
		outputSize.y = height;
	}

	public void setSurfaceSize(IntPoint v) {
		this.setSurfaceTextureSize(v.x, v.y);
	}

	public void setFacing(final int facing) {
		this.facing = facing;
	}

	public void setPreviewTextureSize(IntPoint v) {
		previewTextureSize.x = v.x;
		previewTextureSize.y = v.y;
	}

	public void setHint(boolean hasHint) {
		if(RenderEngineLog.isEnabled()){
			RenderEngineLog.debug(tag, "setHint");
		}
		this.hint = hasHint;
		updateCorrectedOrientation();
	}

	/**
	 * Uses exact float comparison, so only a width and height of exactly 1 count as uncropped.
	 */
	public boolean isCropped() {
		return  getCropRect().width() != 1 ||
				getCropRect().height() != 1;
	}

	public void setSurfaceTextureSize(int width, int height) {
		if(RenderEngineLog.isEnabled()){
			RenderEngineLog.debug(tag, "setSurfaceTextureSize width:" + width + " height:" + height);
		}
		surfaceTextureSize.x = width;
		surfaceTextureSize.y = height;
	}

	public void setCaptureTextureSize(int width, int height) {
		if(RenderEngineLog.isEnabled()){
			RenderEngineLog.debug(tag, "setCaptureSurfaceTextureSize width:" + width + " height:" + height);
		}
		captureTextureSize.x = width;
		captureTextureSize.y = height;
	}

	public void setEnableCropOutput(boolean enable) {
		enableCropOutput = enable;
		if(RenderEngineLog.isEnabled()){
			RenderEngineLog.debug(tag, "PreviewInfo setEnableCropOutputTexture :" + enable);
		}
	}

	public boolean isDisableAutoMirror() {
		return disableAutoMirror;
	}

	public int getCorrectedOrientation() {
		return correctedOrientation;
	}

	public void setSourceSize(final int width, final int height) {
		sourceSize.x = width;
		sourceSize.y = height;
	}

	public int getOrientation() {
		return orientation;
	}

	public boolean isHint() {
		return hint;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public int getCropHeight() {
		return cropHeight;
	}

	public IntPoint getPreviewTextureSize() {
		return previewTextureSize;
	}

	public float[] getVertexCoords() {
		return vertexCoords;
	}

	public float[] getTextureCoords() {
		return textureCoords;
	}

	public void refresh() {
		// An empty rectangle, including the initial all-zero RectF, is replaced by the full 0..1
		// frame.
		if (cropRect.width() == 0 || cropRect.height() == 0) {
			cropRect.left = 0;
			cropRect.right = 1;
			cropRect.top = 0;
			cropRect.bottom = 1;
		}
		final int orientation = getOrientation();
		final RectF cropRect = getCropRect();
		computeCrop(getSurfaceTextureSize(), cropRect, orientation);
		updateTransform();
		selectCoords(orientation);
	}

	public Viewport getVideoTransform() {
		return videoTransform;
	}

	public Viewport getPreviewTransform() {
		return previewTransform;
	}

	public Viewport getCaptureTransform() {
		return captureTransform;
	}

	public IntPoint getSurfaceTextureSize() {
		return surfaceTextureSize;
	}

	public IntPoint getCaptureTextureSize() {
		return captureTextureSize;
	}

	public RectF getCropRect() {
		return cropRect;
	}
}
