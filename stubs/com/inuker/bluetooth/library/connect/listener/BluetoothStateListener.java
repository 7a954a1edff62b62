package com.inuker.bluetooth.library.connect.listener;

/** Stand-in for BluetoothKit's listener type (the library is not served). */
public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
