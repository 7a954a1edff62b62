/*
 * Connects ModelGroupActivity's annotated fields and its btnOk click handler to the views inside a
 * given root view, and undoes both in unbind. The one-argument constructor uses the activity
 * window's decor view as that root. Each lookup through Utils.findRequiredViewAsType throws when
 * the id is absent or the view has another type.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;

public class ModelGroupActivity_ViewBinding implements Unbinder {
  private ModelGroupActivity target;

  /**
   * Holds the btnOk view so unbind can remove the click listener set on it.
   */
  private View view2131361848;

  @UiThread
  public ModelGroupActivity_ViewBinding(ModelGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModelGroupActivity_ViewBinding(final ModelGroupActivity target, View source) {
    this.target = target;

    View view;
    target.tvInfos = Utils.findRequiredViewAsType(source, R.id.tvInfos, "field 'tvInfos'", EditText.class);
    target.tvFactory1 = Utils.findRequiredViewAsType(source, R.id.tvFactory1, "field 'tvFactory1'", TextView.class);
    target.tvFactory = Utils.findRequiredViewAsType(source, R.id.tvFactory, "field 'tvFactory'", TextView.class);
    target.listmodel = Utils.findRequiredViewAsType(source, R.id.listmodel, "field 'listmodel'", GridView.class);
    target.txtDataMsg = Utils.findRequiredViewAsType(source, R.id.txtDataMsg, "field 'txtDataMsg'", TextView.class);
    target.layDownData = Utils.findRequiredViewAsType(source, R.id.layDownData, "field 'layDownData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onViewClicked'");
    view2131361848 = view;
    // Clicks go through DebouncingOnClickListener, which drops a click arriving right after
    // another before onViewClicked is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModelGroupActivity target = this.target;
    // unbind may run once; a second call throws because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInfos = null;
    target.tvFactory1 = null;
    target.tvFactory = null;
    target.listmodel = null;
    target.txtDataMsg = null;
    target.layDownData = null;

    view2131361848.setOnClickListener(null);
    view2131361848 = null;
  }
}
