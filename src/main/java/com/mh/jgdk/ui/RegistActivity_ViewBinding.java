/*
 * Binds the registration screen's views into a RegistActivity. The constructor looks up each
 * required view by id, stores it in the activity's fields, and wires the send-code and register
 * buttons to the activity's onViewClick. unbind undoes all of it. The two clickable views are also
 * kept in this object's own fields, because unbind needs them to remove the listeners after the
 * activity's fields are cleared. Binding must happen after the activity's layout is set, and
 * unbind may succeed only once.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.ListView;
import com.mh.utils.widget.TextImageButton;

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private RegistActivity target;

  /**
   * Kept apart from target.tv_sendcode so unbind can still reach the view to detach its click
   * listener.
   */
  private View tvSendcodeView;

  private View btnRegistView;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing from the layout or the view is
    // not of the given class. A layout change therefore fails at bind time rather than as a later
    // null.
    target.tvshebeihao = Utils.findRequiredViewAsType(source, R.id.tvshebeihao, "field 'tvshebeihao'", EditText.class);
    target.edpwd = Utils.findRequiredViewAsType(source, R.id.edpwd, "field 'edpwd'", EditText.class);
    target.edrepwd = Utils.findRequiredViewAsType(source, R.id.edrepwd, "field 'edrepwd'", EditText.class);
    target.edtel = Utils.findRequiredViewAsType(source, R.id.edtel, "field 'edtel'", EditText.class);
    target.edyanzheng = Utils.findRequiredViewAsType(source, R.id.edyanzheng, "field 'edyanzheng'", EditText.class);
    // The description names both the field and the handler because this one view serves both.
    view = Utils.findRequiredView(source, R.id.tv_sendcode, "field 'tv_sendcode' and method 'onViewClick'");
    target.tv_sendcode = Utils.castView(view, R.id.tv_sendcode, "field 'tv_sendcode'", TextImageButton.class);
    tvSendcodeView = view;
    // Both clickable views go to the same onViewClick, which must tell them apart by the view it
    // receives. The debouncing listener filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.edaddress = Utils.findRequiredViewAsType(source, R.id.edaddress, "field 'edaddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_regist, "field 'btn_regist' and method 'onViewClick'");
    target.btn_regist = Utils.castView(view, R.id.btn_regist, "field 'btn_regist'", TextImageButton.class);
    btnRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.edmendian = Utils.findRequiredViewAsType(source, R.id.edmendian, "field 'edmendian'", EditText.class);
    target.listviewsheng = Utils.findRequiredViewAsType(source, R.id.listviewsheng, "field 'listviewsheng'", ListView.class);
    target.listviewshi = Utils.findRequiredViewAsType(source, R.id.listviewshi, "field 'listviewshi'", ListView.class);
    target.listviewxian = Utils.findRequiredViewAsType(source, R.id.listviewxian, "field 'listviewxian'", ListView.class);
    target.layInfos = Utils.findRequiredViewAsType(source, R.id.layInfos, "field 'layInfos'", LinearLayout.class);
    target.listviewguo = Utils.findRequiredViewAsType(source, R.id.listviewguo, "field 'listviewguo'", ListView.class);
    target.layCountry = Utils.findRequiredViewAsType(source, R.id.layCountry, "field 'layCountry'", LinearLayout.class);
    target.layCounty = Utils.findRequiredViewAsType(source, R.id.layCounty, "field 'layCounty'", LinearLayout.class);
    target.spTelHead = Utils.findRequiredViewAsType(source, R.id.spTelHead, "field 'spTelHead'", Spinner.class);
    target.layAddress = Utils.findRequiredViewAsType(source, R.id.layAddress, "field 'layAddress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvshebeihao = null;
    target.edpwd = null;
    target.edrepwd = null;
    target.edtel = null;
    target.edyanzheng = null;
    target.tv_sendcode = null;
    target.edaddress = null;
    target.btn_regist = null;
    target.edmendian = null;
    target.listviewsheng = null;
    target.listviewshi = null;
    target.listviewxian = null;
    target.layInfos = null;
    target.listviewguo = null;
    target.layCountry = null;
    target.layCounty = null;
    target.spTelHead = null;
    target.layAddress = null;

    // Listeners are removed last, through this object's own references, which the nulling of the
    // activity's fields did not touch.
    tvSendcodeView.setOnClickListener(null);
    tvSendcodeView = null;
    btnRegistView.setOnClickListener(null);
    btnRegistView = null;
  }
}
