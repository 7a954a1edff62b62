/*
 * Binds FocusActivity's button and message label from the window or a given root and sends button
 * clicks through a debouncing listener to onViewClick; unbind clears both fields and removes the
 * listener, throwing if it is called twice.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.TextImageButton;

public class FocusActivity_ViewBinding implements Unbinder {
  private FocusActivity target;

  private View btnOkView;

  @UiThread
  public FocusActivity_ViewBinding(FocusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FocusActivity_ViewBinding(final FocusActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClick'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextImageButton.class);
    // Kept so unbind can still remove the listener after target.btnOk has been nulled.
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvFocusingMsg = Utils.findRequiredViewAsType(source, R.id.tvFocusingMsg, "field 'tvFocusingMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FocusActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;
    target.tvFocusingMsg = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
