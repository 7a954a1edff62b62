/*
 * Fills each list row by putting its string into the row's text view with id name, using the row
 * layout passed in by the caller.
 */
package com.mh.jgdk.adapters;

import android.content.Context;

import com.mh.jgdk.R;
import com.mh.utils.base.CommonAdapter;
import com.mh.utils.base.ViewHolder;

import java.util.List;

public class HelpApapter extends CommonAdapter<String> {
    public HelpApapter(Context context, List<String> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        holder.setText(R.id.name, s);
    }
}
