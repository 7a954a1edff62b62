/*
 * Custom title bar: a left button, a title text and a right button inside a background container,
 * all inflated from a layout. The constructor reads styled attributes for visibility, texts,
 * backgrounds and height, using the theme's defaultTitleBarStyle as the default source. Clicks on
 * both buttons go through onClick. The left button either finishes the hosting Activity or calls
 * the left listener. The right button calls the right listener. Background reads and writes go to
 * the inner container, not the bar itself.
 */
package com.mh.utils.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mh.utils.R;
import com.mh.utils.utils.StringUtils;

/**
 * 标题栏
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {
    /**
     * Both listeners receive this TitleBar as their argument, not the button that was clicked. The
     * left listener is called only while isLeftBackUp is false.
     */
    View.OnClickListener OnLeftClickListener, OnRightClickListener;
    /**
     * Defaults to true, so out of the box the left button closes the Activity and any left
     * listener is ignored until this is set to false.
     */
    boolean isLeftBackUp = true;
    TextImageButton btnLeft;
    TextView tvtitle;
    TextImageButton btnRight;
    View layBg;

    public View.OnClickListener getOnLeftClickListener() {
        return OnLeftClickListener;
    }

    public void setOnLeftClickListener(View.OnClickListener onLeftClickListener) {
        OnLeftClickListener = onLeftClickListener;
    }

    public View.OnClickListener getOnRightClickListener() {
        return OnRightClickListener;
    }

    public void setOnRightClickListener(View.OnClickListener onRightClickListener) {
        OnRightClickListener = onRightClickListener;
    }

    public boolean isLeftBackUp() {
        return isLeftBackUp;
    }

    public void setLeftBackUp(boolean leftBackUp) {
        isLeftBackUp = leftBackUp;
    }

    public TextImageButton getBtnLeftView() {
        return btnLeft;
    }

    public TextView getTitleView() {
        return tvtitle;
    }

    public TextImageButton getBtnRightView() {
        return btnRight;
    }

    public boolean isShowLeft() {
        return btnLeft.getVisibility() == View.VISIBLE;
    }

    public void setShowLeft(boolean isShow) {
        // Hiding uses INVISIBLE rather than GONE, so a hidden button still takes up its space and
        // the title keeps its position.
        btnLeft.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public boolean isShowRight() {
        return btnRight.getVisibility() == View.VISIBLE;
    }

    public void setShowRight(boolean isShow) {
        btnRight.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public boolean isShowTitle() {
        return tvtitle.getVisibility() == View.VISIBLE;
    }

    public void setShowTitle(boolean isShow) {
        tvtitle.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public String getTitle() {
        // String concatenation turns the CharSequence text into a String.
        return "" + tvtitle.getText();
    }

    public void setTitle(String title) {
        tvtitle.setText(title);
    }

    public String getLeftText() {
        return "" + btnLeft.getText();
    }

    public void setLeftText(String value) {
        // Only non-empty text switches the left button to the btnok background. Null or empty text
        // keeps whatever background it had.
        if (!StringUtils.isEmpty(value)) {
            btnLeft.setBackgroundResource(R.drawable.btnok);
        }
        btnLeft.setText(value);
    }

    public String getRightText() {
        return "" + btnRight.getText();
    }

    public void setRightText(String value) {
        btnRight.setText(value);
    }


    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        // The theme attribute supplies defaults for any TitleBar attribute not set in the XML.
        this(context, attrs, R.attr.defaultTitleBarStyle);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached directly to this LinearLayout, so the findViewById lookups below
        // must come after this inflate.
        LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);
        btnLeft = findViewById(R.id.btnLeft);
        tvtitle = findViewById(R.id.tvtitle);
        btnRight = findViewById(R.id.btnRight);
        layBg = findViewById(R.id.laybg);
        // One listener serves both buttons, and onClick tells them apart by view id.
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        // Defaults when the attribute is absent: left button shown, right button hidden, title
        // shown.
        boolean isShowLeft = ta.getBoolean(R.styleable.TitleBar_isShowLeft, true);
        boolean isShowRight = ta.getBoolean(R.styleable.TitleBar_isShowRight, false);
        boolean isShowTitle = ta.getBoolean(R.styleable.TitleBar_isShowTitle, true);
        // -1 marks an absent resource or size. The checks below use > 0, so only real resource ids
        // and positive pixel heights are applied.
        int background = ta.getResourceId(R.styleable.TitleBar_background, -1);
        int leftButtonbackground = ta.getResourceId(R.styleable.TitleBar_leftButtonbackground, -1);
        int rightButtonbackground = ta.getResourceId(R.styleable.TitleBar_rightButtonbackground, -1);
        int height = ta.getDimensionPixelSize(R.styleable.TitleBar_height, -1);
        // An absent string attribute yields null, which TextView.setText shows as empty text.
        String title = ta.getString(R.styleable.TitleBar_title);
        String leftButtonText = ta.getString(R.styleable.TitleBar_leftButtonText);
        String rightButtonText = ta.getString(R.styleable.TitleBar_rightButtonText);

        setShowLeft(isShowLeft);
        setShowRight(isShowRight);
        setShowTitle(isShowTitle);
        setTitle(title);
        // This runs before the leftButtonbackground step, so an explicit background attribute
        // replaces the btnok background that non-empty left text sets here.
        setLeftText(leftButtonText);
        setRightText(rightButtonText);

        if (background > 0) {
            layBg.setBackgroundResource(background);
        }
        if (leftButtonbackground > 0) {
            // Compound drawables are cleared so that only the given background image shows on the
            // button.
            btnLeft.setCompoundDrawables(null, null, null, null);
            btnLeft.setBackgroundResource(leftButtonbackground);
        }
        if (rightButtonbackground > 0) {
            btnRight.setCompoundDrawables(null, null, null, null);
            btnRight.setBackgroundResource(rightButtonbackground);
        }
        // The same pixel height goes to both the bar and the inner background container, each with
        // MATCH_PARENT width.
        if (height > 0) {
            ViewGroup.LayoutParams barParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, height);
            LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            layBg.setLayoutParams(bgParams);
            setLayoutParams(barParams);
        }
        // The TypedArray is recycled only after all reads above are done.
        ta.recycle();
    }

    @Override
    public void setBackground(Drawable background) {
        // The background goes to the inner layBg, not to this view. getBackground reads from the
        // same place. The base constructor calls this before layBg exists; that background stays
        // on this view.
        if (layBg == null) {
            super.setBackground(background);
            return;
        }
        layBg.setBackground(background);
    }

    @Override
    public Drawable getBackground() {
        return layBg.getBackground();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            // Precondition: the view's context must be an Activity, or this cast throws
            // ClassCastException.
            if (isLeftBackUp) {
                ((Activity) getContext()).finish();
            } else if (OnLeftClickListener != null) {
                OnLeftClickListener.onClick(TitleBar.this);
            }
        } else if (v.getId() == R.id.btnRight) {
            if (OnRightClickListener != null) {
                OnRightClickListener.onClick(TitleBar.this);
            }
        }
    }
}
