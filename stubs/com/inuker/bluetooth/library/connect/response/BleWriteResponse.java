package com.inuker.bluetooth.library.connect.response;

/** Stand-in for BluetoothKit's response type (the library is not served). */
public interface BleWriteResponse {
    void onResponse(int code);
}
