/*
 * Callback that is handed the device and the data each time that device delivers received bytes.
 */
package com.mh.utils.bluetooth;

public interface OnDataReceivedListener {
    void onReceived(AbsDevice device, ReceivedData data);
}
