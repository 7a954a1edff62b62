/*
 * Shows found devices as rows with name, address and signal strength, and connects to one when its
 * enter button is pressed. A press stops the search, shows a progress dialog and starts a
 * 16-second timeout task, then registers a port listener and opens the device. A ComInit or
 * ComClose event cancels the timeout. If neither arrives in time, the task closes the dialog and
 * the port and shows a failure message. The context must be an Activity, because it is cast to one
 * for the dialogs and for finishing.
 */
package com.mh.utils.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bluetooth.AbsDevice;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.DeviceInfo;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.bluetooth.SerialPortEventArgs;
import com.mh.utils.bluetooth.SerialPortStauts;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.widget.TextImageButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class DeviceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceInfo> mDataList;

    public DeviceListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Copies the items into its own list and refreshes the view, so later changes to the caller's
     * list are not shown.
     */
    public void setDataList(List<DeviceInfo> infos) {
        mDataList.clear();
        mDataList.addAll(infos);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_item,
                    null, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.mac = convertView.findViewById(R.id.mac);
            holder.rssi = convertView.findViewById(R.id.rssi);
            holder.btnEnter = convertView.findViewById(R.id.btnEnter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DeviceInfo result = (DeviceInfo) getItem(position);

        holder.name.setText(result.getName());
        holder.mac.setText(result.mac);
        // %d accepts only integer types, so rssi must hold one or format throws.
        holder.rssi.setText(String.format("rssi: %d", result.rssi));
        // A new click listener is set on every bind, so a recycled row's button connects to the
        // device currently shown in it.
        holder.btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppSerialPort.instence().serial.stopSearch();
                ((Activity) mContext).getIntent();

                BaseApplication.showProgressDialog((Activity) mContext, StringUtils.getLangRes(R.string.txtConnectStateConnecting));
                //处理连接超时现象
                final Future future = Task.run(new Task<Object>() {
                    @Override
                    protected Object run(Object[] objects) throws Exception {
                        try {
                            // cancel(true) from the listener can interrupt this sleep; the
                            // isCancelled check then ends the task without closing the port or
                            // showing a message.
                            Thread.sleep(16000L);
                        } catch (InterruptedException e) {
                        }
                        if (this.future.isCancelled()) {
                            return null;
                        }
                        BaseApplication.closeProgressDialog((Activity) mContext);
                        AppSerialPort.instence().closePort();
                        BaseApplication.showMessage(StringUtils.getLangRes(R.string.txtConnectedFail));
                        return null;
                    }
                });

                // Registered before openBleDevice so that an early event is not missed. ComClose
                // or ComInit stops the timeout and unregisters the listener. Only ComInit shows the message
                // and finishes the activity with result 1.
                AppSerialPort.instence().registerEventListener(new OnSerialPortEventListener() {
                    @Override
                    public void onEvent(AbsDevice sender, SerialPortEventArgs e) {
                        if (e.status == SerialPortStauts.ComClose || e.status == SerialPortStauts.ComInit) {
                            future.cancel(true);
                            AppSerialPort.instence().unRegisterEventListener(this);
                            BaseApplication.closeProgressDialog((Activity) mContext);
                            if (e.status == SerialPortStauts.ComInit) {
                                BaseApplication.showMessage(e.message);
                                ((Activity) mContext).setResult(1);
                                ((Activity) mContext).finish();
                            }
                        }
                    }
                });
                AppSerialPort.instence().openBleDevice(result.mac, result.getName());

            }
        });
        return convertView;
    }


    private static class ViewHolder {
        TextView name;
        TextView mac;
        TextView rssi;
        TextImageButton btnEnter;
    }
}
