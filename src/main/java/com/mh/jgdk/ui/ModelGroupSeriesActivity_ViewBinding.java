/*
 * Looks up the four views of ModelGroupSeriesActivity (the search text field, two factory labels
 * and the grid) by id in a source view, assigns them to the activity's fields, and clears them on
 * unbind. The one-argument constructor takes the window's decor view as the source. A second
 * unbind throws, because the target reference is cleared on the first call.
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

public class ModelGroupSeriesActivity_ViewBinding implements Unbinder {
  private ModelGroupSeriesActivity target;

  @UiThread
  public ModelGroupSeriesActivity_ViewBinding(ModelGroupSeriesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModelGroupSeriesActivity_ViewBinding(ModelGroupSeriesActivity target, View source) {
    this.target = target;

    // The lookup fails during binding if the id is absent or the view is not an EditText, rather
    // than leaving the field null.
    target.tvInfos = Utils.findRequiredViewAsType(source, R.id.tvInfos, "field 'tvInfos'", EditText.class);
    target.tvFactory1 = Utils.findRequiredViewAsType(source, R.id.tvFactory1, "field 'tvFactory1'", TextView.class);
    target.tvFactory = Utils.findRequiredViewAsType(source, R.id.tvFactory, "field 'tvFactory'", TextView.class);
    target.listmodel = Utils.findRequiredViewAsType(source, R.id.listmodel, "field 'listmodel'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModelGroupSeriesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail the null check above.
    this.target = null;

    target.tvInfos = null;
    target.tvFactory1 = null;
    target.tvFactory = null;
    target.listmodel = null;
  }
}
