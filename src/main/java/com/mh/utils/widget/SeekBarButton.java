/*
 * A compound control made of a title, a numeric EditText and minus and plus buttons, inflated from
 * a layout into this LinearLayout. The value exists only as the EditText's text: getValue parses
 * it and setValue writes it, and min and max are plain fields checked by each path that changes
 * it. A tap steps by one in onClick. Holding a button starts a thread that posts to handlerRun
 * every 100 ms, and the handler steps on the view's thread. Any focus change on the number clamps
 * what was typed.
 */
package com.mh.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mh.utils.R;
import com.mh.utils.utils.StringUtils;

/**
 * 带标题、中间数字、两边加减按钮的SeekBar
 */
public class SeekBarButton extends LinearLayout implements View.OnTouchListener,View.OnClickListener,View.OnFocusChangeListener {

    TextView tvTitle;
    TextView btnMin;
    TextView btnMax;
    EditText tvNum;


     /**
      * Inclusive bounds, set from attributes (defaults 100 and 0); setMax and setMin do not
      * re-clamp the value already shown.
      */
     int max = 0;
     int min = 0;


    public SeekBarButton(Context context) {
        this(context, null);
    }

    public SeekBarButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.defaultSeekBarButtonStyle);
    }

    public SeekBarButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SeekBarButton, defStyleAttr, 0);

        // A custom layout must contain the ids tvTitle, btnMin, btnMax, etValue and layout,
        // because the lookups and getters below cast them without checks.
        int layoutId = a.getResourceId(R.styleable.SeekBarButton_layout, R.layout.seek_bar_button);
        LayoutInflater.from(context).inflate(layoutId, this, true);

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        btnMin = (TextView)findViewById(R.id.btnMin);
        btnMax = (TextView)findViewById(R.id.btnMax);
        tvNum = (EditText)findViewById(R.id.etValue);
        btnMin.setOnClickListener(this);
        btnMax.setOnClickListener(this);

        int max = a.getInt(R.styleable.SeekBarButton_max,100);
        int min = a.getInt(R.styleable.SeekBarButton_min,0);
        int value = a.getInt(R.styleable.SeekBarButton_value,0);
        // WRAP_CONTENT marks "no width given", so the title wraps its text.
        int titlewidth = a.getDimensionPixelSize(R.styleable.SeekBarButton_textWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(titlewidth == ViewGroup.LayoutParams.WRAP_CONTENT){
            ViewGroup.LayoutParams params = tvTitle.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvTitle.setLayoutParams(params);
        }else{
            tvTitle.setWidth(titlewidth);
        }

        String txt = a.getString(R.styleable.SeekBarButton_text);

        Drawable background = a.getDrawable(R.styleable.SeekBarButton_barbackground);
        Drawable textBg = a.getDrawable(R.styleable.SeekBarButton_textViewBackground);
        Drawable iconadd = a.getDrawable(R.styleable.SeekBarButton_icon_add);
        Drawable iconsub = a.getDrawable(R.styleable.SeekBarButton_icon_sub);

        // -3 marks an attribute as not given; each setter below runs only when the value read
        // differs from it.
        float textSize = a.getDimension(R.styleable.SeekBarButton_textSize, -3);
        int textColor = a.getColor(R.styleable.SeekBarButton_textColor, -3);
        float titleTextSize = a.getDimension(R.styleable.SeekBarButton_textSizetitle, -3);
        int titleTextColor = a.getColor(R.styleable.SeekBarButton_textColortitle, -3);

        this.setMax(max);
        this.setMin(min);
        // Clamps the initial value into [min, max]: with min 0 and max 100, a value of 150 gives
        // clamped 150 and then 100, while -5 gives 0.
        int clamped = value>min?value:min;
        this.setValue(clamped<=max?clamped:max);
        this.setText(txt);

        if(background != null){
            this.setBarBackground(background);
        }

        if(iconadd != null){
            this.setIconadd(iconadd);
        }

        if(iconsub != null){
            this.setIconsub(iconsub);
        }

        if(textBg != null){
            this.setTextbackground(textBg);
        }

        if(textSize !=-3){
            this.setTextSize(textSize);
        }

        if(textColor !=-3){
            this.setTextColor(textColor);
        }

        if(titleTextSize !=-3){
            this.setTextSizeTitle(titleTextSize);
        }

        if(titleTextColor !=-3){
            this.setTextColorTitle(titleTextColor);
        }

        a.recycle();
        // onTouch returns false, so these listeners work alongside the click listeners set above.
        btnMin.setOnTouchListener(this);
        btnMax.setOnTouchListener(this);
        tvNum.setOnFocusChangeListener(this);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getText() {
        return tvTitle.getText().toString();
    }

    public void setText(String text) {
        tvTitle.setText(text);
    }

    /**
     * Returns whatever text the field holds, so the number can be out of range until a click, a
     * repeat step or a focus change clamps it.
     */
    public int getValue() {
        return StringUtils.toInt(tvNum.getText());
    }

    public void setValue(int num) {
        tvNum.setText(num+"");
    }

    public Drawable getBarBackground(){
        return findViewById(R.id.layout).getBackground();
    }

    public void setBarBackground(Drawable bg){
        findViewById(R.id.layout).setBackground(bg);
    }

    public Drawable getTextbackground(){
        return findViewById(R.id.etValue).getBackground();
    }

    public void setTextbackground(Drawable bg){
       findViewById(R.id.etValue).setBackground(bg);
    }

    /**
     * The plus icon is btnMax's background, and the minus icon is btnMin's background.
     */
    public Drawable getIconadd(){
        return findViewById(R.id.btnMax).getBackground();
    }

    public void setIconadd(Drawable bg){
        findViewById(R.id.btnMax).setBackground(bg);
    }


    public Drawable getIconsub(){
        return findViewById(R.id.btnMin).getBackground();
    }

    public void setIconsub(Drawable bg){
        findViewById(R.id.btnMin).setBackground(bg);
    }


    public int getTextColor(){
        return ((EditText) findViewById(R.id.etValue)).getCurrentTextColor();
    }

    public void setTextColor(int color){
        ((EditText) findViewById(R.id.etValue)).setTextColor(color);
    }

    public float getTextSize(){
        return ((EditText) findViewById(R.id.etValue)).getTextSize();
    }

    /**
     * The size is in pixels, matching what getDimension returns in the constructor and what
     * getTextSize returns.
     */
    public void setTextSize(float size){
        ((EditText) findViewById(R.id.etValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public int getTextColorTitle(){
        return ((TextView) findViewById(R.id.tvTitle)).getCurrentTextColor();
    }

    public void setTextColorTitle(int color){
        ((TextView) findViewById(R.id.tvTitle)).setTextColor(color);
    }

    public float getTextSizeTitle(){
        return ((TextView) findViewById(R.id.tvTitle)).getTextSize();
    }

    public void setTextSizeTitle(float size){
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The repeat thread for the current press and the id of the held button; moveviewid is 0 after
     * release.
     */
    Thread thMinMax = null;
    int moveviewid;

    /**
     * The handler is built on the looper of the thread that constructs the view, so each step can
     * touch the EditText. Each message moves the value one step toward moveviewid's side and
     * clamps it to [min, max]. With moveviewid 0 it only clamps.
     */
    Handler handlerRun = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message data) {
            int num = getValue();
            if (moveviewid == R.id.btnMin) {
                num--;
            } else if (moveviewid == R.id.btnMax) {
                num++;

            }
            if (num > max)
                num = max;
            if (num < min)
                num = min;
            setValue( num);
            return true;
        }
    });


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Holding a button applies one step every 100 ms until UP or CANCEL; the click that
            // follows the release adds the tap's own step.
            case MotionEvent.ACTION_DOWN:
                moveviewid = view.getId();
                // The loop ends on interruption, either through the flag check or as an
                // InterruptedException during sleep. It never touches views itself and only posts
                // messages.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        //更新UI
                        while (true) {
                            if (thMinMax.isInterrupted()) {//判断信号
                                break;
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                break;
                            }
                            handlerRun.sendEmptyMessage(1);
                        }
                    }
                };
                thMinMax = new Thread(r);
                thMinMax.start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // moveviewid is cleared before the interrupt, so a message still queued when the
                // thread stops only clamps and does not step.
                moveviewid = 0;
                thMinMax.interrupt();
                break;
        }
        // false leaves the event to the button, so releasing it still delivers the click to
        // onClick.
        return false;
    }

    @Override
    public void onClick(View view) {
        // A tap steps once: with min 0 and max 10, a value of 5 goes to 4 or 6, and a value of 10
        // stays 10 on plus. Only the bound in the step's direction is checked.
        int num = getValue();
        if (view.getId() == R.id.btnMin) {
            num--;
            if (num < min)
                num = min;
        } else if (view.getId() == R.id.btnMax) {
            num++;
            if (num > getMax())
                num = getMax();
        }

        setValue( num);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs whether focus is gained or lost: a typed 250 with max 100 becomes 100.
        int num = getValue();
        if (num > max)
            num = max;
        if (num < min)
            num = min;
        setValue( num);
    }
}
