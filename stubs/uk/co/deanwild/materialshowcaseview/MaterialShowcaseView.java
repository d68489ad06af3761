// Stand-in for the MaterialShowcaseView library (uk.co.deanwild.materialshowcaseview), which no
// registry this build uses serves: a one-time guide over the activity that dims the screen but
// for the target view and shows a text with a dismiss button on the side with more room.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private static final String PREFS = "material_showcaseview_prefs";

    private View target;
    private boolean circle = true;
    private boolean noShape;
    private int shapePadding = 10;
    private int maskColour = Color.parseColor("#dd335075");
    private boolean dismissOnTouch;
    private boolean dismissOnTargetTouch = true;
    private boolean targetTouchable;
    private long delay;
    private String singleUseId;
    private final TextView contentView;
    private final TextView dismissView;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();
    private final Rect hole = new Rect();
    private float radius;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        dismissView = new TextView(context);
        dismissView.setTextColor(Color.WHITE);
        dismissView.setPadding(0, pad, 0, 0);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        box.addView(contentView);
        box.addView(dismissView);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public void setContentText(CharSequence text) {
        contentView.setText(text);
    }

    public void setDismissText(CharSequence text) {
        dismissView.setText(text);
        dismissView.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setDismissTextColor(int color) {
        dismissView.setTextColor(color);
    }

    public void setMaskColour(int colour) {
        maskColour = colour;
    }

    public boolean hasFired() {
        return singleUseId != null && getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(singleUseId, false);
    }

    /** Finds the target's place and the hole cut for it, then puts the words on the side with more room. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        hole.setEmpty();
        if (target != null && !noShape) {
            int[] here = new int[2];
            int[] there = new int[2];
            getLocationInWindow(here);
            target.getLocationInWindow(there);
            int x = there[0] - here[0];
            int y = there[1] - here[1];
            targetRect.set(x - shapePadding, y - shapePadding,
                    x + target.getWidth() + shapePadding, y + target.getHeight() + shapePadding);
            radius = Math.max(targetRect.width(), targetRect.height()) / 2f;
            hole.set(targetRect);
            if (circle) {
                hole.set((int) (targetRect.exactCenterX() - radius), (int) (targetRect.exactCenterY() - radius),
                        (int) (targetRect.exactCenterX() + radius), (int) (targetRect.exactCenterY() + radius));
            }
        }
        View box = getChildAt(0);
        if (!hole.isEmpty()) {
            int boxTop = hole.top > getHeight() - hole.bottom ? Math.max(0, hole.top - box.getHeight())
                    : Math.min(hole.bottom, getHeight() - box.getHeight());
            box.layout(box.getLeft(), boxTop, box.getRight(), boxTop + box.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColour);
        if (!hole.isEmpty()) {
            if (circle) {
                canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), radius, erasePaint);
            } else {
                canvas.drawRect(targetRect, erasePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean onTarget = targetRect.contains((int) event.getX(), (int) event.getY());
            if (dismissOnTouch || (onTarget && dismissOnTargetTouch)) {
                hide();
            }
            if (onTarget && targetTouchable && target != null) {
                target.performClick();
            }
        }
        return true;
    }

    /** Shows the guide over the activity, unless its single-use id has been shown before. */
    public boolean show(final Activity activity) {
        if (hasFired()) {
            return false;
        }
        if (singleUseId != null) {
            getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(singleUseId, true).apply();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                decor.addView(MaterialShowcaseView.this, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
        }, delay);
        return true;
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Builds and shows a guide for one activity. */
    public static class Builder {

        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.setTarget(target);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.setDismissText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.setContentText(text);
            return this;
        }

        public Builder setContentTextColor(int color) {
            view.setContentTextColor(color);
            return this;
        }

        public Builder setDismissTextColor(int color) {
            view.setDismissTextColor(color);
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.setMaskColour(colour);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            view.dismissOnTargetTouch = dismissOnTargetTouch;
            return this;
        }

        public Builder setTargetTouchable(boolean targetTouchable) {
            view.targetTouchable = targetTouchable;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            view.delay = delayMillis;
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.shapePadding = padding;
            return this;
        }

        public Builder withCircleShape() {
            view.circle = true;
            view.noShape = false;
            return this;
        }

        public Builder withRectangleShape() {
            view.circle = false;
            view.noShape = false;
            return this;
        }

        public Builder withoutShape() {
            view.noShape = true;
            return this;
        }

        /** Shows the guide only the first time for this id. */
        public Builder singleUse(String showcaseId) {
            view.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }

        public MaterialShowcaseView show() {
            view.show(activity);
            return view;
        }
    }
}
