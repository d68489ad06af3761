/*
 * Draws a radar chart. It shows one spoke per data entry from the centre, dashed inner rings, a
 * solid outer ring, a filled polygon and a label outside each vertex. Each vertex of the filled
 * polygon lies along its spoke at the entry's value mapped into 0–100; each label shows the key
 * followed by its integer value. Geometry needs both data (from setData) and a centre and radius
 * (from onSizeChanged). Whichever of the two arrives second computes the shape (edge, label and
 * ring points) and then the value polygon. onDraw draws nothing until data exists. Keys and values
 * survive state save and restore through SavedState.
 */
package com.renvozo.makeupassistant.share.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupassistant.AppResources;

import java.util.LinkedHashMap;
import java.util.Map;

public class MultidimensionalView extends View {

    private Context context;

    // 值坐标轴最大刻度
    private float maxValue = 100f;
    // 值坐标轴最小刻度
    private float minValue = 0f;
    // 边数
    private int edgeNum;
    // 环数
    private int ringCount = 5;
    // 半径
    private int radius;
    // 各环的路径
    private Path[] gridPaths;
    // 边上点的坐标
    private PointF[] edgePoints;
    // 图形中心点的位置
    private PointF center;
    // 区域覆盖路径
    private Path valuePath;
    // 区域覆盖的顶点
    private PointF[] valuePoints;
    // 标签坐标点
    private PointF[] labelPoints;

    /**
     * Draws the spokes and the solid outer ring.
     */
    private Paint edgePaint;
    /**
     * Dashed stroke for the inner rings.
     */
    private Paint gridPaint;
    /**
     * A single paint shared for text whose size is switched as needed. Callers must set the size
     * and colour before drawing.
     */
    private Paint textPaint;
    private Paint coverPaint;

    // 轮廓折线宽度
    private int edgeWidth;
    // 轮廓折线颜色
    private int edgeColor;
    // 区域覆盖颜色
    private int coverColor;

    // 文字大小
    private int keyTextSize;
    /**
     * Used only for font metrics that space the labels and shrink the radius; labels themselves
     * are drawn at keyTextSize.
     */
    private int valueTextSize;

    // 文字颜色
    private int keyTextColor;
    private int valueTextColor;

    // 文字与图形的上下边距
    private int textGraphMargin;

    // 宽度
    private int width;
    // 外环的路径
    private Path outerPath;
    // 当前需要显示的多边形数据
    private Map<String, Float> data;
    // 属性名
    private String[] keys;
    // 属性值
    private float[] values;

    /**
     * Metrics taken at valueTextSize. They set how far labels sit past the vertices and how much
     * the radius shrinks.
     */
    private Paint.FontMetrics valueFontMetrics;
    /**
     * Metrics taken at keyTextSize; used only when shrinking the radius in onSizeChanged.
     */
    private Paint.FontMetrics keyFontMetrics;

    public MultidimensionalView(Context context) {
        this(context, null);
    }

    public MultidimensionalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Paints are created before initPaints configures them, and initResources runs first because
     * initPaints reads the colours and sizes it loads.
     */
    public MultidimensionalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;
        initResources();
        initPaints();
    }

    /**
     * 将数值映射在0-1之间，以实现绘制
     *
     * @param value 输入需要映射的数值
     * @return 映射后的数值
     */
    private float normalize(float value) {
        // Clamps to the 0–100 axis, e.g. 45 becomes 0.45, 130 becomes 1 and -5 becomes 0.
        if (value <= minValue) {
            return 0f;
        }

        if (value >= maxValue) {
            return 1f;
        }

        return (value - minValue) / (maxValue - minValue);
    }

    private void initResources() {
        keyTextColor = ContextCompat.getColor(context, AppResources.Colors.polygon_view_key_text_color);
        valueTextColor = ContextCompat.getColor(context, AppResources.Colors.polygon_view_value_text_color);
        edgeColor = ContextCompat.getColor(context, AppResources.Colors.polygon_view_edge_color);
        coverColor = ContextCompat.getColor(context, AppResources.Colors.polygon_view_cover_color);

        keyTextSize = context.getResources().getDimensionPixelSize(AppResources.Dimens.polygon_view_key_text_size);
        valueTextSize = context.getResources().getDimensionPixelSize(AppResources.Dimens.polygon_view_value_text_size);

        edgeWidth = context.getResources().getDimensionPixelOffset(AppResources.Dimens.polygon_view_edge_width);

        textGraphMargin = context.getResources().getDimensionPixelOffset(AppResources.Dimens.polygon_view_text_graph_margin);
    }

    /**
     * 绘制边和网格
     *
     * @param canvas 画板
     */
    private void drawEdges(Canvas canvas) {
        if (edgePoints != null) {
            for (PointF edgePoint : edgePoints) {
                canvas.drawLine(center.x, center.y, edgePoint.x, edgePoint.y, edgePaint);
            }
        }

        if (gridPaths != null) {
            // Stops one short so the outermost ring is not drawn dashed; it is drawn solid through
            // outerPath below.
            for (int i = 0; i < gridPaths.length - 1; ++i) {
                canvas.drawPath(gridPaths[i], gridPaint);
            }
        }

        if (outerPath != null) {
            canvas.drawPath(outerPath, edgePaint);
        }
    }

    private void initPaints() {
        coverPaint.setColor(coverColor);

        edgePaint.setColor(edgeColor);
        gridPaint.setColor(edgeColor);

        edgePaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStyle(Paint.Style.STROKE);

        edgePaint.setStrokeWidth(edgeWidth);
        gridPaint.setStrokeWidth(edgeWidth);

        edgePaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStrokeJoin(Paint.Join.ROUND);

        // Dash pattern of 2 dp drawn, then 2 dp gap.
        int dashLength = DensityUtil.dpToPx(2.0F);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0));

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(keyTextSize);
        // Metrics are read at each size in turn; the paint is left at the value size, and
        // drawLabels resets it before drawing.
        keyFontMetrics = textPaint.getFontMetrics();
        textPaint.setTextSize(valueTextSize);
        valueFontMetrics = textPaint.getFontMetrics();
    }

    /**
     * 绘制覆盖面
     *
     * @param canvas 画板
     */
    private void drawCover(Canvas canvas) {
        if (valuePath != null) {
            canvas.drawPath(valuePath, coverPaint);
        }
    }

    private void computeShape() {
        computeEdgePoints();
        buildGridPaths();
    }

    /**
     * 绘制属性标签和值标签
     *
     * @param canvas 画板
     */
    private void drawLabels(Canvas canvas) {

        // 绘制属性标签
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(keyTextSize);
        textPaint.setColor(keyTextColor);
        // Each label is the key followed by the truncated integer value, e.g. 72.9 shows as 72.
        // Text is centred on the label x, and the label y is the baseline.
        for (int i = 0; i < edgeNum; ++i) {
            final String s = String.valueOf(data.get(keys[i]).intValue());
            canvas.drawText(keys[i] + s, labelPoints[i].x, labelPoints[i].y, textPaint);
        }
    }

    private void computeValues() {
        computeValuePoints();
        buildValuePath();
    }

    /**
     * 计算边点坐标
     */
    private void computeEdgePoints() {
        // 初始化边点和属性标签
        edgePoints = new PointF[edgeNum];
        labelPoints = new PointF[edgeNum];

        // 中心坐标
        float cx = center.x;
        float cy = center.y;

        // 使用等份角度计算各边位置
        double radian = 2 * Math.PI / edgeNum;

        float labelParameter = 1f + (textGraphMargin + valueFontMetrics.bottom - valueFontMetrics.top) / radius;
        // Vertical factor for vertices at or below the centre; it adds one value-line height so
        // the baseline clears the polygon.
        float labelParameter1 = 1f + (valueFontMetrics.bottom - valueFontMetrics.top) / radius;
        for (int i = 0; i < edgeNum; ++i) {
            float pointX = (float) (cx + radius * Math.sin(i * radian));
            float pointY = (float) (cy - radius * Math.cos(i * radian));
            // 边点位置
            edgePoints[i] = new PointF(pointX, pointY);
            // 位于中心上方的标签使用固定的纵向比例
            float labelParameterY = (cy - edgePoints[i].y) > 0 ? 1.1f : labelParameter1;
            //属性标签位置
            labelPoints[i] = new PointF(cx - labelParameter * (cx - pointX), cy - labelParameterY * (cy - pointY));
        }
    }

    /**
     * 计算网格坐标路径
     */
    private void buildGridPaths() {
        gridPaths = new Path[ringCount];

        // 初始化圈形位置
        for (int i = 0; i < ringCount; ++i) {
            gridPaths[i] = new Path();
        }

        // 外环即最外环
        outerPath = gridPaths[ringCount - 1];

        // 首个顶点
        float x = (center.x - edgePoints[0].x) / ringCount;
        float y = (center.y - edgePoints[0].y) / ringCount;
        for (int i = 0; i < ringCount; ++i) {
            gridPaths[i].moveTo(center.x - (i + 1) * x, center.y - (i + 1) * y);
        }

        // Every ring starts with moveTo at spoke 0, adds a lineTo at each further spoke in the
        // same order and is closed below.
        for (int i = 1; i < edgeNum; ++i) {
            x = (center.x - edgePoints[i].x) / ringCount;
            y = (center.y - edgePoints[i].y) / ringCount;
            for (int j = 0; j < ringCount; ++j) {
                gridPaths[j].lineTo(center.x - (j + 1) * x, center.y - (j + 1) * y);
            }
        }

        for (int i = 0; i < ringCount; ++i) {
            gridPaths[i].close();
        }
    }

    /**
     * 计算数值区顶点点集合
     */
    private void computeValuePoints() {
        valuePoints = new PointF[edgeNum];

        for (int i = 0; i < edgeNum; ++i) {
            final float current = data.get(keys[i]);
            final float ratio = Math.max(0f, normalize(current));
            // Each vertex lies at the given fraction along its spoke, e.g. value 50 with an edge
            // point 200 px above the centre lands 100 px above it.
            valuePoints[i] = new PointF(center.x - (center.x - edgePoints[i].x) * ratio,
                    center.y - ratio * (center.y - edgePoints[i].y));
        }
    }

    /**
     * 生成覆盖区域路径
     */
    private void buildValuePath() {
        valuePath = new Path();

        valuePath.moveTo(valuePoints[0].x, valuePoints[0].y);
        for (int i = 1; i < edgeNum; ++i) {
            valuePath.lineTo(valuePoints[i].x, valuePoints[i].y);
        }
        valuePath.close();
    }

    /**
     * 设置多边形数据
     *
     * @param data 传入的数据，最少三个
     */
    public boolean setData(Map<String, Float> data) {
        // For null data or fewer than three entries, returns false and leaves the previous chart
        // untouched.
        if (data != null && data.size() >= 3) {
            edgeNum = data.size();

            keys = new String[edgeNum];
            // Vertex order follows the map's iteration order, so a LinkedHashMap keeps insertion
            // order around the chart.
            data.keySet().toArray(keys);

            // A snapshot of the values kept for saved state; drawing reads the stored map itself.
            values = new float[keys.length];
            for (int i = 0; i < keys.length; ++i) {
                values[i] = data.get(keys[i]);
            }

            this.data = data;

            // Geometry is computed here only if a size is already known; otherwise onSizeChanged
            // does it.
            if (center != null) {
                computeShape();
                computeValues();
            }
            invalidate();
            return true;
        }

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (edgeNum == 0) {
            return;
        }

        // 绘制边和网格
        drawEdges(canvas);

        // 绘制数值域覆盖
        drawCover(canvas);

        // 绘制文字
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);

        // When the width is constrained, the height is forced to match it exactly, making the view
        // square; an unspecified width keeps the height spec passed in.
        super.onMeasure(widthMeasureSpec, widthSpecMode == MeasureSpec.UNSPECIFIED
                ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        edgeNum = savedState.getEdgeNum();
        keys = savedState.getKeys();
        values = savedState.getValues();
        // Rebuilds an insertion-ordered map in the saved key order and goes through setData, so
        // geometry is recomputed if the size is known.
        if (edgeNum != 0 && keys != null && values != null) {
            Map<String, Float> restored = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; ++i) {
                restored.put(keys[i], values[i]);
            }
            setData(restored);
        }
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.setEdgeNum(edgeNum);
        savedState.setKeys(keys);
        savedState.setValues(values);
        return savedState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        // The radius starts at half the shorter side. It then loses 1.5 value-line heights, 1.5
        // key-line heights and the margin, leaving room for labels. Example: 600×800 with lines of
        // 30 and 40 and a margin of 10 gives 300 − 115 = 185, truncated to an int by the compound
        // assignment.
        radius = Math.min(w, h) / 2;
        center = new PointF(w / 2f, h / 2f);
        radius -= (valueFontMetrics.bottom - valueFontMetrics.top) * 1.5 // 值标签高度
                + (keyFontMetrics.bottom - keyFontMetrics.top) * 1.5 // 属性标签高度
                + textGraphMargin; // 图形到文字的边距

        // If data arrived before layout, the shape and values are built now.
        if (edgeNum != 0 && data != null) {
            computeShape();
            computeValues();
        }
    }

    /**
     * Parcelable state holding the edge count, keys and values.
     */
    static class SavedState extends BaseSavedState {
        private int mEdgeNum;
        private String[] mKeys;
        private float[] mValues;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields must be read in the same order writeToParcel writes them: int, string array,
         * float array.
         */
        protected SavedState(Parcel in) {
            super(in);
            this.mEdgeNum = in.readInt();
            this.mKeys = in.createStringArray();
            this.mValues = in.createFloatArray();
        }

        /**
         * Parcelable reads this CREATOR to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public int getEdgeNum() {
            return mEdgeNum;
        }

        public String[] getKeys() {
            return mKeys;
        }

        public float[] getValues() {
            return mValues;
        }

        public void setEdgeNum(int edgeNum) {
            this.mEdgeNum = edgeNum;
        }

        public void setKeys(String[] keys) {
            this.mKeys = keys;
        }

        public void setValues(float[] values) {
            this.mValues = values;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.mEdgeNum);
            dest.writeStringArray(this.mKeys);
            dest.writeFloatArray(this.mValues);
        }
    }
}
