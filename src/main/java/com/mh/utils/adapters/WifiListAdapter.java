/*
 * Inflates wifi_list_item rows and fills each from the WifiBean at its position; taps and long
 * presses on a row go to two optional listeners of one interface, each given the row view, the
 * position and the bean.
 */
package com.mh.utils.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.utils.R;
import com.mh.utils.bean.WifiBean;
import com.mh.utils.utils.StringUtils;

import java.util.List;

/**
 * Rows of Wi-Fi networks: name, state and signal level. The list is the caller's own, not a copy,
 * so the caller changes it and then calls notifyDataSetChanged.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.MyViewHolder> {

    private Context mContext;
    private List<WifiBean> resultList;
    /**
     * Both listeners may stay null; each handler checks before calling.
     */
    private onItemClickListener mOnItemClickListener;
    private onItemClickListener mOnLongClickListener;

    public WifiListAdapter(Context context, List<WifiBean> resultList) {
        mContext = context;
        this.resultList = resultList;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnLongClickListener(onItemClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.wifi_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final WifiBean bean = resultList.get(position);
        holder.tvItemWifiName.setText(bean.getWifiName());
        holder.tvItemWifiStatus.setText(bean.getState());
        // The signal level string is inserted into the localized txtWifiLevel format.
        holder.tvItemWifiLevel.setText(StringUtils.getLangRes(mContext, R.string.txtWifiLevel, bean.getLevel()));
        // Handlers are set again on every bind because rows are reused; each one captures the
        // position and bean of its latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(view, position, bean);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnLongClickListener != null)
                    mOnLongClickListener.onItemClick(view, position, bean);
                // Returning true consumes the long press even without a listener, so no tap
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so it must not change size without a later notify
        // call.
        return resultList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemWifiName;
        TextView tvItemWifiStatus;
        TextView tvItemWifiLevel;

        MyViewHolder(View itemView) {
            super(itemView);
            tvItemWifiName = itemView.findViewById(R.id.tvItemWifiName);
            tvItemWifiStatus = itemView.findViewById(R.id.tvItemWifiStatus);
            tvItemWifiLevel = itemView.findViewById(R.id.tvItemWifiLevel);
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position, Object data);
    }
}
