/*
 * Adapts a caller-owned list to rows. getView reuses rows through ViewHolder, using the pad
 * variant of the layout when one exists. It greys the row whose item equals the attached
 * ListView's selected object and restores the normal background on the others. Filling each row is
 * left to convert.
 */
package com.mh.utils.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mh.utils.widget.ListView;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    /**
     * The caller's list is used directly, so changes to it show after notifyDataSetChanged.
     */
    protected List<T> mDatas;
    protected Context mContext;
    protected int mLayoutId;
    protected LayoutInflater mInflater;
    /**
     * Optional. While it is null, no row is highlighted.
     */
    public ListView listView;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = BaseApplication.getInstance().getPadResId(layoutId);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }


    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isSelectedObjectChange() {
        return isSelectedObjectChange;
    }

    /**
     * When true, the next render of the selected row scrolls to it once and clears the flag.
     */
    public void setSelectedObjectChange(boolean selectedObjectChange) {
        isSelectedObjectChange = selectedObjectChange;
    }

    private boolean isSelectedObjectChange;

    /**
     * The background of the first row rendered is kept and put back on unselected rows, which
     * undoes the grey on recycled views.
     */
    Drawable background = null;
    boolean isGetbackground = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, position, mLayoutId);
        T item = getItem(position);
        View view = viewHolder.getConvertView();
        if (!isGetbackground) {
            isGetbackground = true;
            background = view.getBackground();
        }
        if (listView != null)
            if (item != null && item.equals(listView.getSelectObject())) {
                if (isSelectedObjectChange) {
                    isSelectedObjectChange = false;
                    listView.setSelection(position);
                }
                view.setBackgroundColor(Color.rgb(180, 180, 180));
            } else view.setBackground(background);

        // Runs after the background is set, so convert can override the row's look.
        convert(viewHolder, item, position);
        return view;
    }


    protected abstract void convert(ViewHolder helper, T item, int Position);

}
