/*
 * Finds ModelGroupModelActivity's four annotated views inside a root view, assigns them to its
 * fields, and clears them again in unbind. The one-argument constructor takes the activity
 * window's decor view as the root. Utils.findRequiredViewAsType throws when an id is missing or
 * the view has another type.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mh.jgdk.R;

public class ModelGroupModelActivity_ViewBinding implements Unbinder {
  private ModelGroupModelActivity target;

  @UiThread
  public ModelGroupModelActivity_ViewBinding(ModelGroupModelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModelGroupModelActivity_ViewBinding(ModelGroupModelActivity target, View source) {
    this.target = target;

    target.tvInfos = Utils.findRequiredViewAsType(source, R.id.tvInfos, "field 'tvInfos'", EditText.class);
    target.tvFactory1 = Utils.findRequiredViewAsType(source, R.id.tvFactory1, "field 'tvFactory1'", TextView.class);
    target.tvFactory = Utils.findRequiredViewAsType(source, R.id.tvFactory, "field 'tvFactory'", TextView.class);
    target.listmodel = Utils.findRequiredViewAsType(source, R.id.listmodel, "field 'listmodel'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModelGroupModelActivity target = this.target;
    // unbind may run once; a second call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInfos = null;
    target.tvFactory1 = null;
    target.tvFactory = null;
    target.listmodel = null;
  }
}
