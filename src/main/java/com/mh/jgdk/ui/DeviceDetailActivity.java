/*
 * Shows a live exchange with one serial-port device. onCreate reads the device's MAC and name from
 * the launching Intent, registers an event listener and a data listener with the shared
 * AppSerialPort, then asks it to open the device. Both listeners only post messages to handler, so
 * every view change happens on the thread that created the activity. Message 0 appends received
 * bytes as hex to tvMsg, and message 1 reports the open or close status and switches btnSend.
 * Clicking btnSend sends the lines of tvSend, and onDestroy unregisters both listeners.
 */
package com.mh.jgdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mh.jgdk.R;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.bluetooth.AbsDevice;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.CodeManager;
import com.mh.utils.bluetooth.OnDataReceivedListener;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.bluetooth.ReceivedData;
import com.mh.utils.bluetooth.SerialPortEventArgs;
import com.mh.utils.bluetooth.SerialPortStauts;
import com.mh.utils.bluetooth.pack.CodeException;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class DeviceDetailActivity extends BaseActivity {
    @BindView(R.id.tvMsg)
    EditText  tvMsg;
    @BindView(R.id.tvSend)
    EditText  tvSend;
    @BindView(R.id.btnSend)
    Button    btnSend;
    /**
     * Built in a field initializer with no Looper argument, so it binds to the looper of the
     * thread that constructs the activity; returning false lets Handler.handleMessage run
     * afterwards, which does nothing here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {//收到数据
                String[] lines = tvMsg.getText().toString().split("\n");
                // "hh" is a 12-hour clock with no AM/PM marker. Skipping lines.length - 3 keeps the
                // last three old lines plus the new one: with 10 old lines, skip(7) leaves four.
                String str = Linq.load(lines).union(new String[] {new SimpleDateFormat("hh:mm:ss").format(new Date(System.currentTimeMillis())) + "  " + msg.obj})
                        .skip(lines.length - 3).joinString("\n");
                tvMsg.setText(str);
            } else if (msg.what == 1) {//串口事件
                if (msg.arg1 == SerialPortStauts.ComOpen) {//串口打开成功
                    ToastUtils.showToast(DeviceDetailActivity.this, msg.obj + "");
                    btnSend.setEnabled(true);
                    btnSend.setText("\u53d1\u9001");
                } else if (msg.arg1 == SerialPortStauts.ComClose) {
                    ToastUtils.showToast(DeviceDetailActivity.this, msg.obj + "");
                    // On close only the label changes; the button keeps whatever enabled state it
                    // had.
                    btnSend.setText("\u8fde\u63a5\u65ad\u5f00");
                }
            }
            return false;
        }
    });
    String connMac = "";
    String connName = "";
    OnSerialPortEventListener eventListener;
    OnDataReceivedListener dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate and before the views below are touched; it fills tvMsg,
        // tvSend and btnSend.
        ButterKnife.bind(this);
        // The button stays disabled until an event with status ComOpen arrives.
        btnSend.setEnabled(false);
        btnSend.setText("\u8fde\u63a5\u4e2d...");
        tvMsg.setSingleLine(false);
        // getStringExtra gives null for a missing extra, replacing the empty-string defaults
        // above.
        connMac = getIntent().getStringExtra("connMac");
        connName = getIntent().getStringExtra("connName");
        // Both listeners are registered before openBleDevice, so events raised while opening reach
        // the handler. onDestroy removes them.
        AppSerialPort.instence().registerEventListener(eventListener = new OnSerialPortEventListener() {
            @Override
            public void onEvent(AbsDevice device, SerialPortEventArgs args) {
                // Message 1 carries the event status in arg1, which the handler checks against
                // ComOpen and ComClose.
                handler.sendMessage(Message.obtain(handler, 1, args.status, 0, args.message));
            }
        });

        AppSerialPort.instence().registerDataListener(dataListener = new OnDataReceivedListener() {
            @Override
            public void onReceived(AbsDevice device, ReceivedData data) {
                // The payload travels as a hex string joined by spaces, so the handler never needs
                // the ReceivedData object itself.
                handler.sendMessage(Message.obtain(handler, 0, StringUtils.toHexString(data.bytes, " ")));
            }
        });
        AppSerialPort.instence().openBleDevice(connMac, connName);
    }

    @Override
    public void initView() {
        isShowBluetoothView = true;
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_device_detail;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same instances saved in onCreate; messages already queued on handler are
        // not removed and can still run.
        AppSerialPort.instence().unRegisterEventListener(eventListener);
        AppSerialPort.instence().unRegisterDataListener(dataListener);
        super.onDestroy();
    }

    @Override
    public void initData() {
    }

    @OnClick({R.id.btnSend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSend:
                try {
                    // Each line of tvSend becomes one entry of the list handed to CodeManager; a
                    // CodeException is only printed, and nothing is shown to the user.
                    AppSerialPort.instence().send(new CodeManager(Arrays.asList(tvSend.getText().toString().split("\n")), true));
                } catch (CodeException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
