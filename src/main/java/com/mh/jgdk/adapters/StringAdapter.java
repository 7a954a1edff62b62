/*
 * Shows each string in the row's name text view. The caller's layout id first goes through
 * BaseApplication's getPadResId before it reaches the base adapter, so a different layout may be
 * used on tablets. An optional font size, in a unit that defaults to sp, replaces the layout's
 * text size once it is set above zero. Changes take effect only on rows bound after the setter is
 * called.
 */
package com.mh.jgdk.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.mh.jgdk.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.base.CommonAdapter;
import com.mh.utils.base.ViewHolder;

import java.util.List;

public class StringAdapter extends CommonAdapter<String> {
    /**
     * Zero or a negative value keeps the text size from the row layout.
     */
    private int fontSize = 0;
    private int fontSizeUnit = TypedValue.COMPLEX_UNIT_SP;

    public StringAdapter(Context context, List<String> data, int layoutId) {
        super(context, data, BaseApplication.getInstance().getPadResId(layoutId));
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        holder.setText(R.id.name, s);
        TextView textView=holder.getView(R.id.name);
        if (fontSize > 0) {
            textView.setTextSize(fontSizeUnit, fontSize);
        }
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontSizeUnit() {
        return fontSizeUnit;
    }

    public void setFontSizeUnit(int fontSizeUnit) {
        this.fontSizeUnit = fontSizeUnit;
    }
}
