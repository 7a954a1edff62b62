/*
 * A text view used as a button. Each click plays a sound through SoundPoolUtil and is then
 * forwarded to the listener given through setOnClickListener, which is kept in a field because
 * init makes the view its own base click listener. When isClickNoAlpha is set and there is a
 * background, a press counts only on pixels of the view's rendering that are not nearly
 * transparent. For that test the view renders itself once into backgroundimg on the first DOWN,
 * and any background setter drops this cache.
 */
package com.mh.utils.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mh.utils.R;
import com.mh.utils.utils.SoundPoolUtil;

public class TextImageButton extends AppCompatTextView implements View.OnClickListener{

    public TextImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is passed as 0 here, so isClickNoAlpha comes only from the attribute set
        // and theme, not from the default style given to super.
        initView(context, attrs, 0);
        init();
    }

    public TextImageButton(Context context) {
        this(context, (AttributeSet)null);
    }

    public TextImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.defaultTextImageButtomStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImageButton, defStyleAttr, 0);
        isClickNoAlpha = a.getBoolean(R.styleable.TextImageButton_isClickNoAlpha, false);
        a.recycle();
    }

    private void init() {
        this.setClickable(true);
       super.setOnClickListener(this);
    }

    // No initializer: it would run after the super constructor and clear a listener that
    // android:onClick set there.
    private View.OnClickListener onClickListener;
    private boolean isClickNoAlpha = false;
    /**
     * Cached rendering used for the alpha test; null means the next DOWN redraws it.
     */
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
        // With no background, or with isClickNoAlpha off, every event goes straight to the base
        // class.
        if(getBackground() == null || !isClickNoAlpha){
            return super.dispatchTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(backgroundimg == null){
                // The snapshot holds background, text and drawables at the current size. Only the
                // background setters clear it, so it reflects the view as it was at the first DOWN
                // after the last background change.
                backgroundimg = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                //创建对应大小的bitmap
                Canvas canvas = new Canvas(backgroundimg);
                canvas.drawColor(Color.TRANSPARENT);
                draw(canvas);
            }
           // A DOWN is accepted only inside the bitmap and where the pixel's alpha is above 5 of
           // 255, so a fully transparent corner (alpha 0) returns false and the touch can reach
           // views beneath. true is returned whatever the base class answers, so the rest of the
           // gesture comes here.
           if((int)event.getX()< backgroundimg.getWidth() && (int)event.getY()< backgroundimg.getHeight() && Color.alpha(backgroundimg.getPixel((int)event.getX(), (int)event.getY()))>5){
               isDown = true;
               super.dispatchTouchEvent(event);
               return true;
           }else{
               return false;
           }
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            // UP is passed on only after an accepted DOWN, which is what lets the click fire.
            // isDown is reset so the next gesture starts clean.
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


    @Override
    public void onClick(View v) {
        // The sound plays on every click, even when no outside listener is set.
        SoundPoolUtil.getInstance().playOnClick();
        if (v == this) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }


    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }
}
