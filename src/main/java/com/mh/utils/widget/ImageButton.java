/*
 * An image view that acts as a button only where its own drawing is opaque, and that plays a click
 * sound on every click. On a press it renders itself into a cached bitmap if needed and accepts
 * the press only when the touched pixel's alpha is above 5. Changing the background, image or size
 * drops the bitmap so the next press renders it again. The view registers itself as its own click
 * listener and forwards clicks to the listener set through setOnClickListener.
 */
package com.mh.utils.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mh.utils.utils.SoundPoolUtil;

public class ImageButton extends AppCompatImageView implements View.OnClickListener {

    public ImageButton(Context context) {
        super(context);
        init();
    }

    public ImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Goes through super so this becomes View's real listener; the overridden setter only
        // stores the outer one.
        super.setOnClickListener(this);
        this.setClickable(true);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // The cached snapshot no longer matches what is drawn, so it is rebuilt on the next press.
        backgroundimg = null;
    }

    @Override
    public void setBackgroundTintList(@Nullable ColorStateList tint) {
        super.setBackgroundTintList(tint);
        backgroundimg = null;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        backgroundimg = null;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        backgroundimg = null;
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        backgroundimg = null;
        
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        backgroundimg = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a new snapshot, or a press outside the old one reads past its edge.
        backgroundimg = null;
    }

    /**
     * Snapshot of the view as drawn, used only for hit testing; null means it is rendered on the
     * next press.
     */
    Bitmap backgroundimg = null;
    /**
     * Set only by a press on an opaque pixel, so the UP of a rejected press is rejected too.
     */
    boolean isDown = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (backgroundimg == null) {
                // Sized to the view so touch coordinates index pixels directly.
                backgroundimg = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(backgroundimg);
                canvas.drawColor(Color.TRANSPARENT);
                draw(canvas);
            }
            // 只有点在不透明像素上才算按下
            int x = (int) event.getX();
            int y = (int) event.getY();
            int clr = backgroundimg.getPixel(x, y);
            // A threshold of 5 out of 255 keeps nearly transparent pixels, such as faint edge
            // pixels, from counting as hits.
            boolean isTouch = Color.alpha(clr) > 5;
            if (isTouch) {
                isDown = true;
                // The result of super is ignored; returning true keeps the later events of this
                // gesture coming to this view.
                super.dispatchTouchEvent(event);
                return true;
            } else {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isDown) {
                isDown = false;
                return super.dispatchTouchEvent(event);
            } else {
                return false;
            }
        }

        // Actions other than DOWN and UP go straight to the normal dispatch.
        return super.dispatchTouchEvent(event);
    }

    // No initializer: it would run after the super constructor and clear a listener that
    // android:onClick set there.
    private OnClickListener onClickListener;

    @Override
    public void onClick(View v) {
        // The sound plays on every click, with or without a listener.
        SoundPoolUtil.getInstance().playOnClick();
        if (v == this && onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }
}
