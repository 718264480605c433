/*
 * Custom view that draws one horizontal dotted line across its width, centered vertically between
 * the top and bottom padding. The paint is built once in the constructor, with its color taken
 * from a resource id and a path dash effect that stamps a small circle along the stroke. onMeasure
 * picks a height that fits one dot unless given an exact size. onSizeChanged records the height,
 * and onDraw rebuilds the line path from that height and the current width on each frame.
 */
package com.motorola.cn.notes.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DashCircleLine extends View {

    private Paint paint;
    private int phase;//虚线偏移位置
    private PathDashPathEffect dashEffect;
    private Path linePath;//线段路径
    private Path dashPath;//圆点的路径
    private int viewHeight;

    public DashCircleLine(Context context) {
        this(context, null);
    }

    public DashCircleLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashCircleLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint(context);
    }

    private void initPaint(Context context) {

        phase = 0;

        paint = new Paint();
        paint.setColor(context.getResources().getColor(2131099841));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        linePath = new Path();
        dashPath = new Path();
        // Dot shape is a circle of radius 0.8 centered on the origin, so each stamp sits centered
        // on the line.
        dashPath.addCircle(0.0f, 0.0f, 0.8f, Path.Direction.CCW);
        // An advance of 5 places one dot every 5 px along the path. ROTATE turns each stamp to the
        // path direction, which changes nothing visible for a circle.
        dashEffect = new PathDashPathEffect(dashPath, 5.0f, phase, PathDashPathEffect.Style.ROTATE);
        paint.setPathEffect(dashEffect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rewind clears the previous frame's segment but keeps its storage, so segments don't pile
        // up across draws.
        linePath.rewind();

        //画线
        int x1 = getPaddingStart();
        // viewHeight comes from onSizeChanged. Example: height 20 and no padding gives y = 0 + (20
        // - 0 - 0) / 2 = 10, the vertical middle.
        int y1 = getPaddingTop() + (viewHeight - getPaddingTop() - getPaddingBottom()) / 2;
        // The line spans the content area only, stopping at the end padding.
        int x2 = getWidth() - getPaddingEnd();
        int y2 = y1;
        linePath.moveTo(x1, y1);
        linePath.lineTo(x2, y2);

        canvas.drawPath(linePath, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度
        int sizeHeight;
        //解析高度的三种模式
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec); // 获得高度模式
        int heightSize = MeasureSpec.getSize(heightMeasureSpec); // 获得高的尺寸
        // Non-exact specs get one dot: its 1.6 px circle with the stroke around it, plus padding.
        int dotHeight = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(1.6f + paint.getStrokeWidth());

        // Example: stroke 2 and no padding give dotHeight = ceil(3.6) = 4; AT_MOST 20 yields 4,
        // EXACTLY 20 yields 20, and UNSPECIFIED yields 4.
        switch (modeHeight) {
            case MeasureSpec.EXACTLY:
                sizeHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                sizeHeight = Math.min(dotHeight, heightSize);
                break;
            default:
                sizeHeight = dotHeight;
        }

        // Width is taken straight from the spec size, whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), sizeHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for onDraw; until the first size change it stays 0.
        viewHeight = h;
    }
}
