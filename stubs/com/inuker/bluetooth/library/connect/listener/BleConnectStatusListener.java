package com.inuker.bluetooth.library.connect.listener;

/** Stand-in for BluetoothKit's listener type (the library is not served). */
public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
