package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/** Stand-in for BluetoothKit's response type (the library is not served). */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
