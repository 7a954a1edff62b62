/*
 * Reacts to USB attach and detach broadcasts by comparing the attached FTDI adapters with the port
 * held by AppSerialPort. If an attach does not match an open port, any non-FT232 port is closed.
 * Then, after a 3-second wait on a background task, autoOpenUsbDevice is called.
 */
package com.mh.utils.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.LogHelper;
import com.mh.utils.utils.Task;

import java.util.List;

public class FT232Receiver extends BroadcastReceiver {
    // Handles USB attach/detach broadcasts for FT232 devices.
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED) ||
                action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
            // The adapter list is refreshed for both actions before any decision is made.
            List<DeviceInfo> devices = DeviceFT232.getDevices();
            // A reopen is needed when there is no port, the port is closed, or no listed adapter
            // has its connMac. The all check runs only when the first two tests fail, so serial is
            // not null at that point.
            if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                //打开串口
                if (AppSerialPort.instence().serial == null ||  !AppSerialPort.instence().isOpen() ||
                        Linq.load(devices).all(new WhereFun<DeviceInfo>() {
                            @Override
                            protected boolean isMatch(DeviceInfo item) {
                                return !item.mac.equals(AppSerialPort.instence().serial.connMac);
                            }
                        }))
                {
                    // An FT232 port is not closed here; any other port type is closed before the
                    // reopen.
                    if(!(AppSerialPort.instence().serial instanceof DeviceFT232)) {
                        AppSerialPort.instence().closePort();
                    }
                    Task.run(new Runnable() {
                        @Override
                        public void run() {
                            LogHelper.d("mhjgdkopen", "serialport: FT232Receiver");
                            try {
                                // The wait runs off the broadcast thread, and an interrupt only
                                // cuts it short.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                            }
                            AppSerialPort.instence().autoOpenUsbDevice();
                        }
                    });
                }
            } else if (AppSerialPort.instence().serial != null && Linq.load(devices).all(new WhereFun<DeviceInfo>() {
                @Override
                protected boolean isMatch(DeviceInfo item) {
                    return !item.mac.equals(AppSerialPort.instence().serial.connMac);
                }
            }) &&AppSerialPort.instence().serial instanceof DeviceFT232) {
                AppSerialPort.instence().closePort();
            }
        }
    }
}
