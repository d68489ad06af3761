/*
 * Shows a brush-sized circle on a makeup view, either centered for a moment when a new size is
 * previewed or following a single finger while it touches the view. The touch handler and the hide
 * task both change the shared visible flag and center point, and onDraw reads them on the next
 * redraw. Each touch event cancels a pending hide, so the 200 ms preview timeout only applies
 * while no finger is handling the ball.
 */
package com.renvozo.makeupsenior.widget.ball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;

import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.util.GestureMathUtil;
import com.renvozo.makeupeditor.widget.makeuplayer.BaseMakeupLayer;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupBaseView;

public class BallLayer extends BaseMakeupLayer {

    public static String TAG = "BallLayer";

    //圆心坐标
    private PointF center = new PointF();

    /**
     * Diameter in pixels: 37.5 dp halved, for example 37.5 at a density of 2; onDraw halves it
     * again to get the radius.
     */
    private float diameter = 37.5f * DensityUtil.getDensity() / 2;

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the layer,
     * and the hide task then runs on that thread.
     */
    private Handler handler;
    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Last accepted touch position, used as the origin for the move threshold.
     */
    private PointF downPoint = new PointF(0f, 0f);
    private PointF movePoint = new PointF(0f, 0f);
    private HideRunnable hideTask;

    private boolean visible;

    public BallLayer(BeautyMakeupBaseView view) {
        super(view);
        this.handler = new Handler();
        this.hideTask = new HideRunnable();
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is a 3 px white ring drawn at the same radius as the fill.
        strokePaint.setStrokeWidth(3);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.WHITE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        fillPaint.setStrokeWidth(3);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(Color.parseColor("#4CFFFFFF"));
    }

    // Shows the ball with the given diameter in the middle of the view for a short moment
    public void showPreview(float newDiameter) {
        diameter = newDiameter;
        visible = true;
        // Centered using the view's own size, so the preview ignores any earlier touch position.
        center.set(getMakeupView().getViewWidth() / 2.0f, getMakeupView().getViewHeight() / 2.0f);
        getMakeupView().invalidate();
        // Hides the preview after 200 ms unless a touch event removes the task first.
        handler.postDelayed(hideTask, 200);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (visible) {
            canvas.drawCircle(center.x, center.y, diameter / 2.0f, strokePaint);
            // The fill is drawn after the outline, so it covers the inner half of the stroke.
            canvas.drawCircle(center.x, center.y, diameter / 2.0f, fillPaint);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN matches whichever extra
        // finger lands.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                visible = true;
                downPoint.set(event.getX(), event.getY());
                center.set(downPoint.x, downPoint.y);
                removeHideCallback();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger hides the ball, since a multi-touch gesture is not a brush
                // stroke.
                visible = false;
                removeHideCallback();
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.set(event.getX(), event.getY());
                // Moves within the view's minimum distance of the last accepted point are ignored,
                // so the ball does not jitter under small finger tremors.
                if (GestureMathUtil.distance(movePoint.x, downPoint.x, movePoint.y, downPoint.y) <= getMakeupView().getMinMoveDis()) {
                    return;
                }
                center.set(event.getX(), event.getY());
                // Moving the origin forward makes the threshold apply to each step from the last
                // accepted position, not to the total distance from the first touch.
                downPoint.set(movePoint);
                removeHideCallback();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                visible = false;
                removeHideCallback();
                break;
        }
    }

    public void removeHideCallback() {
        handler.removeCallbacks(hideTask);
    }

    public class HideRunnable implements Runnable {

        @Override
        public void run() {
            visible = false;
            getMakeupView().invalidate();
        }
    }

}
