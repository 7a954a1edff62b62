/*
 * Binds SplashPadActivity's five view fields from its layout by id and nulls them in unbind. Any
 * missing or mistyped view makes construction throw, and a second unbind throws as well.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mh.jgdk.R;

public class SplashPadActivity_ViewBinding implements Unbinder {
  private SplashPadActivity target;

  @UiThread
  public SplashPadActivity_ViewBinding(SplashPadActivity target) {
    // Uses the decor view as the search root, so this must run after the activity's content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashPadActivity_ViewBinding(SplashPadActivity target, View source) {
    this.target = target;

    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.lyMsg = Utils.findRequiredViewAsType(source, R.id.lyMsg, "field 'lyMsg'", LinearLayout.class);
    target.pgbInfo = Utils.findRequiredViewAsType(source, R.id.pgbInfo, "field 'pgbInfo'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivimg = Utils.findRequiredViewAsType(source, R.id.ivimg, "field 'ivimg'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashPadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above.
    this.target = null;

    // No click listeners were bound here, so clearing the fields is all unbind has to do.
    target.tvVersion = null;
    target.lyMsg = null;
    target.pgbInfo = null;
    target.tvTitle = null;
    target.ivimg = null;
  }
}
