/*
 * Draws a circular progress ring: a light grey full circle with a coloured arc on top whose sweep
 * is proportional to a percentage. setCurrent sets the value directly and redraws, while
 * startAnimProgress animates from the last animated value to a target with a linear ValueAnimator,
 * passing each new integer through setCurrent and an optional listener. clear and destroy cancel a
 * running animation.
 */
package com.mh.utils.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.mh.utils.utils.Extends;

@SuppressWarnings("unused")
public class CircleBarView extends View {

    private Paint mProgressPaint, mBgPaint;
    private float mProgressWidth = 3;
    private int mProgressColor = Color.RED;
    private int mCurrent;
    private ValueAnimator mAnimator;
    private int locationStart = 0;
    private float startAngle;
    /**
     * Starts at -1, so the first animation begins from -1 rather than 0; clear resets it to this
     * value.
     */
    private int lastAnimatedValue = -1;
    private OnAnimProgressListener mOnAnimProgressListener;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {

        // Both paints share the stroke width and round caps, so the arc's ends line up with the
        // background ring.
        mProgressWidth = 3;
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeWidth(mProgressWidth);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(Color.parseColor("#ededed"));
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressWidth);
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        // Maps locationStart 1 to 4 to start angles of -180, -90, 0 and 90 degrees; with the field
        // at its initial 0, startAngle keeps its default of 0.
        if (locationStart == 1) {
            startAngle = -180;
        } else if (locationStart == 2) {
            startAngle = -90;
        } else if (locationStart == 3) {
            startAngle = 0;
        } else if (locationStart == 4) {
            startAngle = 90;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // The smaller spec size is used for both sides, so the view is always square whatever the
        // spec mode.
        int size = Math.min(widthSpecSize, heightSpecSize);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The oval is inset by half the stroke width on every side so the stroke, centred on the
        // path, stays inside the view.
        Extends.drawArc(canvas, mProgressWidth / 2, mProgressWidth / 2, getWidth() - mProgressWidth / 2, getHeight() - mProgressWidth / 2, 0, 360, false, mBgPaint);
        // The arithmetic is integer before the float conversion: mCurrent 33 gives 33*360/100 =
        // 118, not 118.8.
        float sweepAngle = mCurrent * 360 / 100;
        Extends.drawArc(canvas, mProgressWidth / 2, mProgressWidth / 2, getWidth() - mProgressWidth / 2, getHeight() - mProgressWidth / 2, startAngle, sweepAngle, false, mProgressPaint);
    }

    public int getCurrent() {
        return mCurrent;
    }

    public void setCurrent(int current) {
        mCurrent = current;
        invalidate();
    }

    /**
     * Resets only the animation starting point; mCurrent, and so the drawn arc, stays as it is
     * until the next setCurrent or animation.
     */
    public void clear() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        lastAnimatedValue = -1;
        invalidate();
    }

    public void startAnimProgress(int progress, int duration) {

        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }

        // A new animation starts from the last value shown by an earlier animation, so a cancelled
        // or finished run continues from where it stopped; setCurrent alone doesn't move that
        // starting point.
        mAnimator = ValueAnimator.ofInt(lastAnimatedValue, progress);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new LinearInterpolator());

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();// 获取当前进度
                // Animated integer values repeat across frames; comparing with lastAnimatedValue
                // makes the view redraw and the listener fire once per distinct value.
                if (lastAnimatedValue != value) {
                    lastAnimatedValue = value;
                    setCurrent(value);
                    if (mOnAnimProgressListener != null) {
                        mOnAnimProgressListener.valueUpdate(value);
                    }
                }
            }
        });
        mAnimator.start();
    }

    public void setOnAnimProgressListener(OnAnimProgressListener onAnimProgressListener) {
        mOnAnimProgressListener = onAnimProgressListener;
    }

    /**
     * Unlike clear, this cancels the animator even when it isn't running and leaves
     * lastAnimatedValue unchanged.
     */
    public void destroy() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 to round to the nearest: 3 dp at
     * density 2.0 gives 6.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public interface OnAnimProgressListener {
        void valueUpdate(int value);
    }
}
