/*
 * Binds TestUsbActivity's three buttons by id and routes each one's clicks to the activity's
 * single onViewClicked. unbind nulls the activity's fields and detaches the listeners. Each view
 * is also kept in this object so the listeners can be removed after the activity's fields are
 * cleared.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;

public class TestUsbActivity_ViewBinding implements Unbinder {
  private TestUsbActivity target;

  /**
   * Own references to the clickable views, kept so unbind can detach their listeners.
   */
  private View btnOpenView;

  private View btnSendView;

  private View btnSend2View;

  @UiThread
  public TestUsbActivity_ViewBinding(TestUsbActivity target) {
    // The decor view is the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestUsbActivity_ViewBinding(final TestUsbActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field and handler, if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btnOpen, "field 'btnOpen' and method 'onViewClicked'");
    target.btnOpen = Utils.castView(view, R.id.btnOpen, "field 'btnOpen'", Button.class);
    btnOpenView = view;
    // All three buttons call the same onViewClicked, which switches on the view's id. The
    // debouncing listener filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", Button.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend2, "field 'btnSend2' and method 'onViewClicked'");
    target.btnSend2 = Utils.castView(view, R.id.btnSend2, "field 'btnSend2'", Button.class);
    btnSend2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestUsbActivity target = this.target;
    // The first unbind leaves target null, so a second one throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOpen = null;
    target.btnSend = null;
    target.btnSend2 = null;

    // Done after the field nulling, through this object's own view references.
    btnOpenView.setOnClickListener(null);
    btnOpenView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    btnSend2View.setOnClickListener(null);
    btnSend2View = null;
  }
}
