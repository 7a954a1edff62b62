/*
 * A text view that ignores touches landing on nearly transparent pixels of its own rendering. It
 * uses the same alpha test as TextImageButton, but the test is always on and there is no click or
 * sound handling. It renders itself into backgroundimg on the first DOWN, and each background
 * setter clears the cache so the next DOWN redraws it.
 */
package com.mh.utils.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mh.utils.R;

public class TextImageView extends AppCompatTextView {
    public TextImageView(Context context) {
        this(context, (AttributeSet)null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        // This constructor passes defaultTextImageViewStyle straight to super; the three-argument
        // one uses whatever style it is given.
        super(context, attrs, R.attr.defaultTextImageViewStyle);
        init();
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    Bitmap backgroundimg = null;

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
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

    boolean isDown = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(backgroundimg == null){
                // The view must be laid out with a width and height above zero, since
                // Bitmap.createBitmap rejects zero sizes.
                backgroundimg = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                //创建对应大小的bitmap
                Canvas canvas = new Canvas(backgroundimg);
                canvas.drawColor(Color.TRANSPARENT);
                draw(canvas);
            }
           // Alpha above 5 out of 255 at the touch point accepts the gesture; anything fainter
           // returns false and leaves the touch to other views.
           if((int)event.getX()< backgroundimg.getWidth() && (int)event.getY()< backgroundimg.getHeight() && Color.alpha(backgroundimg.getPixel((int)event.getX(), (int)event.getY()))>5){
               isDown = true;
               super.dispatchTouchEvent(event);
               return true;
           }else{
               return false;
           }
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            // An UP after a rejected DOWN returns false, so only gestures that started on a
            // visible pixel complete.
            if(isDown){
                isDown = false;
                return super.dispatchTouchEvent(event);
            }else{
                return false;
            }
        }else{
            return super.dispatchTouchEvent(event);
        }
    }
}
