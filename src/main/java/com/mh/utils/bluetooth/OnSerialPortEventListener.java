/*
 * Callback that receives a device together with an event argument object describing a status
 * change or progress.
 */
package com.mh.utils.bluetooth;

public interface OnSerialPortEventListener {
    void onEvent(AbsDevice serialPort,SerialPortEventArgs args);
}
