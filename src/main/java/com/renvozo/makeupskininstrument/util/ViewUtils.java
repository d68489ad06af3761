/*
 * Drawable helpers for views: one tints a drawable through the support library, and the other
 * fills a view's background with a solid rounded rectangle whose corners can differ.
 */
package com.renvozo.makeupskininstrument.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

public class ViewUtils {
	
	/**
	 * Callers should use the returned drawable rather than the original, because the tint is set
	 * on the wrapper.
	 */
	public static Drawable tintDrawable(Drawable original, int color) {
		Drawable wrappedDrawable = DrawableCompat.wrap(original);
		DrawableCompat.setTint(wrappedDrawable, color);
		return wrappedDrawable;
	}

	public static void setRoundCornerBackground(View target, int color, float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft) {
		// RoundRectShape takes x and y radius pairs clockwise from top-left, so each value is
		// doubled to give a circular corner, and a top-left radius of 8 becomes 8,8 at the start.
		float[] radii = new float[] { 
			radiusTopLeft,radiusTopLeft,
			radiusTopRight,radiusTopRight,
			radiusBottomRight,radiusBottomRight, 
			radiusBottomLeft,radiusBottomLeft};
		
		// Null inset and inner radii give a solid shape with no hole.
		RoundRectShape rr = new RoundRectShape(radii, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(color);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			target.setBackground(drawable);
		} else {
			target.setBackgroundDrawable(drawable);
		}
	}
	
	public static void setRoundCornerBackground(View target, int color, int radius) {
		setRoundCornerBackground(target, color, radius, radius, radius, radius);
	}
	
}
