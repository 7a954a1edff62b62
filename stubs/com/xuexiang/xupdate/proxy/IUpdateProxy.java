// Stand-in replacement for XUpdate's IUpdateProxy: what a prompt may do with the update it shows.
package com.xuexiang.xupdate.proxy;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateProxy {
    /** The context the check was started with. */
    Context getContext();

    /** Downloads the update, then hands it to the install listener; listener may be null. */
    void startDownload(UpdateEntity updateEntity, IUpdateHttpService.DownloadCallback listener);
}
