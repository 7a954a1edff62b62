/*
 * Connects to a Bluetooth LE device through the shared BluetoothClient and exposes it as an
 * AbsDevice serial port. search reports found devices to a listener, and openDevice registers the
 * adapter and connection listeners and then connects to connMac. When the connection comes up, the
 * listener requests a 512-byte MTU, subscribes to notifications on the RX characteristic and posts
 * ComChange and ComOpen. From then on, notified bytes go to addReadBuffer. Outgoing data passes
 * from writebytes to writeInChunks, which writes to the TX characteristic one chunk at a time and
 * waits for each write callback before sending the next chunk.
 */
package com.mh.utils.bluetooth;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.utils.Lock;
import com.mh.utils.utils.LockSynchronized;
import com.mh.utils.utils.LogHelper;
import com.mh.utils.utils.StringUtils;

import java.util.Arrays;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DEVICE_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

public class DeviceBle extends AbsDevice implements BleConnectResponse, BleNotifyResponse {
    /**
     * Notifications arrive on UUID_RX_CHARACTERISTIC and writes go to UUID_TX_CHARACTERISTIC; both
     * belong to UUID_SERVICE.
     */
    public static UUID
            UUID_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),
            UUID_RX_CHARACTERISTIC = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"),
            UUID_TX_CHARACTERISTIC =UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");


    static private BluetoothClient mClient;
    /**
     * Created on first use with the application instance and then shared by every DeviceBle.
     */
    public static BluetoothClient getClient()
    {
        if(mClient==null)mClient=new BluetoothClient(BaseApplication.getInstance());
        return mClient;
    }



    /**
     * Asks the client to switch Bluetooth on when it is off. The result is reported to registered
     * state listeners such as statelistener.
     */
    public static void init()
    {
        if(!getClient().isBluetoothOpened()){
            getClient().openBluetooth();
        }

    }

    /**
     * Turns adapter on/off changes into BluetoothOpen and BluetoothClose events. isCloseing is set
     * before the close event is posted, so handlers see the port as closing.
     */
    BluetoothStateListener statelistener=new BluetoothStateListener()
    {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed)
        {
            if(openOrClosed) {
                onSerialProtEvent(new SerialPortEventArgs(0,0,SerialPortStauts.BluetoothOpen));
            }else{
                isCloseing=true;
                onSerialProtEvent(new SerialPortEventArgs(0,0,SerialPortStauts.BluetoothClose));
            }
        }
    };
    BleConnectStatusListener connectStatusListener;

    {

        // Acts only on status changes for connMac; events for other addresses are ignored.
        connectStatusListener=new BleConnectStatusListener()
            {
                @Override
                public void onConnectStatusChanged(String mac, int status)
                {
                    if (connMac.equals(mac)) {
                        if (status == STATUS_CONNECTED) {
                            isCloseing=false;
                            // When the MTU is granted, the write payload becomes the MTU minus 3,
                            // so 512 gives 509 bytes. If the request fails, maxWriteLength keeps
                            // its current value, which is 20 by default.
                            getClient().requestMtu(connMac, 512, new BleMtuResponse() {
                                @Override
                                public void onResponse(int code, Integer data) {
                                    if (code == REQUEST_SUCCESS) {
                                        maxWriteLength=data - 3;
                                        LogHelper.e("mhjgdkbase serialport", "com: " + connName+"  设置MTU 512 返回 code:" + code + " data:" + data);
                                    }
                                }
                            });
                            getClient().notify(connMac, UUID_SERVICE, UUID_RX_CHARACTERISTIC, DeviceBle.this);

                            onSerialProtEvent(new SerialPortEventArgs(0,0,SerialPortStauts.ComChange));
                            onSerialProtEvent(new SerialPortEventArgs(0,0,SerialPortStauts.ComOpen,StringUtils.getLangRes(R.string.txtConnectedSuccessFormat,connName)));
                        } else if (status == STATUS_DISCONNECTED) {
                            // After a disconnect the listener removes itself, so it must be
                            // registered again before the next connection; openDevice does this on
                            // each call.
                            mClient.refreshCache(mac);
                            getClient().unregisterConnectStatusListener(connMac, connectStatusListener);
                            onSerialProtEvent(new SerialPortEventArgs(0,0,SerialPortStauts.ComChange));
                            onSerialProtEvent(new SerialPortEventArgs(0,0,SerialPortStauts.ComClose,StringUtils.getLangRes(R.string.txtConnectedDisconnectFormat,connName)));
                            reset();
                        }
                    }
                }
            };
    }

    @Override
    public boolean isOpen() {
        // Returns false when no address is set; otherwise it asks the client for the connection
        // status of connMac.
        return StringUtils.isNullOrEmpty(connMac) ? false : getClient().getConnectStatus(connMac) == STATUS_DEVICE_CONNECTED;
    }
    @Override
    public void search(final OnDeviceSearchListenter searchListener)
    {

        // Chains BLE scan tasks of 5000 ms each, with the first call given a repeat count of 2.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 2).searchBluetoothLeDevice(5000)
                .build();

        SearchResponse searchResponse=new SearchResponse(){
            @Override
            public void onSearchStarted() {
                if(searchListener!=null){ searchListener.onSearchStarted();}
            }

            @Override
            public void onDeviceFounded(SearchResult searchResultItem) {
                // Each result becomes a DeviceInfo with the advertised name as id, the address as
                // mac and its rssi. Results are dropped when no listener is given.
                if(searchListener!=null){
                    DeviceInfo device=new DeviceInfo();
                    device.id=searchResultItem.getName();
                    device.mac=searchResultItem.getAddress();
                    device.rssi=searchResultItem.rssi;
                    searchListener.onDeviceFounded(device);
                }
            }

            @Override
            public void onSearchStopped() {
                if(searchListener!=null){ searchListener.onSearchStopped();}
            }

            @Override
            public void onSearchCanceled() {
                if(searchListener!=null){ searchListener.onSearchCanceled();}
            }
        };

        getClient().search(request, searchResponse);
    }
    @Override
    public void stopSearch() {
        getClient().stopSearch();
    }

    @Override
    public void openDevice()
    {

        // Listeners are registered before connect so the connected status is not missed. The
        // connect result itself goes to onResponse(int, BleGattProfile), which does nothing;
        // success is handled by connectStatusListener.
        getClient().registerBluetoothStateListener(statelistener);
        getClient().registerConnectStatusListener(connMac, connectStatusListener);
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(5)   // 连接如果失败重试5次
                .setConnectTimeout(20000)   // 连接超时20s
                .setServiceDiscoverRetry(3) // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                .build();

        getClient().connect(connMac, options, this);
    }
    @Override
    public void closeDevice()
    {
        getClient().disconnect(connMac);
    }




    /**
     * Holds lockwritebytesBase for the whole message, so chunks of different messages do not
     * interleave. The single-element arrays let the write callback update the progress counters.
     * Example: 1000 bytes at maxWriteLength 509 go out as 509 then 491 bytes, while at 20 they
     * take 50 writes.
     */
    protected void writeInChunks(final byte[] message) {
        lockwritebytesBase.lock();
        final double startSeconds = System.currentTimeMillis() / 1000.0;

        final Integer[] writtenLength=new Integer[]{0};
        final int[] indexStart = {0};
        final int[] failCount = {0};
        // 按MTU分包发送，每包等待写入回调后再发下一包
        while (indexStart[0] < message.length) {

            final byte[] chunk = Arrays.copyOfRange(message, indexStart[0], Math.min(indexStart[0] + maxWriteLength, message.length));
            // Armed before the write, so a callback that comes before lock() below is not lost.
            writeAllowMinPack.enabled();
            getClient().write(connMac, UUID_SERVICE, UUID_TX_CHARACTERISTIC, chunk, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {

                    // A failed chunk does not advance indexStart, so the loop writes the same
                    // chunk again. A success resets failCount, and the sixth failure in a row ends
                    // the loop by moving indexStart to the end.
                    if (code == REQUEST_SUCCESS)
                    {
                        writtenLength[0] = writtenLength[0] + chunk.length;
                        indexStart[0] += chunk.length;
                        failCount[0] = 0;
                    }
                    else
                        {
                        failCount[0]++;
                    }

                    if (failCount[0] > 5)
                        {
                        LogHelper.e("mhjgdkbase serialport", "com: " + connName+"  发送其它一包发送5次出错");
                        indexStart[0]=message.length;//跳出
                    }

                    writeAllowMinPack.unlock();
                }
            });

            // Blocks until this chunk's callback calls unlock, so indexStart is read again only
            // after the callback has updated it.
            writeAllowMinPack.lock();
        }
        // Equal lengths mean every chunk succeeded; after the failure exit, writtenLength is
        // smaller than the message.
        if (message.length == writtenLength[0]) {
            LogHelper.d("mhjgdkbase serialport", "com: " + connName+"  发送成功长度"+writtenLength[0] + " MTU:+" + maxWriteLength + "  耗时(" + (System.currentTimeMillis() / 1000.0 - startSeconds) + ")");
        } else {
            LogHelper.e("mhjgdkbase serialport", "com: " + connName+"  发送失败长度: " +" 应"+ message.length + "实" + writtenLength[0] + " MTU:" + maxWriteLength + "   耗时(" + (System.currentTimeMillis() / 1000.0 - startSeconds) + ")");
        }

        // Only messages over 60 bytes show the timing. The elapsed time is rounded to whole
        // milliseconds, so 1.23456 s shows as 1.235.
        if (message.length > 60) {
            double elapsedMillis = Math.round((System.currentTimeMillis() / 1000.0 - startSeconds) * 1000.0);

            BaseApplication.showMessage("耗时(" + (elapsedMillis / 1000.0) + ") MTU:" + maxWriteLength);
        }
        lockwritebytesBase.unlock();
    }

    /**
     * Synchronized on the instance, in addition to the write lock taken inside writeInChunks.
     */
    @Override
    protected synchronized void writebytes(final byte[] bytes)
    {
            writeInChunks(bytes);
    }

    /**
     * Receives the result of the notify subscription made on connect; the result is not acted on.
     */
    @Override
    public void onResponse(int code)
    {
    }

    @Override
    public void onResponse(int code, BleGattProfile data)
    {
    }

    /**
     * Bytes per write until a granted MTU replaces the value.
     */
    int maxWriteLength=20;

    /**
     * Paces writeInChunks: it is armed before each write, released by the write callback and
     * waited on after the write call.
     */
    Lock writeAllowMinPack=new Lock("writeAllowMinPack");



    /**
     * Serializes whole messages in writeInChunks.
     */
    LockSynchronized lockwritebytesBase=new LockSynchronized("lockwritebytesBase");



    @Override
    public void onNotify(UUID service, UUID character, byte[] value) {
       // Every notified value is appended to the read buffer, whatever service or characteristic
       // it came from.
       addReadBuffer(value);
    }


}
