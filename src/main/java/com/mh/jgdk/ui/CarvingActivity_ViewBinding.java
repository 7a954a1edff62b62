/*
 * Binds the carving screen's views from a layout root into CarvingActivity's fields and routes
 * thirteen clickable views to the Activity's single onViewClick, which tells them apart by the
 * clicked view. Every lookup is required and fails on a missing id or a wrong type, so the layout
 * must be in place before construction. Each clickable view is also kept in a field here so that
 * unbind can remove its listener. unbind may run only once; it nulls the Activity's fields and
 * those listeners.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.DragView;
import com.mh.utils.widget.ImageButton;
import com.mh.utils.widget.TextImageButton;
import com.mh.utils.widget.TextImageView;

public class CarvingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private CarvingActivity target;

  /**
   * These views are held only so unbind can detach their listeners; one of them, btnTransform, has
   * no Activity field at all.
   */
  private View tvxinghaoClickView;
  private View tvcanshuClickView;
  private View btnBackClickView;
  private View tvxiazaiClickView;
  private View tvpreviewClickView;
  private View tvstartClickView;
  private View btnQiangClickView;
  private View btnZhongClickView;
  private View btnRuoClickView;
  private View btnZiDingYiClickView;
  private View tvFactoryClearClickView;
  private View tvFactoryTestClickView;
  private View btnTransformClickView;

  @UiThread
  public CarvingActivity_ViewBinding(CarvingActivity target) {
    // Uses the window's decor view as the root, so call it after setContentView; otherwise the
    // first lookup, dragView, throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarvingActivity_ViewBinding(final CarvingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks the id up under source and throws if the view is absent or not
    // of the given class; the quoted text names the field in that error.
    target.dragView = Utils.findRequiredViewAsType(source, R.id.dragView, "field 'dragView'", DragView.class);
    // For clickable fields the view is found once as a plain View and then cast, so the same
    // instance gets both the field and the listener.
    view = Utils.findRequiredView(source, R.id.tvxinghao, "field 'tvxinghao' and method 'onViewClick'");
    target.tvxinghao = Utils.castView(view, R.id.tvxinghao, "field 'tvxinghao'", TextImageButton.class);
    tvxinghaoClickView = view;
    // DebouncingOnClickListener turns itself off after a click and back on through a posted task,
    // so a second tap that lands before that task runs is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so onViewClick must switch on its id to know which of the
        // thirteen buttons fired.
        target.onViewClick(p0);
      }
    });
    // Display-only views such as this progress bar and the info text get no listener and need no
    // cleanup beyond nulling the field.
    target.pgbInfo = Utils.findRequiredViewAsType(source, R.id.pgbInfo, "field 'pgbInfo'", ProgressBar.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextImageView.class);
    view = Utils.findRequiredView(source, R.id.tvcanshu, "field 'tvcanshu' and method 'onViewClick'");
    target.tvcanshu = Utils.castView(view, R.id.tvcanshu, "field 'tvcanshu'", TextImageButton.class);
    tvcanshuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", TextImageButton.class);
    btnBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvxiazai, "field 'tvxiazai' and method 'onViewClick'");
    target.tvxiazai = Utils.castView(view, R.id.tvxiazai, "field 'tvxiazai'", TextImageButton.class);
    tvxiazaiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvpreview, "field 'tvpreview' and method 'onViewClick'");
    target.tvpreview = Utils.castView(view, R.id.tvpreview, "field 'tvpreview'", TextImageButton.class);
    tvpreviewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The limit panel views are bound before tvstart; lookup order affects only which missing view
    // is reported first.
    target.tvLimitTitle = Utils.findRequiredViewAsType(source, R.id.tvLimitTitle, "field 'tvLimitTitle'", TextImageView.class);
    target.tvLimitMsg = Utils.findRequiredViewAsType(source, R.id.tvLimitMsg, "field 'tvLimitMsg'", TextImageView.class);
    target.layLimit = Utils.findRequiredViewAsType(source, R.id.layLimit, "field 'layLimit'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextImageView.class);
    target.tvJGValue = Utils.findRequiredViewAsType(source, R.id.tvJGValue, "field 'tvJGValue'", TextImageView.class);
    view = Utils.findRequiredView(source, R.id.tvstart, "field 'tvstart' and method 'onViewClick'");
    target.tvstart = Utils.castView(view, R.id.tvstart, "field 'tvstart'", TextImageButton.class);
    tvstartClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // btnQiang, btnZhong, btnRuo and btnZiDingYi all share onViewClick, so choosing between them
    // is up to the Activity.
    view = Utils.findRequiredView(source, R.id.btnQiang, "field 'btnQiang' and method 'onViewClick'");
    target.btnQiang = Utils.castView(view, R.id.btnQiang, "field 'btnQiang'", TextImageButton.class);
    btnQiangClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZhong, "field 'btnZhong' and method 'onViewClick'");
    target.btnZhong = Utils.castView(view, R.id.btnZhong, "field 'btnZhong'", TextImageButton.class);
    btnZhongClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRuo, "field 'btnRuo' and method 'onViewClick'");
    target.btnRuo = Utils.castView(view, R.id.btnRuo, "field 'btnRuo'", TextImageButton.class);
    btnRuoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZiDingYi, "field 'btnZiDingYi' and method 'onViewClick'");
    target.btnZiDingYi = Utils.castView(view, R.id.btnZiDingYi, "field 'btnZiDingYi'", TextImageButton.class);
    btnZiDingYiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The four direction image buttons get no click listener from this binding.
    target.imgleft = Utils.findRequiredViewAsType(source, R.id.imgleft, "field 'imgleft'", ImageButton.class);
    target.imgright = Utils.findRequiredViewAsType(source, R.id.imgright, "field 'imgright'", ImageButton.class);
    target.imgup = Utils.findRequiredViewAsType(source, R.id.imgup, "field 'imgup'", ImageButton.class);
    target.imgdown = Utils.findRequiredViewAsType(source, R.id.imgdown, "field 'imgdown'", ImageButton.class);
    // tvFactoryCount is a TextImageButton but, unlike its neighbours, is bound without a click
    // handler.
    target.tvFactoryCount = Utils.findRequiredViewAsType(source, R.id.tvFactoryCount, "field 'tvFactoryCount'", TextImageButton.class);
    view = Utils.findRequiredView(source, R.id.tvFactoryClear, "field 'tvFactoryClear' and method 'onViewClick'");
    target.tvFactoryClear = Utils.castView(view, R.id.tvFactoryClear, "field 'tvFactoryClear'", TextImageButton.class);
    tvFactoryClearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFactoryTest, "field 'tvFactoryTest' and method 'onViewClick'");
    target.tvFactoryTest = Utils.castView(view, R.id.tvFactoryTest, "field 'tvFactoryTest'", TextImageButton.class);
    tvFactoryTestClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These two use findRequiredView with no cast, so any View type is accepted for them.
    target.layFactory = Utils.findRequiredView(source, R.id.layFactory, "field 'layFactory'");
    target.layLimitMsg = Utils.findRequiredView(source, R.id.layLimitMsg, "field 'layLimitMsg'");
    // btnTransform is wired only to the method: the view is found and listened to, but no Activity
    // field receives it.
    view = Utils.findRequiredView(source, R.id.btnTransform, "method 'onViewClick'");
    btnTransformClickView = view;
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
    // Copied to a local first so that the null check and the clearing use one value.
    CarvingActivity target = this.target;
    // Unbinding twice throws here rather than failing later on listener fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the Activity's view fields are null, so code that uses them after unbind must
    // check first.
    target.dragView = null;
    target.tvxinghao = null;
    target.pgbInfo = null;
    target.tvInfo = null;
    target.tvcanshu = null;
    target.btnBack = null;
    target.tvxiazai = null;
    target.tvpreview = null;
    target.tvLimitTitle = null;
    target.tvLimitMsg = null;
    target.layLimit = null;
    target.tvTitle = null;
    target.tvJGValue = null;
    target.tvstart = null;
    target.btnQiang = null;
    target.btnZhong = null;
    target.btnRuo = null;
    target.btnZiDingYi = null;
    target.imgleft = null;
    target.imgright = null;
    target.imgup = null;
    target.imgdown = null;
    target.tvFactoryCount = null;
    target.tvFactoryClear = null;
    target.tvFactoryTest = null;
    target.layFactory = null;
    target.layLimitMsg = null;

    // Each listener is removed before its reference is dropped; the listeners capture target, so
    // leaving them in place would keep the Activity reachable from the views.
    tvxinghaoClickView.setOnClickListener(null);
    tvxinghaoClickView = null;
    tvcanshuClickView.setOnClickListener(null);
    tvcanshuClickView = null;
    btnBackClickView.setOnClickListener(null);
    btnBackClickView = null;
    tvxiazaiClickView.setOnClickListener(null);
    tvxiazaiClickView = null;
    tvpreviewClickView.setOnClickListener(null);
    tvpreviewClickView = null;
    tvstartClickView.setOnClickListener(null);
    tvstartClickView = null;
    btnQiangClickView.setOnClickListener(null);
    btnQiangClickView = null;
    btnZhongClickView.setOnClickListener(null);
    btnZhongClickView = null;
    btnRuoClickView.setOnClickListener(null);
    btnRuoClickView = null;
    btnZiDingYiClickView.setOnClickListener(null);
    btnZiDingYiClickView = null;
    tvFactoryClearClickView.setOnClickListener(null);
    tvFactoryClearClickView = null;
    tvFactoryTestClickView.setOnClickListener(null);
    tvFactoryTestClickView = null;
    // btnTransform is cleared here too, although it has no Activity field to null above.
    btnTransformClickView.setOnClickListener(null);
    btnTransformClickView = null;
  }
}
