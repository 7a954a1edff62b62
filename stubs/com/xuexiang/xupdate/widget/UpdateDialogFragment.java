// Stand-in replacement for XUpdate's UpdateDialogFragment: the UpdateDialog held by a support
// DialogFragment.
package com.xuexiang.xupdate.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

public class UpdateDialogFragment extends DialogFragment {
    private UpdateEntity entity;
    private IUpdateProxy proxy;

    public static UpdateDialogFragment newInstance(UpdateEntity entity, IUpdateProxy proxy, PromptEntity promptEntity) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.entity = entity;
        fragment.proxy = proxy;
        fragment.setCancelable(!entity.isForce());
        // The entity and proxy are not parcelable: keep them over a configuration change.
        fragment.setRetainInstance(true);
        return fragment;
    }

    public void show(FragmentManager manager) {
        show(manager, "XUpdate");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new UpdateDialog(getActivity(), entity, proxy);
    }
}
