// Stand-in replacement for XUpdate's OnUpdateFailureListener: told when a check or download fails.
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
