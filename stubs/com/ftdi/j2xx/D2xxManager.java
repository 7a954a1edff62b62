package com.ftdi.j2xx;

import android.content.Context;

import standin.Engraver;

/**
 * Stand-in for FTDI's D2xx driver (the library is not served, and a USB port is a device). The one
 * FT232 on the bus is the engraver stand-in, standin.Engraver, with serial number Engraver.SERIAL.
 */
public class D2xxManager {
    public static final int FT_BITMODE_RESET = 0;
    public static final int FT_FLOW_NONE = 0;
    public static final int FT_PURGE_TX = 2;
    private static D2xxManager instance;

    public static class D2xxException extends Exception {
    }

    /** Buffer sizes and the read timeout; the stand-in's queue is unbounded and reads never wait. */
    public static class DriverParameters {
        public void setBufferNumber(int number) {
        }

        public void setMaxBufferSize(int size) {
        }

        public void setMaxTransferSize(int size) {
        }

        public void setReadTimeout(int millis) {
        }
    }

    public static class FtDeviceInfoListNode {
        public String serialNumber;
    }

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (instance == null) instance = new D2xxManager();
        return instance;
    }

    public int createDeviceInfoList(Context context) {
        return 1;
    }

    public FtDeviceInfoListNode getDeviceInfoListDetail(int index) {
        FtDeviceInfoListNode node = new FtDeviceInfoListNode();
        node.serialNumber = Engraver.SERIAL;
        return node;
    }

    public FT_Device openBySerialNumber(Context context, String serialNumber, DriverParameters parameters) {
        return Engraver.SERIAL.equals(serialNumber) ? new FT_Device(Engraver.get()) : null;
    }
}
