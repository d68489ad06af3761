/*
 * Draws a horizontal bar of three equal segments, coloured green, yellow-green and orange, filled
 * up to a 0–100 progress value, with a round thumb and an icon at the end of the fill. setProgress
 * and onSizeChanged both call updateLayout. updateLayout turns the progress and the current size
 * into four rectangles, their colours and the thumb position, all held in fields. onDraw only
 * paints those fields. The unfilled length and any segment past the filled one are painted gray.
 */
package com.renvozo.makeupassistant.skindetector.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.device.DisplayUtils;
import com.renvozo.library.util.res.ResourceUtils;
import com.renvozo.makeupassistant.AppResources;

/**
 * 三段进度
 */
public class SkinDetectorReportDiagnoseLevelView extends View {
	//画笔
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	//绿色
	private int colorGood = ResourceUtils.getColor(AppResources.ColorIds.color_46e1a0);
	//黄绿色
	private int colorMedium = ResourceUtils.getColor(AppResources.ColorIds.color_bce532);
	//橙色
	private int colorBad = ResourceUtils.getColor(AppResources.ColorIds.color_ff853b);
	//灰色
	private int colorGray = ResourceUtils.getColor(AppResources.ColorIds.color_f4f4f4);
	//进度
	private int progress = 0;
	//间距
	private int gapWidth = DisplayUtils.dpToPx(1f);
	//进度条高度
	private int verticalInset = DisplayUtils.dpToPx(6f);
	//第一段矩形
	private RectF firstSegmentRect = new RectF();
	//第二段矩形
	private RectF secondSegmentRect = new RectF();
	//第三段矩形
	private RectF thirdSegmentRect = new RectF();
	//剩余部分矩形
	private RectF lastSegmentRect = new RectF();
	//第一段矩形颜色
	private int firstSegmentColor = colorGood;
	//第二段矩形颜色
	private int secondSegmentColor = colorMedium;
	//第三段矩形颜色
	private int thirdSegmentColor = colorBad;
	//划过的颜色
	private int currentColor;
	//每段的宽度
	private int segmentWidth;

	//Icon的x坐标
	private float bitmapX;
	//描边画笔
	private final Paint strokePaint = new Paint();
	//笔画宽度
	private float strokeWidth = DisplayUtils.dpToPxFloat(1.5f);
	//滑块圆心的x坐标
	private float thumbCenterX;
	//Icon
	private Bitmap thumbBitmap;

	public SkinDetectorReportDiagnoseLevelView(Context context) {
		this(context, null);
	}

	/**
	 * strokePaint is set up once here as a white outline, and the icon bitmap is decoded once and
	 * reused for every draw.
	 */
	public SkinDetectorReportDiagnoseLevelView(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);

		this.paint.setAntiAlias(true);

		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setColor(Color.WHITE);
		this.strokePaint.setStrokeWidth(this.strokeWidth);

		this.thumbBitmap = BitmapFactory.decodeResource(getResources(), AppResources.DrawableIds.skin_detector_report_diagnose_select_ic);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The three segments share the width minus two gaps; e.g. w=302 px with a 1 px gap gives
		// (302-2)/3 = 100 px per segment, truncated to int.
		this.segmentWidth = (int) (1F * (w - this.gapWidth * 2) / 3F);
		// Recomputes with the new size, so a progress value set before the first layout still
		// takes effect.
		updateLayout();
	}


	/**
	 * 设置百分比
	 */
	public void setProgress(@IntRange(from = 0, to = 100) int progress) {
		// A value of 100 or more fills the whole bar: 100/33.33 ≈ 3.0003 selects the full-bar
		// branch.
		this.progress = progress;
		updateLayout();
		invalidate();
	}

	/**
	 * 更新布局
	 */
	private void updateLayout() {
		// segmentWidth stays 0 until onSizeChanged has run, so layout is skipped while the view
		// has no size.
		if (this.segmentWidth == 0) {
			return;
		}
		// The bar is verticalInset tall and centred vertically; the division is on ints, e.g.
		// height 20 and inset 12 give top 4 and bottom 16.
		float top = (getHeight() - this.verticalInset) / 2;
		float bottom = (getHeight() + this.verticalInset) / 2;

		// Progress becomes segment units: the integer part picks the partly filled segment and the
		// fraction says how much of it is filled; e.g. 50 gives 1.5001, so segment 1 is about half
		// filled.
		float segment = this.progress * 1F / 33.33f;
		int segmentIndex = (int) Math.floor(segment);
		float offset = segment - segmentIndex;
		if (segmentIndex == 0) {
			// Only a fraction of the first segment is filled; the second and third are laid out at
			// full width but coloured gray below.
			this.firstSegmentRect.set(0, top, this.segmentWidth * offset, bottom);
			this.secondSegmentRect.set(this.segmentWidth + this.gapWidth, top,
					this.segmentWidth + this.gapWidth + this.segmentWidth, bottom);

			this.thirdSegmentRect.set(secondSegmentRect.right + this.gapWidth, top,
					secondSegmentRect.right + this.gapWidth + this.segmentWidth, bottom);
			// In each partial branch the gray rectangle covers the rest of the current segment,
			// starting where the fill ends.
			this.lastSegmentRect.set(this.firstSegmentRect.right, top, this.firstSegmentRect.right + this.segmentWidth * (1f - offset), bottom);

			this.firstSegmentColor = this.colorGood;
			this.secondSegmentColor = this.colorGray;
			this.thirdSegmentColor = this.colorGray;
			this.currentColor = this.firstSegmentColor;

		} else if (segmentIndex == 1) {
			this.firstSegmentRect.set(0, top, this.segmentWidth, bottom);
			this.secondSegmentRect.set(this.firstSegmentRect.right + this.gapWidth, top,
					this.firstSegmentRect.right + this.gapWidth + this.segmentWidth * offset, bottom);

			this.thirdSegmentRect.set(this.segmentWidth * 2 + this.gapWidth * 2, top, this.segmentWidth * 3 + this.gapWidth * 2, bottom);

			this.lastSegmentRect.set(this.secondSegmentRect.right, top, this.secondSegmentRect.right + this.segmentWidth * (1f - offset), bottom);

			this.firstSegmentColor = this.colorGood;
			this.secondSegmentColor = this.colorMedium;
			this.thirdSegmentColor = this.colorGray;
			this.currentColor = this.secondSegmentColor;

		} else if (segmentIndex == 2) {
			this.firstSegmentRect.set(0, top, this.segmentWidth, bottom);
			this.secondSegmentRect.set(this.segmentWidth + this.gapWidth, top, this.segmentWidth * 2 + this.gapWidth, bottom);
			this.thirdSegmentRect.set(this.secondSegmentRect.right + this.gapWidth, top,
					this.secondSegmentRect.right + this.gapWidth + this.segmentWidth * offset, bottom);

			this.lastSegmentRect.set(this.thirdSegmentRect.right, top, this.thirdSegmentRect.right + this.segmentWidth * (1f - offset), bottom);

			this.firstSegmentColor = this.colorGood;
			this.secondSegmentColor = this.colorMedium;
			this.thirdSegmentColor = this.colorBad;
			this.currentColor = this.thirdSegmentColor;

		} else {  // segmentIndex >= 3
			this.firstSegmentRect.set(0, top, this.segmentWidth, bottom);
			this.secondSegmentRect.set(this.segmentWidth + this.gapWidth, top, this.segmentWidth * 2 + this.gapWidth, bottom);
			this.thirdSegmentRect.set(this.segmentWidth * 2 + this.gapWidth * 2, top, this.segmentWidth * 3 + this.gapWidth * 2, bottom);
			// Nothing is left unfilled, so the gray rectangle shrinks to zero width at the right
			// edge.
			this.lastSegmentRect.set(getWidth(), top, getWidth(), bottom);

			this.firstSegmentColor = this.colorGood;
			this.secondSegmentColor = this.colorMedium;
			this.thirdSegmentColor = this.colorBad;
			this.currentColor = this.thirdSegmentColor;
		}

		// The thumb's centre sits half the view height left of the fill end, so its right edge
		// meets the fill, but never nearer than half the height to the left edge; e.g. height 20
		// and fill end 151 give a centre of 141.
		this.thumbCenterX = Math.max(getHeight() / 2, this.lastSegmentRect.left - getHeight() * 1f / 2);
		// The icon's left edge lines up with the circle's left edge.
		this.bitmapX = this.thumbCenterX - getHeight() * 1f / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// If the icon could not be decoded, nothing is painted, including the bar.
		if (this.thumbBitmap != null) {
			// 绘制进度条
			this.paint.reset();
			// The shared paint is reset so no earlier state carries into the fills; it is then
			// reused for the thumb and the icon.
			this.paint.setAntiAlias(true);
			this.paint.setColor(this.firstSegmentColor);// 绿色
			canvas.drawRect(this.firstSegmentRect, this.paint);
			this.paint.setColor(this.secondSegmentColor);// 黄绿色
			canvas.drawRect(this.secondSegmentRect, this.paint);
			this.paint.setColor(this.thirdSegmentColor);// 橙色
			canvas.drawRect(this.thirdSegmentRect, this.paint);
			this.paint.setColor(this.colorGray);// 灰色
			canvas.drawRect(this.lastSegmentRect, this.paint);
			// 绘制圆形滑块
			this.paint.setColor(this.currentColor);
			float radius = getHeight() * 1f / 2;
			// The thumb is a circle as tall as the view, filled with the colour of the segment
			// where the fill ends and then outlined in white.
			canvas.drawCircle(this.thumbCenterX, radius, radius, this.paint);
			// 绘制圆圈边框
			canvas.drawCircle(this.thumbCenterX, radius, radius, this.strokePaint);
			//绘制Icon
			canvas.drawBitmap(this.thumbBitmap, this.bitmapX, getHeight() * 1f / 2 - this.thumbBitmap.getHeight() * 1f / 2, this.paint);
		}
	}
}
