/*
 * Connects EditTempActivity's annotated fields to views in its layout and sends clicks from its
 * eleven buttons to onViewClicked. The one-argument constructor searches the window's decor view;
 * the two-argument one accepts any root view. Each id is looked up with ButterKnife's
 * required-view helpers, which throw if the view is missing or has the wrong type. Every button
 * view is also kept in a private field, because unbind nulls the activity's fields first and still
 * has to detach the listeners afterwards. unbind can run once; a second call throws.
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
import com.mh.utils.widget.GCodeView;
import com.mh.utils.widget.TextImageButton;

public class EditTempActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks these bindings as already released.
   */
  private EditTempActivity target;

  /**
   * Button views held here so their listeners can be removed after the activity fields are
   * cleared.
   */
  private View btnleftMinView;
  private View btnleftMaxView;
  private View btnrightMinView;
  private View btnrightMaxView;
  private View btnupMinView;
  private View btnupMaxView;
  private View btnbottomMinView;
  private View btnbottomMaxView;
  private View btnResetView;
  private View btnOkView;
  private View btnCancelView;

  @UiThread
  public EditTempActivity_ViewBinding(EditTempActivity target) {
    // Using the decor view as the root lets ids be found anywhere in the window's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditTempActivity_ViewBinding(final EditTempActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field so that a missing view or a wrong type produces a
    // readable exception.
    target.dragView = Utils.findRequiredViewAsType(source, R.id.dragView, "field 'dragView'", GCodeView.class);
    // Button lookups name both the field and the click method, since the view serves both.
    view = Utils.findRequiredView(source, R.id.btnleft_min, "field 'btnleftMin' and method 'onViewClicked'");
    // castView checks that the view found is a TextImageButton before storing it in the activity.
    target.btnleftMin = Utils.castView(view, R.id.btnleft_min, "field 'btnleftMin'", TextImageButton.class);
    btnleftMinView = view;
    // ButterKnife's debouncing listener ignores further clicks on debounced views until the
    // re-enable it posts after a click has run, so a double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eleven buttons share this handler; onViewClicked tells them apart by view id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnleft_max, "field 'btnleftMax' and method 'onViewClicked'");
    target.btnleftMax = Utils.castView(view, R.id.btnleft_max, "field 'btnleftMax'", TextImageButton.class);
    btnleftMaxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnright_min, "field 'btnrightMin' and method 'onViewClicked'");
    target.btnrightMin = Utils.castView(view, R.id.btnright_min, "field 'btnrightMin'", TextImageButton.class);
    btnrightMinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnright_max, "field 'btnrightMax' and method 'onViewClicked'");
    target.btnrightMax = Utils.castView(view, R.id.btnright_max, "field 'btnrightMax'", TextImageButton.class);
    btnrightMaxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnup_min, "field 'btnupMin' and method 'onViewClicked'");
    target.btnupMin = Utils.castView(view, R.id.btnup_min, "field 'btnupMin'", TextImageButton.class);
    btnupMinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnup_max, "field 'btnupMax' and method 'onViewClicked'");
    target.btnupMax = Utils.castView(view, R.id.btnup_max, "field 'btnupMax'", TextImageButton.class);
    btnupMaxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnbottom_min, "field 'btnbottomMin' and method 'onViewClicked'");
    target.btnbottomMin = Utils.castView(view, R.id.btnbottom_min, "field 'btnbottomMin'", TextImageButton.class);
    btnbottomMinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnbottom_max, "field 'btnbottomMax' and method 'onViewClicked'");
    target.btnbottomMax = Utils.castView(view, R.id.btnbottom_max, "field 'btnbottomMax'", TextImageButton.class);
    btnbottomMaxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four message labels are only assigned; with no listener there is nothing to keep for
    // unbind.
    target.tvMsgLeft = Utils.findRequiredViewAsType(source, R.id.tvMsgLeft, "field 'tvMsgLeft'", TextView.class);
    target.tvMsgRight = Utils.findRequiredViewAsType(source, R.id.tvMsgRight, "field 'tvMsgRight'", TextView.class);
    target.tvMsgTop = Utils.findRequiredViewAsType(source, R.id.tvMsgTop, "field 'tvMsgTop'", TextView.class);
    target.tvMsgBottom = Utils.findRequiredViewAsType(source, R.id.tvMsgBottom, "field 'tvMsgBottom'", TextView.class);
    // Reset, Ok and Cancel follow the same find, cast, store and listen sequence as the edge
    // buttons.
    view = Utils.findRequiredView(source, R.id.btnReset, "field 'btnReset' and method 'onViewClicked'");
    target.btnReset = Utils.castView(view, R.id.btnReset, "field 'btnReset'", TextImageButton.class);
    btnResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextImageButton.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextImageButton.class);
    btnCancelView = view;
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
    // Local copy lets the field be cleared before the activity's fields are nulled.
    EditTempActivity target = this.target;
    // Guards against a second unbind, which would otherwise throw on the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the view hierarchy.
    target.dragView = null;
    target.btnleftMin = null;
    target.btnleftMax = null;
    target.btnrightMin = null;
    target.btnrightMax = null;
    target.btnupMin = null;
    target.btnupMax = null;
    target.btnbottomMin = null;
    target.btnbottomMax = null;
    target.tvMsgLeft = null;
    target.tvMsgRight = null;
    target.tvMsgTop = null;
    target.tvMsgBottom = null;
    target.btnReset = null;
    target.btnOk = null;
    target.btnCancel = null;

    // Each listener captures the activity, so it is removed before the stored view is dropped;
    // otherwise the view would keep the activity reachable.
    btnleftMinView.setOnClickListener(null);
    btnleftMinView = null;
    btnleftMaxView.setOnClickListener(null);
    btnleftMaxView = null;
    btnrightMinView.setOnClickListener(null);
    btnrightMinView = null;
    btnrightMaxView.setOnClickListener(null);
    btnrightMaxView = null;
    btnupMinView.setOnClickListener(null);
    btnupMinView = null;
    btnupMaxView.setOnClickListener(null);
    btnupMaxView = null;
    btnbottomMinView.setOnClickListener(null);
    btnbottomMinView = null;
    btnbottomMaxView.setOnClickListener(null);
    btnbottomMaxView = null;
    btnResetView.setOnClickListener(null);
    btnResetView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
