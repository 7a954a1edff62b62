/*
 * Connects DownLoadModelActivity's ten view fields to views found under a source view. It attaches
 * debounced click listeners to four of those views, and each listener forwards to the activity's
 * onViewClick. The four clickable views are also kept in fields, so that unbind can detach their
 * listeners after clearing the activity's fields.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.CircleBarView;
import com.mh.utils.widget.TextImageButton;

/**
 * Holds the target activity until unbind, which also marks the binding as cleared.
 */
public class DownLoadModelActivity_ViewBinding implements Unbinder {
  private DownLoadModelActivity target;

  /**
   * This field and the next three keep the clickable views so unbind can remove their listeners.
   */
  private View view2131362288;

  private View view2131362272;

  private View view2131362271;

  private View view2131362237;

  @UiThread
  public DownLoadModelActivity_ViewBinding(DownLoadModelActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownLoadModelActivity_ViewBinding(final DownLoadModelActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the view is missing or of
    // another type.
    target.llgx = Utils.findRequiredViewAsType(source, R.id.llgx, "field 'llgx'", LinearLayout.class);
    target.llcc = Utils.findRequiredViewAsType(source, R.id.llcc, "field 'llcc'", RelativeLayout.class);
    target.progress_circular = Utils.findRequiredViewAsType(source, R.id.progress_circular, "field 'progress_circular'", CircleBarView.class);
    target.tvprocess = Utils.findRequiredViewAsType(source, R.id.tvprocess, "field 'tvprocess'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tvMsg, "field 'tvMsg'", TextView.class);
    target.tvTit = Utils.findRequiredViewAsType(source, R.id.tvTit, "field 'tvTit'", TextView.class);
    // A clickable view is found, cast into its field, kept, and given a debounced listener that
    // calls onViewClick with the clicked view.
    view = Utils.findRequiredView(source, R.id.tvpComplete, "field 'tvpComplete' and method 'onViewClick'");
    target.tvpComplete = Utils.castView(view, R.id.tvpComplete, "field 'tvpComplete'", TextImageButton.class);
    view2131362288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gxnew, "field 'tvGxnew' and method 'onViewClick'");
    target.tvGxnew = Utils.castView(view, R.id.tv_gxnew, "field 'tvGxnew'", TextImageButton.class);
    view2131362272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_AllDown, "field 'tvAllDown' and method 'onViewClick'");
    target.tvAllDown = Utils.castView(view, R.id.tv_AllDown, "field 'tvAllDown'", TextImageButton.class);
    view2131362271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDataLine, "field 'tvDataLine' and method 'onViewClick'");
    target.tvDataLine = Utils.castView(view, R.id.tvDataLine, "field 'tvDataLine'", TextView.class);
    view2131362237 = view;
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
    DownLoadModelActivity target = this.target;
    // A second unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field on the activity.
    target.llgx = null;
    target.llcc = null;
    target.progress_circular = null;
    target.tvprocess = null;
    target.tvMsg = null;
    target.tvTit = null;
    target.tvpComplete = null;
    target.tvGxnew = null;
    target.tvAllDown = null;
    target.tvDataLine = null;

    // Detaches each listener and drops the kept view, so no listener goes on referencing the
    // activity.
    view2131362288.setOnClickListener(null);
    view2131362288 = null;
    view2131362272.setOnClickListener(null);
    view2131362272 = null;
    view2131362271.setOnClickListener(null);
    view2131362271 = null;
    view2131362237.setOnClickListener(null);
    view2131362237 = null;
  }
}
