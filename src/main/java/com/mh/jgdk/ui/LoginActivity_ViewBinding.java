/*
 * Connects a LoginActivity to its layout. The constructor finds the account field, the password
 * field and the brand image by id. It then gives each of the register, forgot-password and login
 * views its own debouncing click listener, and all three call onViewClick, which tells them apart
 * by view id. The clickable views are kept here so unbind can detach their listeners after it
 * clears the activity's fields; unbind works once and throws if called again.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View tvRegistView;
  private View tvForgetPwdView;
  private View btnLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.edaccount = Utils.findRequiredViewAsType(source, R.id.edaccount, "field 'edaccount'", EditText.class);
    target.edpwd = Utils.findRequiredViewAsType(source, R.id.edpwd, "field 'edpwd'", EditText.class);
    target.ivimg = Utils.findRequiredViewAsType(source, R.id.ivimg, "field 'ivimg'", ImageView.class);
    // These views need only a listener, so the activity gets no field for them, but the lookup
    // still fails if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tvregist, "method 'onViewClick'");
    tvRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvforgetpwd, "method 'onViewClick'");
    tvForgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnlogin, "method 'onViewClick'");
    btnLoginView = view;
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
    LoginActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the cleared view
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edaccount = null;
    target.edpwd = null;
    target.ivimg = null;

    // Detaching each listener drops that view's reference back to the activity.
    tvRegistView.setOnClickListener(null);
    tvRegistView = null;
    tvForgetPwdView.setOnClickListener(null);
    tvForgetPwdView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
