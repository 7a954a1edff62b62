/*
 * Connects CutSetActivity's view fields to the views in its layout using ButterKnife. The
 * constructor looks up each id under the source view, checks its type and assigns it, and gives Ok
 * and Cancel debouncing click listeners that forward to onViewClicked. unbind reverses this by
 * nulling every field and removing both listeners. Binding must happen before the activity touches
 * any field, and unbind may run only once.
 */
package com.mh.jgdk.ui;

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

public class CutSetActivity_ViewBinding implements Unbinder {
  private CutSetActivity target;

  private View btnOkView;
  private View btnCancelView;

  @UiThread
  public CutSetActivity_ViewBinding(CutSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CutSetActivity_ViewBinding(final CutSetActivity target, View source) {
    this.target = target;

    target.sbFeedRate = Utils.findRequiredViewAsType(source, R.id.sbFeedRate, "field 'sbFeedRate'", SeekBarButton.class);
    target.sbSeekRate = Utils.findRequiredViewAsType(source, R.id.sbSeekRate, "field 'sbSeekRate'", SeekBarButton.class);
    target.sbRateArc = Utils.findRequiredViewAsType(source, R.id.sbRateArc, "field 'sbRateArc'", SeekBarButton.class);
    target.rbtnLeftTop = Utils.findRequiredViewAsType(source, R.id.rbtnLeftTop, "field 'rbtnLeftTop'", RadioButton.class);
    View view;
    // Ok and Cancel are first found as plain views so the same view can be cast into the field and
    // also kept here, letting unbind remove its listener. DebouncingOnClickListener drops repeated
    // clicks that arrive in quick succession.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextImageButton.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextImageButton.class);
    btnCancelView = view;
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

  /**
   * target is set to null before the fields are cleared, so a second call hits the check and
   * throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    CutSetActivity target = this.target;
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

    // Listeners are removed through the saved views, because the target's button fields are
    // already null at this point.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
