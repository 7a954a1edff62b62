/*
 * Callbacks for a device search: its start, each found device's info, and a normal stop or a
 * cancellation.
 */
package com.mh.utils.bluetooth;

public interface OnDeviceSearchListenter {
    void onDeviceFounded(DeviceInfo info);
    void onSearchStarted();
    void onSearchStopped();
    void onSearchCanceled();
}
