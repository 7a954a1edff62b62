/*
 * Binds UpdateBinActivity's annotated fields to views found under a root view, and routes clicks
 * on the OK and Complete buttons to onViewClick. The two button views are kept so their listeners
 * can be removed later. unbind clears every field and listener, and it may be called only once.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.CircleBarView;
import com.mh.utils.widget.TextImageButton;

public class UpdateBinActivity_ViewBinding implements Unbinder {
  private UpdateBinActivity target;

  private View btnOkView;
  private View btnCompleteView;

  @UiThread
  public UpdateBinActivity_ViewBinding(UpdateBinActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateBinActivity_ViewBinding(final UpdateBinActivity target, View source) {
    this.target = target;

    // Lookup fails, naming the quoted field, when the id is missing or the view has another type.
    target.cbvProcess = Utils.findRequiredViewAsType(source, R.id.cbvProcess, "field 'cbvProcess'", CircleBarView.class);
    target.tvprocess = Utils.findRequiredViewAsType(source, R.id.tvprocess, "field 'tvprocess'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClick'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextImageButton.class);
    btnOkView = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // fast double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tvMsg, "field 'tvMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnComplete, "field 'btnComplete' and method 'onViewClick'");
    target.btnComplete = Utils.castView(view, R.id.btnComplete, "field 'btnComplete'", TextImageButton.class);
    btnCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tvCurVersion = Utils.findRequiredViewAsType(source, R.id.tvCurVersion, "field 'tvCurVersion'", TextView.class);
    target.tvNewVersion = Utils.findRequiredViewAsType(source, R.id.tvNewVersion, "field 'tvNewVersion'", TextView.class);
    target.tvTit2 = Utils.findRequiredViewAsType(source, R.id.tvTit2, "field 'tvTit2'", TextView.class);
    target.llcc = Utils.findRequiredViewAsType(source, R.id.llcc, "field 'llcc'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateBinActivity target = this.target;
    // Nulling target makes a second unbind throw here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbvProcess = null;
    target.tvprocess = null;
    target.btnOk = null;
    target.tvMsg = null;
    target.btnComplete = null;
    target.tvCurVersion = null;
    target.tvNewVersion = null;
    target.tvTit2 = null;
    target.llcc = null;

    // Removing the listeners stops the button views from keeping a reference to the activity after
    // unbinding.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
  }
}
