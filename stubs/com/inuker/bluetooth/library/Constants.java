package com.inuker.bluetooth.library;

/** Stand-in for BluetoothKit's codes (the library is not served). */
public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    /** Reported to a BleConnectStatusListener. */
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
    /** Returned by getConnectStatus, as android.bluetooth.BluetoothProfile's states. */
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int STATUS_DEVICE_CONNECTED = 2;
}
