/*
 * Connects a ModelActivity to its layout. The constructor finds the model list, the search box,
 * the drawing view, the OK button and two factory labels by id, and stores them in the activity's
 * fields. It sends OK clicks through a debouncing listener to onViewClick. The OK view is also
 * kept here, so unbind can remove its listener after clearing every bound field; a second unbind
 * throws.
 */
package com.mh.jgdk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mh.jgdk.R;
import com.mh.utils.widget.DragView;
import com.mh.utils.widget.TextImageButton;

public class ModelActivity_ViewBinding implements Unbinder {
  private ModelActivity target;

  private View btnOkView;

  @UiThread
  public ModelActivity_ViewBinding(ModelActivity target) {
    // The root is the window's decor view, so the activity's content must already be set for the
    // lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModelActivity_ViewBinding(final ModelActivity target, View source) {
    this.target = target;

    View view;
    target.listmodel = Utils.findRequiredViewAsType(source, R.id.listmodel, "field 'listmodel'", ListView.class);
    target.tvInfos = Utils.findRequiredViewAsType(source, R.id.tvInfos, "field 'tvInfos'", EditText.class);
    target.dragView = Utils.findRequiredViewAsType(source, R.id.dragView, "field 'dragView'", DragView.class);
    // One lookup serves both the btnOk field and the click listener, and castView checks that the
    // view is a TextImageButton.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClick'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", TextImageButton.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tvFactory1 = Utils.findRequiredViewAsType(source, R.id.tvFactory1, "field 'tvFactory1'", TextView.class);
    target.tvFactory = Utils.findRequiredViewAsType(source, R.id.tvFactory, "field 'tvFactory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listmodel = null;
    target.tvInfos = null;
    target.dragView = null;
    target.btnOk = null;
    target.tvFactory1 = null;
    target.tvFactory = null;

    // Removes the listener that holds the activity, then drops the view reference.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
