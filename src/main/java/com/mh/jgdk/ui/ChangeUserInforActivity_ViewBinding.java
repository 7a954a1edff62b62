/*
 * Connects ChangeUserInforActivity's annotated fields to views under a given root, routes clicks
 * on five views to onViewClick, and undoes both in unbind. Each lookup passes a description naming
 * the field or method, and views that get click handlers are also kept in fields of this class so
 * unbind can detach their listeners. Clicks go through DebouncingOnClickListener, which drops
 * repeat taps that arrive before the next frame.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.ListView;

public class ChangeUserInforActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null to detect a second call.
   */
  private ChangeUserInforActivity target;

  /**
   * Clickable views kept for unbind. btnchange, ivPwd and ivTel are click-only and have no field
   * in the activity.
   */
  private View tvpwdView;

  private View tvtelView;

  private View btnchangeView;

  private View ivPwdView;

  private View ivTelView;

  @UiThread
  public ChangeUserInforActivity_ViewBinding(ChangeUserInforActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeUserInforActivity_ViewBinding(final ChangeUserInforActivity target, View source) {
    this.target = target;

    View view;
    target.listviewsheng = Utils.findRequiredViewAsType(source, R.id.listviewsheng, "field 'listviewsheng'", ListView.class);
    target.listviewshi = Utils.findRequiredViewAsType(source, R.id.listviewshi, "field 'listviewshi'", ListView.class);
    target.listviewxian = Utils.findRequiredViewAsType(source, R.id.listviewxian, "field 'listviewxian'", ListView.class);
    // tvpwd is both a field and a click target, so it is found once as a plain View and then cast.
    view = Utils.findRequiredView(source, R.id.tvpwd, "field 'tvpwd' and method 'onViewClick'");
    target.tvpwd = Utils.castView(view, R.id.tvpwd, "field 'tvpwd'", TextView.class);
    tvpwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvaccount = Utils.findRequiredViewAsType(source, R.id.tvaccount, "field 'tvaccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvtel, "field 'tvtel' and method 'onViewClick'");
    target.tvtel = Utils.castView(view, R.id.tvtel, "field 'tvtel'", TextView.class);
    tvtelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.edmendian = Utils.findRequiredViewAsType(source, R.id.edmendian, "field 'edmendian'", EditText.class);
    target.edaddress = Utils.findRequiredViewAsType(source, R.id.edaddress, "field 'edaddress'", EditText.class);
    target.layInfos = Utils.findRequiredViewAsType(source, R.id.layInfos, "field 'layInfos'", LinearLayout.class);
    target.listviewguo = Utils.findRequiredViewAsType(source, R.id.listviewguo, "field 'listviewguo'", ListView.class);
    target.layCountry = Utils.findRequiredViewAsType(source, R.id.layCountry, "field 'layCountry'", LinearLayout.class);
    target.layCounty = Utils.findRequiredViewAsType(source, R.id.layCounty, "field 'layCounty'", LinearLayout.class);
    target.layAddress = Utils.findRequiredViewAsType(source, R.id.layAddress, "field 'layAddress'", RelativeLayout.class);
    // btnchange is looked up only to attach the click handler, with no cast.
    view = Utils.findRequiredView(source, R.id.btnchange, "method 'onViewClick'");
    btnchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPwd, "method 'onViewClick'");
    ivPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivTel, "method 'onViewClick'");
    ivTelView = view;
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
    ChangeUserInforActivity target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listviewsheng = null;
    target.listviewshi = null;
    target.listviewxian = null;
    target.tvpwd = null;
    target.tvaccount = null;
    target.tvtel = null;
    target.edmendian = null;
    target.edaddress = null;
    target.layInfos = null;
    target.listviewguo = null;
    target.layCountry = null;
    target.layCounty = null;
    target.layAddress = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    tvpwdView.setOnClickListener(null);
    tvpwdView = null;
    tvtelView.setOnClickListener(null);
    tvtelView = null;
    btnchangeView.setOnClickListener(null);
    btnchangeView = null;
    ivPwdView.setOnClickListener(null);
    ivPwdView = null;
    ivTelView.setOnClickListener(null);
    ivTelView = null;
  }
}
