package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/** Stand-in for BluetoothKit's response type (the library is not served). */
public interface BleNotifyResponse {
    /** Whether the subscription took. */
    void onResponse(int code);

    void onNotify(UUID service, UUID character, byte[] value);
}
