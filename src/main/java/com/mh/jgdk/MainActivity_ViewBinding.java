/*
 * Connects MainActivity's annotated fields to views found under a root view and sends clicks on
 * the three buttons to onViewClicked. unbind undoes all of this. The constructor must run before
 * the activity touches those fields. unbind works only once: it clears target, so a second call
 * throws. Each button is also kept in its own field so unbind can detach its listener.
 */
package com.mh.jgdk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.utils.widget.TextImageButton;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View carveView;
  private View scanView;
  private View setView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is missing from the layout, so a
    // layout without the button is caught at bind time and not at first use.
    view = Utils.findRequiredView(source, R.id.btnCarve, "field 'btnCarve' and method 'onViewClicked'");
    target.btnCarve = Utils.castView(view, R.id.btnCarve, "field 'btnCarve'", TextImageButton.class);
    carveView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so quick double taps do not start two fragment transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScan, "field 'btnScan' and method 'onViewClicked'");
    target.btnScan = Utils.castView(view, R.id.btnScan, "field 'btnScan'", TextImageButton.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSet, "field 'btnSet' and method 'onViewClicked'");
    target.btnSet = Utils.castView(view, R.id.btnSet, "field 'btnSet'", TextImageButton.class);
    setView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layFragment = Utils.findRequiredViewAsType(source, R.id.layFragment, "field 'layFragment'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call ends here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCarve = null;
    target.btnScan = null;
    target.btnSet = null;
    target.layFragment = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views stop
    // referencing the activity.
    carveView.setOnClickListener(null);
    carveView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    setView.setOnClickListener(null);
    setView = null;
  }
}
