/*
 * Lets CommonAdapter reuse rows: get inflates a new row only when the list offers none, otherwise
 * takes the holder stored in the row's tag and records the new position. getView looks up each
 * child id once per row and caches it, so later binds skip findViewById.
 */
package com.mh.utils.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A row of CommonAdapter: the row view, made once and kept in its tag, and its child views by id.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row comes back as convertView.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int position, int layoutId) {
        // A reused convertView is assumed to carry a ViewHolder tag; one inflated elsewhere would
        // fail this cast.
        ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view type fails at the caller's assignment
        // with a ClassCastException.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        // Returns this so several setText calls can be chained.
        return this;
    }
}
