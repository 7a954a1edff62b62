/*
 * List adapter that writes each string in its data into the R.id.name view of the given row
 * layout.
 */
package com.mh.utils.adapters;

import android.content.Context;

import com.mh.utils.R;
import com.mh.utils.base.CommonAdapter;
import com.mh.utils.base.ViewHolder;

import java.util.List;

public class BlueToorhListAdapter extends CommonAdapter<String> {


    public BlueToorhListAdapter(Context context, List<String> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {
        holder.setText(R.id.name, item);
    }
}
