/*
 * Shows XUpdate's update prompt, either as a dialog fragment when built with a FragmentManager or
 * as a plain dialog otherwise. It keeps the instance it showed so that dismiss can close it later.
 * MyApplication builds it with the no-argument constructor, so its prompts take the plain dialog
 * path.
 */
package com.mh.jgdk.base;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.widget.UpdateDialog;
import com.xuexiang.xupdate.widget.UpdateDialogFragment;

public class XUpdatePrompter implements IUpdatePrompter {
    private FragmentManager mFragmentManager;
    private UpdateDialogFragment udFragment=null;
    private UpdateDialog udDialog=null;

    public XUpdatePrompter() {
    }

    /**
     * Closes whichever prompt showPrompt created; it does nothing if no prompt was shown.
     */
    public void dismiss(){
        if(udDialog!=null)udDialog.dismiss();
        if(udFragment!=null)udFragment.dismiss();
    }

    public XUpdatePrompter(@NonNull FragmentManager fm) {
        mFragmentManager = fm;
    }

    @Override
    public void showPrompt(@NonNull UpdateEntity updateEntity, @NonNull IUpdateProxy updateProxy, @NonNull PromptEntity promptEntity) {
        if (mFragmentManager != null) {
            udFragment = UpdateDialogFragment.newInstance(updateEntity, updateProxy, promptEntity);
            udFragment.show(mFragmentManager);
        }else{
            udDialog = UpdateDialog.newInstance(updateEntity, updateProxy, promptEntity);
            udDialog.show();
        }
    }
}
