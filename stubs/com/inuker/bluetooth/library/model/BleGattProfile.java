package com.inuker.bluetooth.library.model;

/** Stand-in for BluetoothKit's GATT profile (the library is not served); no caller reads it. */
public class BleGattProfile {
}
