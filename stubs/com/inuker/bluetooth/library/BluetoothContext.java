package com.inuker.bluetooth.library;

import android.content.Context;

/** Stand-in for BluetoothKit's context holder (the library is not served); it only keeps the context. */
public class BluetoothContext {
    private static Context context;

    public static void set(Context context) {
        BluetoothContext.context = context;
    }
}
