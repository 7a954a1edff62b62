/*
 * A radio button whose button drawable and tint come from the RadioColorButton styleable, with the
 * theme's defaultRadioColorButtonStyle as its default style. The shorter constructors chain into
 * the three-argument one, which applies each attribute only when it is present.
 */
package com.mh.utils.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.mh.utils.R;

/**
 * 按照checkbox作一个支持tint的radio
 */
public class RadioColorButton extends AppCompatRadioButton {
    public RadioColorButton(Context context) {
        this(context, null);
    }

    public RadioColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.defaultRadioColorButtonStyle);
    }

    public RadioColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioColorButton, defStyleAttr, 0);
        Drawable button = a.getDrawable(R.styleable.RadioColorButton_button);
        ColorStateList btnColor = a.getColorStateList(R.styleable.RadioColorButton_buttonTint);

        if(button != null){
            setButtonDrawable(button);
        }
        // setButtonTintList is a framework method from API 21, so on earlier releases the tint
        // attribute is read but not applied.
        if(btnColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setButtonTintList(btnColor);
        }

        a.recycle();
    }
}
