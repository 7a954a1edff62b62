/*
 * Connects CustomParamsDialog's fields to views found by id and routes clicks on OK and Cancel to
 * onViewClicked through debouncing listeners. The one-argument constructor searches the dialog
 * window's decor view. unbind clears both the fields and the listeners, and it can succeed only
 * once per binding.
 */
package com.mh.jgdk.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.TextImageButton;

public class CustomParamsDialog_ViewBinding implements Unbinder {
  private CustomParamsDialog target;

  private View view7f0a0038;
  private View view7f0a002a;

  @UiThread
  public CustomParamsDialog_ViewBinding(CustomParamsDialog target) {
    // The views must already be in the window, because findRequiredView fails when an id is
    // missing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomParamsDialog_ViewBinding(final CustomParamsDialog target, View source) {
    this.target = target;

    View view;
    target.tvCustomWidth = Utils.findRequiredViewAsType(source, R.id.tvCustomWidth, "field 'tvCustomWidth'", EditText.class);
    target.tvCustomHeight = Utils.findRequiredViewAsType(source, R.id.tvCustomHeight, "field 'tvCustomHeight'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextImageButton.class);
    // The button view is kept here so unbind can detach its listener later.
    view7f0a0038 = view;
    // DebouncingOnClickListener ignores clicks that arrive right after another one, which limits
    // double submits from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextImageButton.class);
    view7f0a002a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomParamsDialog target = this.target;
    // target is nulled just below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCustomWidth = null;
    target.tvCustomHeight = null;
    target.btnOk = null;
    target.btnCancel = null;

    // The listeners are removed so the buttons stop holding references back to the dialog.
    view7f0a0038.setOnClickListener(null);
    view7f0a0038 = null;
    view7f0a002a.setOnClickListener(null);
    view7f0a002a = null;
  }
}
