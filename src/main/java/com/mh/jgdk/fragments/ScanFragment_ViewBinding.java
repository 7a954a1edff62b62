/*
 * Binds ScanFragment's four view fields to a layout and routes taps on btnOk to onViewClicked.
 * unbind undoes both: it clears the fields and removes the listener, so the view no longer reaches
 * the fragment.
 */
package com.mh.jgdk.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.TextImageButton;
import com.mh.utils.widget.TitleBar;

public class ScanFragment_ViewBinding implements Unbinder {
  private ScanFragment target;

  /**
   * Kept only so unbind can detach the click listener from the same view it was set on.
   */
  private View btnOkView;

  @UiThread
  public ScanFragment_ViewBinding(final ScanFragment target, View source) {
    this.target = target;

    View view;
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tbTitle, "field 'tbTitle'", TitleBar.class);
    // Looked up as a plain View first because it is used twice: cast into the field, and used as
    // the click source.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextImageButton.class);
    btnOkView = view;
    // The debouncing listener suppresses rapid repeat taps, so one press starts a single scan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tvMsg, "field 'tvMsg'", TextView.class);
    target.tvDealerInfo = Utils.findRequiredViewAsType(source, R.id.tvDealerInfo, "field 'tvDealerInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbTitle = null;
    target.btnOk = null;
    target.tvMsg = null;
    target.tvDealerInfo = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
