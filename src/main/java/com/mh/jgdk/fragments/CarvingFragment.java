/*
 * Fragment subclass whose setView returns 0 and whose init does nothing.
 */
package com.mh.jgdk.fragments;

import android.view.View;

import com.mh.utils.base.BaseFragment;

public class CarvingFragment extends BaseFragment {

    @Override
    protected int setView() {
        return 0;
    }

    @Override
    protected void init(View view) {

    }
}
