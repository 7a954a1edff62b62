/*
 * Connects SetUpFragment's settings fields to an inflated layout. Thirty-five view fields are
 * filled by id and type, and twelve of those views also get a tap listener that passes the tapped
 * view to target.onViewClick. Each tapped view is also kept in a private field so unbind can
 * detach its listener. unbind must be called once, and after it every bound field on the fragment,
 * and every View field here, is null.
 */
package com.mh.jgdk.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.TextImageButton;
import com.mh.utils.widget.TitleBar;

public class SetUpFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it is nulled in unbind to mark the binding as cleared.
   */
  private SetUpFragment target;

  /**
   * Each of these twelve View fields holds a clickable view so unbind can remove the listener set
   * on it. They pair one to one with the onViewClick routes below.
   */
  private View btnAccountManageView;
  private View tvVersionView;
  private View btnVersionView;
  private View btnResetAppView;
  private View btnChicunView;
  private View btnJiguangView;
  private View btnVersionBinView;
  private View btnLanyaView;
  private View btnExitLoginView;
  private View layShareView;
  private View btnLangView;
  private View btnMachineModelView;

  /**
   * Runs on the UI thread. Each required lookup fails with the quoted field description if the id
   * is missing or the view has another type, so the layout must contain all thirty-five ids.
   */
  @UiThread
  public SetUpFragment_ViewBinding(final SetUpFragment target, View source) {
    this.target = target;

    // A reused temporary for views that are both put in a field and given a click listener.
    View view;
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", AppCompatImageView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tvAccount, "field 'tvAccount'", TextView.class);
    target.layAccount = Utils.findRequiredViewAsType(source, R.id.layAccount, "field 'layAccount'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // Clickable views are fetched untyped, cast into the field, then stored and wired, in that
    // order, so the instance that gets the listener is the one unwired later.
    view = Utils.findRequiredView(source, R.id.btn_account_manage, "field 'btnAccountManage' and method 'onViewClick'");
    target.btnAccountManage = Utils.castView(view, R.id.btn_account_manage, "field 'btnAccountManage'", TextImageButton.class);
    btnAccountManageView = view;
    // Every route calls the one onViewClick method with the tapped view, so that method must tell
    // the twelve views apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.layUserInfo = Utils.findRequiredViewAsType(source, R.id.layUserInfo, "field 'layUserInfo'", LinearLayout.class);
    // tvVersion is a TextView but is still clickable, and it takes the same handler as btnVersion.
    view = Utils.findRequiredView(source, R.id.tvVersion, "field 'tvVersion' and method 'onViewClick'");
    target.tvVersion = Utils.castView(view, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    tvVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVersion, "field 'btnVersion' and method 'onViewClick'");
    target.btnVersion = Utils.castView(view, R.id.btnVersion, "field 'btnVersion'", TextImageButton.class);
    btnVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnResetApp, "field 'btnResetApp' and method 'onViewClick'");
    target.btnResetApp = Utils.castView(view, R.id.btnResetApp, "field 'btnResetApp'", TextImageButton.class);
    btnResetAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_chicun, "field 'btnChicun' and method 'onViewClick'");
    target.btnChicun = Utils.castView(view, R.id.btn_chicun, "field 'btnChicun'", TextImageButton.class);
    btnChicunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jiguang, "field 'btnJiguang' and method 'onViewClick'");
    target.btnJiguang = Utils.castView(view, R.id.btn_jiguang, "field 'btnJiguang'", TextImageButton.class);
    btnJiguangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Display-only views like this one get no listener and need no View field.
    target.tvVersionBin = Utils.findRequiredViewAsType(source, R.id.tvVersionBin, "field 'tvVersionBin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnVersionBin, "field 'btnVersionBin' and method 'onViewClick'");
    target.btnVersionBin = Utils.castView(view, R.id.btnVersionBin, "field 'btnVersionBin'", TextImageButton.class);
    btnVersionBinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvlanya = Utils.findRequiredViewAsType(source, R.id.tvlanya, "field 'tvlanya'", TextView.class);
    // A paired text and button: tvlanya is display only, and btnLanya is the one that can be
    // tapped.
    view = Utils.findRequiredView(source, R.id.btn_lanya, "field 'btnLanya' and method 'onViewClick'");
    target.btnLanya = Utils.castView(view, R.id.btn_lanya, "field 'btnLanya'", TextImageButton.class);
    btnLanyaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvCpuId = Utils.findRequiredViewAsType(source, R.id.tvCpuId, "field 'tvCpuId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnExitLogin, "field 'btnExitLogin' and method 'onViewClick'");
    target.btnExitLogin = Utils.castView(view, R.id.btnExitLogin, "field 'btnExitLogin'", TextImageButton.class);
    btnExitLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Although it is named like a layout, layShare is cast to TextImageButton, so the view with
    // this id must be of that type.
    view = Utils.findRequiredView(source, R.id.layShare, "field 'layShare' and method 'onViewClick'");
    target.layShare = Utils.castView(view, R.id.layShare, "field 'layShare'", TextImageButton.class);
    layShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // layInfos is only a container here, and no tap handling is attached.
    target.layInfos = Utils.findRequiredViewAsType(source, R.id.layInfos, "field 'layInfos'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnLang, "field 'btnLang' and method 'onViewClick'");
    target.btnLang = Utils.castView(view, R.id.btnLang, "field 'btnLang'", TextImageButton.class);
    btnLangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Apart from btnMachineModel, every view bound from here to the end is for display only.
    target.tvLimitCount = Utils.findRequiredViewAsType(source, R.id.tvLimitCount, "field 'tvLimitCount'", TextView.class);
    target.llLimitCount = Utils.findRequiredViewAsType(source, R.id.llLimitCount, "field 'llLimitCount'", LinearLayout.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tbTitle, "field 'tbTitle'", TitleBar.class);
    target.tvLimitCountTitle = Utils.findRequiredViewAsType(source, R.id.tvLimitCountTitle, "field 'tvLimitCountTitle'", TextView.class);
    target.tvTotCount = Utils.findRequiredViewAsType(source, R.id.tvTotCount, "field 'tvTotCount'", TextView.class);
    target.llTotCount = Utils.findRequiredViewAsType(source, R.id.llTotCount, "field 'llTotCount'", LinearLayout.class);
    target.tvDeviceDate = Utils.findRequiredViewAsType(source, R.id.tvDeviceDate, "field 'tvDeviceDate'", TextView.class);
    target.llDeviceDate = Utils.findRequiredViewAsType(source, R.id.llDeviceDate, "field 'llDeviceDate'", LinearLayout.class);
    target.tvTotCountTitle = Utils.findRequiredViewAsType(source, R.id.tvTotCountTitle, "field 'tvTotCountTitle'", TextView.class);
    target.tvDeviceDateTitle = Utils.findRequiredViewAsType(source, R.id.tvDeviceDateTitle, "field 'tvDeviceDateTitle'", TextView.class);
    target.tvMachineModel = Utils.findRequiredViewAsType(source, R.id.tvMachineModel, "field 'tvMachineModel'", TextView.class);
    // The last clickable view, with the same untyped lookup, cast and wiring as the others.
    view = Utils.findRequiredView(source, R.id.btnMachineModel, "field 'btnMachineModel' and method 'onViewClick'");
    target.btnMachineModel = Utils.castView(view, R.id.btnMachineModel, "field 'btnMachineModel'", TextImageButton.class);
    btnMachineModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The custom width and height texts and their container are the last bindings, and after them
    // the constructor returns with all thirty-five fields set.
    target.tvCustomWidth = Utils.findRequiredViewAsType(source, R.id.tvCustomWidth, "field 'tvCustomWidth'", TextView.class);
    target.tvCustomHeight = Utils.findRequiredViewAsType(source, R.id.tvCustomHeight, "field 'tvCustomHeight'", TextView.class);
    target.layCustomSize = Utils.findRequiredViewAsType(source, R.id.layCustomSize, "field 'layCustomSize'", LinearLayout.class);
  }

  /**
   * Must run at most once, which the null check on target below enforces.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field nulled before clearing, so a second call
    // throws "Bindings already cleared."
    SetUpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the view tree, so code that
    // reads them after this sees null.
    target.ivImage = null;
    target.tvAccount = null;
    target.layAccount = null;
    target.name = null;
    target.btnAccountManage = null;
    target.layUserInfo = null;
    target.tvVersion = null;
    target.btnVersion = null;
    target.btnResetApp = null;
    target.btnChicun = null;
    target.btnJiguang = null;
    target.tvVersionBin = null;
    target.btnVersionBin = null;
    target.tvlanya = null;
    target.btnLanya = null;
    target.tvCpuId = null;
    target.btnExitLogin = null;
    target.layShare = null;
    target.layInfos = null;
    target.btnLang = null;
    target.tvLimitCount = null;
    target.llLimitCount = null;
    target.tbTitle = null;
    target.tvLimitCountTitle = null;
    target.tvTotCount = null;
    target.llTotCount = null;
    target.tvDeviceDate = null;
    target.llDeviceDate = null;
    target.tvTotCountTitle = null;
    target.tvDeviceDateTitle = null;
    target.tvMachineModel = null;
    target.btnMachineModel = null;
    target.tvCustomWidth = null;
    target.tvCustomHeight = null;
    target.layCustomSize = null;

    // Listeners are removed from the stored views, because each view would otherwise hold its
    // anonymous listener and, through it, the fragment.
    btnAccountManageView.setOnClickListener(null);
    btnAccountManageView = null;
    tvVersionView.setOnClickListener(null);
    tvVersionView = null;
    btnVersionView.setOnClickListener(null);
    btnVersionView = null;
    btnResetAppView.setOnClickListener(null);
    btnResetAppView = null;
    btnChicunView.setOnClickListener(null);
    btnChicunView = null;
    btnJiguangView.setOnClickListener(null);
    btnJiguangView = null;
    btnVersionBinView.setOnClickListener(null);
    btnVersionBinView = null;
    btnLanyaView.setOnClickListener(null);
    btnLanyaView = null;
    btnExitLoginView.setOnClickListener(null);
    btnExitLoginView = null;
    layShareView.setOnClickListener(null);
    layShareView = null;
    btnLangView.setOnClickListener(null);
    btnLangView = null;
    // Nulling the stored views last leaves this binding holding no views at all.
    btnMachineModelView.setOnClickListener(null);
    btnMachineModelView = null;
  }
}
