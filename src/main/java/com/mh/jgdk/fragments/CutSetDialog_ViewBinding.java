/*
 * Binds CutSetDialog's widget fields to views found by id under a source view, and wires the OK
 * and Cancel buttons to onViewClicked. Each lookup goes through ButterKnife's Utils helpers, which
 * fail on a missing or mistyped view and name the field in the message. unbind reverses this: it
 * nulls every field, clears both click listeners and refuses a second call.
 */
package com.mh.jgdk.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.SeekBarButton;
import com.mh.utils.widget.TextImageButton;

public class CutSetDialog_ViewBinding implements Unbinder {
  private CutSetDialog target;

  private View viewOk;
  private View viewCancel;

  @UiThread
  public CutSetDialog_ViewBinding(CutSetDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog's content must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CutSetDialog_ViewBinding(final CutSetDialog target, View source) {
    this.target = target;

    View view;
    target.sbFeedRate = Utils.findRequiredViewAsType(source, R.id.sbFeedRate, "field 'sbFeedRate'", SeekBarButton.class);
    target.sbSeekRate = Utils.findRequiredViewAsType(source, R.id.sbSeekRate, "field 'sbSeekRate'", SeekBarButton.class);
    target.sbRateArc = Utils.findRequiredViewAsType(source, R.id.sbRateArc, "field 'sbRateArc'", SeekBarButton.class);
    target.rbtnLeftTop = Utils.findRequiredViewAsType(source, R.id.rbtnLeftTop, "field 'rbtnLeftTop'", RadioButton.class);
    // One view serves as both the btnOk field and the click source; it is kept in viewOk so that
    // unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextImageButton.class);
    viewOk = view;
    // ButterKnife's debouncing listener forwards the click to onViewClicked, where the view id
    // picks OK or Cancel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Cancel is wired the same way as OK, and its view is kept in viewCancel for unbind.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextImageButton.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rbtnLastPoint = Utils.findRequiredViewAsType(source, R.id.rbtnLastPoint, "field 'rbtnLastPoint'", RadioButton.class);
    target.etFactoryIntervalSecond = Utils.findRequiredViewAsType(source, R.id.etFactoryIntervalSecond, "field 'etFactoryIntervalSecond'", EditText.class);
    target.layFactory = Utils.findRequiredView(source, R.id.layFactory, "field 'layFactory'");
    target.rbtnPosLeftTop = Utils.findRequiredViewAsType(source, R.id.rbtnPosLeftTop, "field 'rbtnPosLeftTop'", RadioButton.class);
    target.rbtnPosCenter = Utils.findRequiredViewAsType(source, R.id.rbtnPosCenter, "field 'rbtnPosCenter'", RadioButton.class);
    target.rbtnPosAuto = Utils.findRequiredViewAsType(source, R.id.rbtnPosAuto, "field 'rbtnPosAuto'", RadioButton.class);
    target.rbJGBig = Utils.findRequiredViewAsType(source, R.id.rbJGBig, "field 'rbJGBig'", RadioButton.class);
    target.rbJGMedium = Utils.findRequiredViewAsType(source, R.id.rbJGMedium, "field 'rbJGMedium'", RadioButton.class);
    target.rbJGSmall = Utils.findRequiredViewAsType(source, R.id.rbJGSmall, "field 'rbJGSmall'", RadioButton.class);
    target.rbJGCustom = Utils.findRequiredViewAsType(source, R.id.rbJGCustom, "field 'rbJGCustom'", RadioButton.class);
    target.sbJGBig = Utils.findRequiredViewAsType(source, R.id.sbJGBig, "field 'sbJGBig'", SeekBarButton.class);
    target.sbJGMedium = Utils.findRequiredViewAsType(source, R.id.sbJGMedium, "field 'sbJGMedium'", SeekBarButton.class);
    target.sbJGSmall = Utils.findRequiredViewAsType(source, R.id.sbJGSmall, "field 'sbJGSmall'", SeekBarButton.class);
    target.sbJGCustom = Utils.findRequiredViewAsType(source, R.id.sbJGCustom, "field 'sbJGCustom'", SeekBarButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CutSetDialog target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbFeedRate = null;
    target.sbSeekRate = null;
    target.sbRateArc = null;
    target.rbtnLeftTop = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.rbtnLastPoint = null;
    target.etFactoryIntervalSecond = null;
    target.layFactory = null;
    target.rbtnPosLeftTop = null;
    target.rbtnPosCenter = null;
    target.rbtnPosAuto = null;
    target.rbJGBig = null;
    target.rbJGMedium = null;
    target.rbJGSmall = null;
    target.rbJGCustom = null;
    target.sbJGBig = null;
    target.sbJGMedium = null;
    target.sbJGSmall = null;
    target.sbJGCustom = null;

    // Removing the listeners stops later clicks from calling into a dialog whose fields are now
    // null.
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
