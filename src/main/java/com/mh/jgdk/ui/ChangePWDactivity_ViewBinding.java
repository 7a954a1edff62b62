/*
 * Wires ChangePWDactivity's three text fields and its OK button from a layout root, sends OK
 * clicks to onViewClick, and undoes all of this in unbind.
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

public class ChangePWDactivity_ViewBinding implements Unbinder {
  private ChangePWDactivity target;

  private View btnOkClickView;

  /**
   * Uses the window's decor view as the root, so setContentView must already have run or the first
   * lookup throws.
   */
  @UiThread
  public ChangePWDactivity_ViewBinding(ChangePWDactivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePWDactivity_ViewBinding(final ChangePWDactivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.edaccount = Utils.findRequiredViewAsType(source, R.id.edaccount, "field 'edaccount'", EditText.class);
    target.edoldpwd = Utils.findRequiredViewAsType(source, R.id.edoldpwd, "field 'edoldpwd'", EditText.class);
    target.ednewpwd = Utils.findRequiredViewAsType(source, R.id.ednewpwd, "field 'ednewpwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClick'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextImageButton.class);
    // Kept only so unbind can remove the listener, which captures the Activity.
    btnOkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePWDactivity target = this.target;
    // A second unbind throws. target is cleared before the fields, so the binding holds no
    // reference to the Activity afterward.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edaccount = null;
    target.edoldpwd = null;
    target.ednewpwd = null;
    target.btnOk = null;

    btnOkClickView.setOnClickListener(null);
    btnOkClickView = null;
  }
}
