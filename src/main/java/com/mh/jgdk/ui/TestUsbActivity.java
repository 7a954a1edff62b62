/*
 * Test screen for the USB serial link. It registers itself with the AppSerialPort singleton for
 * device events and received data, and offers three buttons to open the device, send a text
 * command, or send a single MachineStart pack. Events are shown as messages; received data is
 * ignored.
 */
package com.mh.jgdk.ui;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.bluetooth.AbsDevice;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.IPack;
import com.mh.utils.bluetooth.OnDataReceivedListener;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.bluetooth.PackCommand;
import com.mh.utils.bluetooth.ReceivedData;
import com.mh.utils.bluetooth.SerialPortEventArgs;
import com.mh.utils.bluetooth.SerialPortStauts;
import com.mh.utils.bluetooth.pack.CodeException;
import com.mh.utils.bluetooth.pack.Pack21;
import com.mh.utils.bluetooth.pack.PackBase;

public class TestUsbActivity extends BaseActivity implements OnSerialPortEventListener, OnDataReceivedListener {

    @BindView(R.id.btnOpen)
    Button btnOpen;
    @BindView(R.id.btnSend)
    Button btnSend;
    @BindView(R.id.btnSend2)
    Button btnSend2;

    @Override
    public int intiLayout() {
        return R.layout.activity_testusb;
    }

    @Override
    public void initView() {
        // Registration happens in initView, so events can arrive as soon as the screen is set up.
        AppSerialPort.instence().registerEventListener(this);
        AppSerialPort.instence().registerDataListener(this);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.btnOpen, R.id.btnSend, R.id.btnSend2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnOpen:
                AppSerialPort.instence().autoOpenUsbDevice();
                break;
            case R.id.btnSend:
                // Sends a fixed text command string.
                AppSerialPort.instence().send("G00 X50 Y60",false);
                break;
            case R.id.btnSend2:
                // Pack21 is the fallback. If CreateInstance throws CodeException, the fields below
                // are set on this Pack21 and it is still written.
                IPack pack = new Pack21();
                try {
                    pack = PackBase.CreateInstance(PackCommand.MachineStart);
                } catch (CodeException e) {
                    e.printStackTrace();
                }
                // Single-pack message: index 1 of 1, with command MachineStart.
                pack.Index = 1;
                pack.PackCount = 1;
                pack.Command = PackCommand.MachineStart;

                AppSerialPort.instence().writePack(pack);
                break;
        }
    }

    /**
     * Other statuses are ignored.
     */
    @Override
    public void onEvent(AbsDevice device, SerialPortEventArgs args) {
        // AutoFindCom: show its message; BluetoothOpen: opened
        if (args.status == SerialPortStauts.AutoFindCom) {
            MyApplication.showMessage(args.message);
        } else if (args.status == SerialPortStauts.BluetoothOpen) {
            MyApplication.showMessage("打开成功");
        }
    }

    /**
     * Required by OnDataReceivedListener; received data is discarded.
     */
    @Override
    public void onReceived(AbsDevice device, ReceivedData receivedData) {

    }
}
