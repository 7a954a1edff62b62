/*
 * Binds each TempModel to a tile of item_modelgroup_modeltype: CommonAdapter inflates or reuses
 * the row and calls convert, which sets the name text and hands the template's G-code string to
 * the GCodeView that draws it.
 */
package com.mh.jgdk.adapters;

import android.content.Context;

import com.mh.jgdk.R;
import com.mh.jgdk.bean.TempModel;
import com.mh.utils.base.CommonAdapter;
import com.mh.utils.base.ViewHolder;
import com.mh.utils.widget.GCodeView;

import java.util.List;

/**
 * Template tiles of one model: the name and a drawing of the template's G-code.
 */
public class ModelGroupModelTypeAdapter extends CommonAdapter<TempModel> {
    public ModelGroupModelTypeAdapter(Context context, List<TempModel> data) {
        super(context, data, R.layout.item_modelgroup_modeltype);
    }

    @Override
    protected void convert(ViewHolder holder, TempModel temp, int position) {
        holder.setText(R.id.name, temp.Name);
        GCodeView gcodeView = holder.getView(R.id.gcodeView);
        gcodeView.setGcode(temp.GCode);
    }
}
