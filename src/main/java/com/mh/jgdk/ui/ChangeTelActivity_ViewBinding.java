/*
 * Connects ChangeTelActivity's annotated fields to views found under a source view, and routes
 * clicks on the send-code and OK buttons to onViewClick. unbind reverses this by clearing the
 * fields and removing both click listeners, and it can run only once per binding.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.TextImageButton;

public class ChangeTelActivity_ViewBinding implements Unbinder {
    private ChangeTelActivity target;

    /**
     * These hold the two views that have click listeners, so unbind can detach them later.
     */
    private View view2131362278;
    private View view2131361848;

    @UiThread
    public ChangeTelActivity_ViewBinding(ChangeTelActivity target) {
        // With no view given, lookups start from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeTelActivity_ViewBinding(final ChangeTelActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails if the id is missing from the layout or the view has the wrong
        // type.
        target.tvshebeihao = Utils.findRequiredViewAsType(source, R.id.tvshebeihao, "field 'tvshebeihao'", EditText.class);
        target.edpwd = Utils.findRequiredViewAsType(source, R.id.edpwd, "field 'edpwd'", EditText.class);
        target.edtel = Utils.findRequiredViewAsType(source, R.id.edtel, "field 'edtel'", EditText.class);
        target.edyanzheng = Utils.findRequiredViewAsType(source, R.id.edyanzheng, "field 'edyanzheng'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_sendcode, "field 'tv_sendcode' and method 'onViewClick'");
        target.tv_sendcode = Utils.castView(view, R.id.tv_sendcode, "field 'tv_sendcode'", TextImageButton.class);
        view2131362278 = view;
        // ButterKnife's debouncing listener suppresses repeat clicks that arrive in quick
        // succession before calling onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
        target.spTelHead = Utils.findRequiredViewAsType(source, R.id.spTelHead, "field 'spTelHead'", Spinner.class);
        // btnOk has no field and is looked up only to attach its click handler.
        view = Utils.findRequiredView(source, R.id.btnOk, "method 'onViewClick'");
        view2131361848 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeTelActivity target = this.target;
        // Clearing target first makes any second call to unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvshebeihao = null;
        target.edpwd = null;
        target.edtel = null;
        target.edyanzheng = null;
        target.tv_sendcode = null;
        target.spTelHead = null;

        // Removing the listeners stops the views from keeping a reference to the activity.
        view2131362278.setOnClickListener(null);
        view2131362278 = null;
        view2131361848.setOnClickListener(null);
        view2131361848 = null;
    }
}
