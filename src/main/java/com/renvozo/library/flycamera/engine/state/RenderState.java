/*
 * Describes how a frame is drawn: source and target listener references, a rotation and horizontal
 * and vertical flips. reset returns every field to null, 0 or false, and copyFrom copies field by
 * field, sharing the listener references.
 */
package com.renvozo.library.flycamera.engine.state;

import android.support.annotation.NonNull;

import com.renvozo.library.flycamera.FlyCameraCallbacks;

public class RenderState {

	public FlyCameraCallbacks.ResultListener2 sourceRect;
	public FlyCameraCallbacks.ResultListener2 targetRect;
	public int rotation;
	public boolean flipHorizontal;
	public boolean flipVertical;

	public void reset(){
		sourceRect = null;
		targetRect = null;
		rotation = 0;
		flipHorizontal = false;
		flipVertical = false;
	}

	public void copyFrom(@NonNull RenderState ref) {
		sourceRect = ref.sourceRect;
		targetRect = ref.targetRect;
		rotation = ref.rotation;
		flipHorizontal = ref.flipHorizontal;
		flipVertical = ref.flipVertical;
	}

}
