/*
 * Draws a countdown ring inside the top-left square of the view, with angles measured clockwise
 * from 12 o'clock. An outer circle of 18 faint marker dots has one bright marker picked from the
 * remaining seconds. An inner ring shows an elapsed arc and a remaining arc that ends in two short
 * separate segments, with a knob at the elapsed edge. setPlaybackProgress stores the times, turns
 * them into an elapsed fraction and invalidates. onDraw recomputes all geometry from the current
 * size on every pass.
 */
package com.dalravia.whitenoise.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class CircularTimerView extends View {

    private final Context context;
    private final RectF bounds;
    private final Paint paint;
    /**
     * Side of the largest square that fits the view; everything is drawn inside it.
     */
    private float size;
    /**
     * 进度
     */
    private float progress = 0;
    /**
     * Inset of the marker circle from the square's edge.
     */
    private int padding = 50;
    private int ringRadius = 0;
    private int markerSize = 5;
    private int markerCount = 18;
    private int markerStroke = 5;
    /**
     * Remaining ms used to choose the bright marker; set from remainingTime.
     */
    private long dotTime = 100;
    private int markerColor = Color.argb(50, 255, 255, 255);
    private int progressColor = Color.argb(255, 255, 255, 255);
    private float dotX = 0;
    private float dotY = 0;

    /**
     * 设置环的宽度
     */
    private int ringWidth = 20;
    /**
     * 休止区域圆点的线宽
     */
    private int ringStroke = 13;
    private float radius;
    /**
     * Inset of the inner ring's bounds from the square's edge.
     */
    private int ringPadding = 100;
    /**
     * Elapsed part of the inner ring in degrees; remainingAngle is 360 minus this.
     */
    private float sweepAngle;
    private float remainingAngle;
    /**
     * Unit angle for the segments near 12 o'clock: segments and gaps of 8° and 4° are built from
     * it.
     */
    private int gapAngle = 4;
    private int trackColor = Color.argb(50, 255, 255, 255);
    private int arcColor = Color.argb(255, 255, 255, 255);
    private int haloColor = Color.argb(50, 255, 255, 255);
    private int knobColor = Color.argb(255, 255, 255, 255);
    /**
     * Used as stroke widths around a 3 px radius circle, so the halo appears about 33 px across in
     * radius and the knob about 18 px.
     */
    private int haloSize = 60;
    private int knobSize = 30;
    private float dotRadius;
    private long remainingTime;
    private long totalTime;


    public CircularTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bounds = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("CircleProgressBar", "onDraw");
        // With a 600 px square, ringRadius below is 300 - 50 = 250.
        size = Math.min(getWidth(), getHeight());
        //清屏
        canvas.drawColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setDither(true);
        //画背景刻度
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(markerColor);
        paint.setStrokeWidth(markerStroke);
        ringRadius = (int) (((size / 2.0f) - padding));
        for (int i = 0; i < markerCount; i++) {
            // Marker i sits at i × 20°, and its x/y use the same clockwise-from-top sin/cos
            // mapping as every other dot here.
            float angle = (float) Math.abs(((2.0f * Math.PI) / markerCount) * i);
            dotX = (float) Math.abs(Math.sin(angle) * ringRadius + ringRadius) + padding;
            dotY = (float) Math.abs(ringRadius - Math.cos(angle) * ringRadius) + padding;
            canvas.drawCircle(dotX, dotY, markerSize, paint);
        }
        //画进度刻度
        if (progress > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressColor);
            paint.setStrokeWidth(markerStroke);
            // Parsed as 17 - ((seconds % 60) × 18 / 60). For 125,000 ms: 125 % 60 = 5, 5 × 18 / 60
            // = 1, so marker 16 at 320°. As the remaining seconds count down, the marker moves
            // clockwise one full turn per minute.
            int scalePosition = markerCount - 1 - (int) (dotTime / 1000) % 60 * markerCount / 60;
            Log.e("CircleProgressBar", "检测进度:scalePosition = " + scalePosition);
            float angle = (float) Math.abs(scalePosition * ((2.0f * Math.PI) / markerCount));
            dotX = (float) Math.abs(Math.sin(angle) * ringRadius + ringRadius) + padding;
            dotY = (float) Math.abs(ringRadius - Math.cos(angle) * ringRadius) + padding;
            canvas.drawCircle(dotX, dotY, markerSize, paint);
        }
        //中间环进度条
        sweepAngle = 360 * progress;
        remainingAngle = 360 - sweepAngle;

        // Inset by half the stroke so the thick arc stays inside the square. At 600 px: left/top
        // 110, right/bottom 490, and radius below 190.
        bounds.left = ringWidth / 2 + ringPadding;
        bounds.top = ringWidth / 2 + ringPadding;
        bounds.right = size - ringWidth / 2 - ringPadding;
        bounds.bottom = size - ringWidth / 2 - ringPadding;
        // Integer division gives 20 / 6 = 3.
        dotRadius = ringWidth / 6;
        radius = (size / 2.0f) - ringPadding - ringWidth / 2;
        //画已走过的进度
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(trackColor);
        paint.setStrokeWidth(ringWidth);
        // Elapsed arc in the faint track color, from 12 o'clock clockwise; the remaining pieces
        // below use the bright color.
        canvas.drawArc(bounds, -90, sweepAngle, false, paint);
        //画剩余进度条
        paint.setColor(arcColor);
        //休止区域1(最后)
        if (remainingAngle > gapAngle * 6) {
            paint.setStrokeWidth(ringWidth);
            canvas.drawArc(bounds, -90 + sweepAngle, remainingAngle - gapAngle * 6, false, paint);

            paint.setStrokeWidth(ringStroke);
            float angle = (float) Math.abs(Math.PI * (360 - gapAngle * 6) / 180d);
            dotX = (float) Math.abs(Math.sin(angle) * radius + radius) + ringPadding + ringWidth / 2;
            dotY = (float) Math.abs(radius - Math.cos(angle) * radius) + ringPadding + ringWidth / 2;
            canvas.drawCircle(dotX, dotY, dotRadius, paint);
        }
        //休止区域2
        if (remainingAngle > gapAngle * 2) {
            paint.setStrokeWidth(ringWidth);
            //末尾
            float zoneSweepAngle = (sweepAngle < 360 - gapAngle * 4) ? gapAngle * 2 : 360 - sweepAngle - gapAngle * 2;
            float zoneStartAngle = -90 - gapAngle * 2 - zoneSweepAngle;
            canvas.drawArc(bounds, zoneStartAngle, zoneSweepAngle, false, paint);

            paint.setStrokeWidth(ringStroke);
            float angle = (float) Math.abs(Math.PI * (360 - zoneSweepAngle - gapAngle * 2) / 180d);
            dotX = (float) Math.abs(Math.sin(angle) * radius + radius) + ringPadding + ringWidth / 2;
            dotY = (float) Math.abs(radius - Math.cos(angle) * radius) + ringPadding + ringWidth / 2;
            canvas.drawCircle(dotX, dotY, dotRadius, paint);
            //起始点
            float startPointAngle = (float) Math.abs(Math.PI * (360 - gapAngle * 2) / 180d);
            dotX = (float) Math.abs(Math.sin(startPointAngle) * radius + radius) + ringPadding + ringWidth / 2;
            dotY = (float) Math.abs(radius - Math.cos(startPointAngle) * radius) + ringPadding + ringWidth / 2;
            canvas.drawCircle(dotX, dotY, dotRadius, paint);
        }
        //休止区域3
        if (remainingAngle > 0) {
            paint.setStrokeWidth(ringWidth);
            //末尾
            float zoneSweepAngle = (sweepAngle < 360 - gapAngle) ? gapAngle : 360 - sweepAngle - gapAngle;
            float zoneStartAngle = -90 - zoneSweepAngle;
            canvas.drawArc(bounds, zoneStartAngle, zoneSweepAngle, false, paint);

            paint.setStrokeWidth(ringStroke);
            float angle = (float) Math.abs(Math.PI * (360 - zoneSweepAngle) / 180d);
            dotX = (float) Math.abs(Math.sin(angle) * radius + radius) + ringPadding + ringWidth / 2;
            dotY = (float) Math.abs(radius - Math.cos(angle) * radius) + ringPadding + ringWidth / 2;
            canvas.drawCircle(dotX, dotY, dotRadius, paint);
            //起始点
            float startPointAngle = (float) Math.abs(Math.PI * (0 - 0) / 180d);
            dotX = (float) Math.abs(Math.sin(startPointAngle) * radius + radius) + ringPadding + ringWidth / 2;
            dotY = (float) Math.abs(radius - Math.cos(startPointAngle) * radius) + ringPadding + ringWidth / 2;
            canvas.drawCircle(dotX, dotY, dotRadius, paint);
        }
        // The knob sits at the elapsed edge. Paint is still in STROKE mode, so the stroke widths
        // below set how large it looks.
        float knobAngle = (float) Math.abs(Math.PI * (sweepAngle - 0) / 180d);
        dotX = (float) Math.abs(Math.sin(knobAngle) * radius + radius) + ringPadding + ringWidth / 2;
        dotY = (float) Math.abs(radius - Math.cos(knobAngle) * radius) + ringPadding + ringWidth / 2;
        //画滑块外圈
        paint.setColor(haloColor);
        paint.setStrokeWidth(haloSize);
        canvas.drawCircle(dotX, dotY, dotRadius, paint);
        //画滑块
        paint.setColor(knobColor);
        paint.setStrokeWidth(knobSize);
        canvas.drawCircle(dotX, dotY, dotRadius, paint);
    }

    /**
     * @param totalTime 总共多少毫秒
     * @param remainingTime 剩下多少毫秒
     */
    public void setPlaybackProgress(long totalTime, long remainingTime) {
        this.totalTime = totalTime;
        this.remainingTime = remainingTime;
        // The marker choice in onDraw follows remaining time, not progress.
        this.dotTime = remainingTime;
        Log.e("CircleProgressBar", "totalTime = " + totalTime + " ; remainingTime = " + remainingTime);
        // totalTime <= 0 (untimed) keeps progress at 0 and avoids dividing by zero.
        if (totalTime <= 0) {
            this.progress = 0;
        } else {
            // Example: total 600,000 and remaining 450,000 give progress 0.25.
            this.progress = 1 - (float) remainingTime / totalTime;
        }
        this.invalidate();
    }
}
