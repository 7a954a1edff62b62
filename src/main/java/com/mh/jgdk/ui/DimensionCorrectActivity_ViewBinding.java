/*
 * Binds DimensionCorrectActivity's five view fields by id and sends clicks on btnCut, btnOk and
 * btnDefault to the single onViewClick method, which tells them apart by view id. unbind clears
 * the fields and the three click listeners, and throws if called twice.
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

public class DimensionCorrectActivity_ViewBinding implements Unbinder {
  private DimensionCorrectActivity target;

  private View view2131361838;

  private View view2131361848;

  private View view2131361839;

  @UiThread
  public DimensionCorrectActivity_ViewBinding(DimensionCorrectActivity target) {
    // Looks views up in the window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DimensionCorrectActivity_ViewBinding(final DimensionCorrectActivity target,
      View source) {
    this.target = target;

    View view;
    // btnCut is kept in view2131361838, btnOk in view2131361848 and btnDefault in view2131361839,
    // so unbind can detach each listener.
    view = Utils.findRequiredView(source, R.id.btnCut, "field 'btnCut' and method 'onViewClick'");
    target.btnCut = Utils.castView(view, R.id.btnCut, "field 'btnCut'", TextImageButton.class);
    view2131361838 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before onViewClick sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The two EditText fields need no click handling, so they are cast directly by
    // findRequiredViewAsType, which fails if the id is missing from the layout.
    target.evwidth = Utils.findRequiredViewAsType(source, R.id.evwidth, "field 'evwidth'", EditText.class);
    target.evheight = Utils.findRequiredViewAsType(source, R.id.evheight, "field 'evheight'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClick'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextImageButton.class);
    view2131361848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDefault, "field 'btnDefault' and method 'onViewClick'");
    target.btnDefault = Utils.castView(view, R.id.btnDefault, "field 'btnDefault'", TextImageButton.class);
    view2131361839 = view;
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
    DimensionCorrectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Both the fields and the listeners must be cleared, because each anonymous listener captures
    // target and would otherwise keep the activity reachable from its view.
    target.btnCut = null;
    target.evwidth = null;
    target.evheight = null;
    target.btnOk = null;
    target.btnDefault = null;

    view2131361838.setOnClickListener(null);
    view2131361838 = null;
    view2131361848.setOnClickListener(null);
    view2131361848 = null;
    view2131361839.setOnClickListener(null);
    view2131361839 = null;
  }
}
