/*
 * Drives an FTDI USB serial adapter through the D2xx library as an AbsDevice, with connMac holding
 * the adapter's serial number. getDevices lists the attached adapters by serial number. openDevice
 * opens and configures the chosen adapter and starts a background task that polls it every 50 ms
 * and passes received bytes to addReadBuffer. closeDevice cancels that task, closes the adapter
 * and posts the close events, and writebytes sends data directly. search and stopSearch do
 * nothing, because adapters come from getDevices.
 */
package com.mh.utils.bluetooth;

import android.content.Context;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;
import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

public class DeviceFT232 extends AbsDevice {
    /**
     * Names the adapter by its serial number instead of the address-based label that DeviceInfo
     * builds.
     */
    public static class DeviceInfoFT232 extends DeviceInfo {
        @Override
        public String getName() {
            return mac;
        }
    }
    static  D2xxManager mClient;

    /**
     * Stays null when getInstance throws, and creation is tried again on the next call.
     */
    private static D2xxManager getClient() {
        if (mClient == null) {
            try {
                mClient = D2xxManager.getInstance(context);
            } catch (D2xxManager.D2xxException e) {
                e.printStackTrace();
            }
        }
        return mClient;
    }

    static Context context = BaseApplication.getInstance();

    /**
     * Refreshes the context and creates the manager ahead of first use.
     */
    public static void init()
    {
        context = BaseApplication.getInstance();
        getClient();
    }

    @Override
    public boolean isOpen() {
        return StringUtils.isNullOrEmpty(this.connMac) ? false : this.ftDevice != null && this.ftDevice.isOpen();
    }

    FT_Device ftDevice = null;
    static List<DeviceInfo> devices = new ArrayList<>();

    /**
     * Rebuilds the shared static list on each call, so a list returned earlier changes too. id and
     * mac both hold the serial number that openDevice uses.
     */
    public static List<DeviceInfo> getDevices() {
        devices.clear();
        int numofdevices = getClient().createDeviceInfoList(context);
        for (int i = 0; i < numofdevices; i++) {
            D2xxManager.FtDeviceInfoListNode ftDeviceInfoListNode = getClient().getDeviceInfoListDetail(i);
            DeviceInfo devInfo = new DeviceInfoFT232();
            devInfo.id = ftDeviceInfoListNode.serialNumber;
            devInfo.mac = devInfo.id;
            devices.add(devInfo);
        }
        return devices;
    }

    @Override
    public void search(OnDeviceSearchListenter listenter) {
    }

    @Override
    public void stopSearch() {

    }

    @Override
    public void openDevice() {
        if (isOpen()) return;

        // Sets driver buffers and transfer size to 4096 bytes and the read timeout to 4000 ms.
        D2xxManager.DriverParameters param=new D2xxManager.DriverParameters();
        param.setBufferNumber(4096);
        param.setMaxBufferSize(4096);
        param.setMaxTransferSize(1024*4);
        param.setReadTimeout(4000);

        ftDevice = getClient().openBySerialNumber(context, connMac,param);

        // A failed open goes through closeDevice, so the disconnect events are still posted.
        if(ftDevice==null)
        {
            closeDevice();
            return;
        }

        ftDevice.resetDevice();
        ftDevice.setBaudRate(9600);
        ftDevice.setBitMode((byte)0,(byte)D2xxManager.FT_BITMODE_RESET);
        ftDevice.setFlowControl((short)D2xxManager.FT_FLOW_NONE,(byte)0x0b,(byte)0x0d);

        // Sets 8 data bits, with 0 for both the stop-bit and parity settings.
        ftDevice.setDataCharacteristics((byte)8, (byte)0, (byte)0);

        ftDevice.purge((byte)D2xxManager.FT_PURGE_TX);
        ftDevice.restartInTask();

        // If the adapter is not open after setup, no read task starts and no open events are
        // posted.
        if(ftDevice!=null){
            if(!isOpen())
            {
                return;
            }
        }

        {
            readTask=Task.run(new Task() {
                @Override
                protected Object run(Object[] args) throws Exception {
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

                    // readTask may not be assigned yet when this starts; cancel(true) interrupts
                    // the thread, which ends the loop.
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            Thread.sleep(50);//设置暂停的时间 50毫秒
                        } catch (InterruptedException e) {
                            break;
                        }

                        // Reads at most the 200 bytes that fit in bytes. With 350 queued, 200 are
                        // read now and 150 on the next poll 50 ms later.
                        synchronized (ftDevice) {
                            int iavailable = ftDevice.getQueueStatus();
                            if (iavailable > 0) {
                                if (iavailable > bytes.length) iavailable = bytes.length;
                                ftDevice.read(bytes, iavailable);
                                addReadBuffer(bytes,0,iavailable);
                            }
                        }
                    }
                    return null;
                }
            });
        }

        isCloseing=false;
        onSerialProtEvent(new SerialPortEventArgs(0,0,SerialPortStauts.ComChange));
        onSerialProtEvent(new SerialPortEventArgs(0,0,SerialPortStauts.ComOpen, StringUtils.getLangRes(R.string.txtConnectedSuccessFormat,connName)));
    }

    Future readTask=null;


    @Override
    public void closeDevice() {
        // Closing is flagged and polling is cancelled before the device is closed. The disconnect
        // events are posted also when opening failed, but not again for a device already closed:
        // ComClose calls closePort, which would come back here.
        isCloseing=true;
        if (ftDevice != null && readTask == null && !isOpen()) return;
        if (readTask != null) {
            readTask.cancel(true);
            readTask = null;
        }
        // stopInTask and close run only while the adapter is open, but the events below are posted
        // in either case.
        if (ftDevice != null&&isOpen()) {

            ftDevice.stopInTask();
            ftDevice.close();
        }
        onSerialProtEvent(new SerialPortEventArgs(0,0,SerialPortStauts.ComChange));
        onSerialProtEvent(new SerialPortEventArgs(0,0,SerialPortStauts.ComClose,StringUtils.getLangRes(R.string.txtConnectedDisconnectFormat,connName)));
    }

    /**
     * Receive buffer reused by every poll of the read task.
     */
    byte[] bytes=new byte[200];


    public void autoOpen() {
    }

    @Override
    protected synchronized void writebytes(byte[] bytes)
    {
        // Data is dropped when the port is not open. write may accept fewer bytes than asked, so
        // the rest is sent again from offset; for example, 500 bytes accepted as 256 and then 244
        // take two calls.
        if(!isOpen()) return ;
        int offset=0;
        while (offset<bytes.length){
            offset+= ftDevice.write(Arrays.copyOfRange(bytes, offset, bytes.length));
        }
    }
}
