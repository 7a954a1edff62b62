/*
 * A ListView that keeps one selected row and its item, and hands vertical drags back to its
 * grandparent once the list cannot scroll further in the drag direction. Item taps,
 * setSelectObject and setSelectedRow all end in setSelectedRow, which stores the row and item,
 * invalidates the adapter so rows redraw, and then calls the outside listener. The view registers
 * itself as the base class's click listener in init, so a listener given through
 * setOnItemClickListener is kept in a field and called from there. A CommonAdapter set on the list
 * gets a back-reference to it, cleared when another adapter replaces it.
 */
package com.mh.utils.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.mh.utils.base.CommonAdapter;

public class ListView extends android.widget.ListView implements AdapterView.OnItemClickListener {

    private float lastY;

    private Object selectObject = null;
    private AdapterView.OnItemClickListener listener = null;

    public ListView(Context context) {
        super(context);
        init();
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The list needs a parent that has its own parent. On DOWN that grandparent is told not to
     * intercept, so the list sees the drag first. On MOVE, with lastY 300 and y 280 (finger moving
     * up) while the list is already at its end, interception is allowed again and false is
     * returned so the outer container scrolls. lastY is updated only for events that reach the
     * base class.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (lastY > event.getY()) {
                if (canScrollList(1) == false) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            } else if (event.getY() > lastY) {
                if (canScrollList(-1) == false) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            }
        }
        lastY = event.getY();
        return super.dispatchTouchEvent(event);
    }
    public Object getSelectObject() {
        return selectObject;
    }

    @Override
    @Nullable
    public Object getSelectedItem() {
        return getSelectObject();
    }

    /**
     * -1 means no row; getSelectedItemPosition reports this field instead of the base class's
     * selection.
     */
    int selectedRow = -1;

    @Override
    public int getSelectedItemPosition() {
        return selectedRow;
    }

    /**
     * Picks the first adapter item that equals() the object, scrolls to it and selects its row.
     * With no adapter only the field is stored. With no match, a CommonAdapter is flagged through
     * setSelectedObjectChange(true), and the row reset then sets selectObject back to null.
     */
    public void setSelectObject(Object selectObject) {
        this.selectObject = selectObject;
        if (selectObject == null) {
            this.setSelectedRow(-1);
            return;
        }
        Adapter adapter = this.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(selectObject)) {
                this.setSelection(i);
                this.setSelectedRow(i);
                return;
            }
        }
        if (adapter instanceof CommonAdapter) {
            ((CommonAdapter) adapter).setSelectedObjectChange(true);
        }
        this.setSelectedRow(-1);
    }


    /**
     * The old CommonAdapter's back-reference is cleared before the swap, so only the current
     * adapter points at this list.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if(getAdapter() instanceof CommonAdapter){
            ((CommonAdapter)getAdapter()).listView = null;
        }
        super.setAdapter(adapter);
        if(adapter instanceof CommonAdapter){
            ((CommonAdapter)adapter).listView = this;
        }
    }

    protected void init() {
        super.setOnItemClickListener(this);
    }

    @Override
    public void setOnItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A non-negative row must be within the adapter, and the adapter must be a BaseAdapter for the
     * cast. The listener then gets this view as both parent and view, with id 0, so it fires for
     * selections set in code as well as for taps.
     */
    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
        if (selectedRow < 0) {
            selectObject = null;
        } else {
            selectObject = this.getAdapter().getItem(selectedRow);
            ((BaseAdapter)this.getAdapter()).notifyDataSetInvalidated();
            if (listener != null)
                listener.onItemClick(this, this, selectedRow, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.setSelectedRow(position);
    }
}
