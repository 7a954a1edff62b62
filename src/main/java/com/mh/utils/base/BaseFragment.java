package com.mh.utils.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.mh.utils.bluetooth.AbsDevice;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.bluetooth.SerialPortEventArgs;
import com.mh.utils.bluetooth.SerialPortStauts;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.widget.Hand;

/**
 * Base for the main screen's tabs. A subclass supplies the layout (setView, 0 for none) and the
 * view setup (init, run after the ButterKnife binding). When init sets isShowBluetoothView, the
 * Bluetooth banner shows over the tab while the port is closed, as on BaseActivity (phones only).
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected boolean isShowBluetoothView = false;
    private FrameLayout bannerFrame;
    private View connView;
    private final Hand hand = new Hand();

    protected abstract int setView();

    protected abstract void init(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = setView();
        rootView = layout == 0 ? new FrameLayout(getActivity())
                : inflater.inflate(BaseApplication.getInstance().getPadResId(layout), container, false);
        ButterKnife.bind(this, rootView);
        init(rootView);
        if (!isShowBluetoothView || PublicInfo.isPad()) return rootView;
        bannerFrame = new FrameLayout(getActivity());
        bannerFrame.addView(rootView);
        AppSerialPort.instence().registerEventListener(onSerialPortEventListener);
        bluetoothConnection(AppSerialPort.instence().isOpen());
        return bannerFrame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppSerialPort.instence().unRegisterEventListener(onSerialPortEventListener);
    }

    private final OnSerialPortEventListener onSerialPortEventListener = new OnSerialPortEventListener() {
        @Override
        public void onEvent(AbsDevice device, final SerialPortEventArgs args) {
            // ComInit: connected, ComClose: disconnected
            hand.run(new Hand.Runnable() {
                @Override
                public void run(Hand hand, Object data) {
                    if (args.status == SerialPortStauts.ComInit) bluetoothConnection(true);
                    else if (args.status == SerialPortStauts.ComClose) bluetoothConnection(false);
                }
            });
        }
    };

    /** true removes the banner, false shows it 60dp from the right and 40dp from the bottom. */
    private void bluetoothConnection(boolean isConn) {
        if (connView != null) bannerFrame.removeView(connView);
        connView = null;
        if (isConn || getActivity() == null) return;
        connView = BaseActivity.addBluetoothBanner(getActivity(), bannerFrame);
    }
}
