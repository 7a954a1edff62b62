// Stand-in replacement for FlycoDialog's BaseDialog (not served by any registry): a Dialog without
// title or window background whose content, from onCreateView(), sits in mLlControlHeight;
// setUiBeforShow() runs each time before it shows.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    /** Holds the content; exists before onCreateView runs. */
    protected LinearLayout mLlControlHeight;

    public BaseDialog(Context context) {
        this(context, true);
    }

    public BaseDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        mLlControlHeight = new LinearLayout(context);
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLlControlHeight.addView(onCreateView());
        setContentView(mLlControlHeight);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
    }

    protected int dp2px(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
