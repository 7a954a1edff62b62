/*
 * Connects a ForgetPasswordActivity to its layout views. The constructor finds the three EditText
 * fields and the btnOk button by id and stores them in the activity's fields. It sends button
 * clicks through a debouncing listener to the activity's onViewClick. unbind reverses this by
 * clearing the fields and the listener, and it works only once per binding.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.TextImageButton;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  private View btnOkView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.tvshebeihao = Utils.findRequiredViewAsType(source, R.id.tvshebeihao, "field 'tvshebeihao'", EditText.class);
    target.edpwd = Utils.findRequiredViewAsType(source, R.id.edpwd, "field 'edpwd'", EditText.class);
    target.edpwd2 = Utils.findRequiredViewAsType(source, R.id.edpwd2, "field 'edpwd2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClick'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextImageButton.class);
    // Kept here so unbind can still reach the button and detach its listener after the activity's
    // field is cleared.
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind call fails here instead of touching state that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvshebeihao = null;
    target.edpwd = null;
    target.edpwd2 = null;
    target.btnOk = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
