package com.mh.utils.ui;

import android.widget.ListView;

import com.mh.utils.R;
import com.mh.utils.adapters.DeviceListAdapter;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.DeviceInfo;
import com.mh.utils.bluetooth.OnDeviceSearchListenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the machines that a Bluetooth search finds. A row's button connects to its machine, and
 * the adapter closes this screen once the port is ready.
 */
public class SearchBlueToothActivity extends BaseActivity {
    ListView lvDevices;
    DeviceListAdapter adapter;
    /**
     * One entry per address: a machine heard again replaces its entry, with the new signal
     * strength.
     */
    List<DeviceInfo> devices = new ArrayList<>();

    @Override
    public int intiLayout() {
        return R.layout.activity_search_bluetooth;
    }

    @Override
    public void initView() {
        lvDevices = findViewById(R.id.lvDevices);
        adapter = new DeviceListAdapter(this);
        lvDevices.setAdapter(adapter);
    }

    /**
     * Results come on the radio's thread, so the list is changed on the UI thread.
     */
    @Override
    public void initData() {
        AppSerialPort.instence().search(new OnDeviceSearchListenter() {
            @Override
            public void onDeviceFounded(final DeviceInfo info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int i = 0;
                        while (i < devices.size() && !devices.get(i).mac.equals(info.mac)) i++;
                        if (i < devices.size()) {
                            devices.set(i, info);
                        } else {
                            devices.add(info);
                        }
                        adapter.setDataList(devices);
                    }
                });
            }

            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        AppSerialPort.instence().serial.stopSearch();
        super.onDestroy();
    }
}
