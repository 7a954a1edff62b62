/*
 * Runs a request-and-reply link to a device over a byte stream. Subclasses supply the transport
 * (search, open, close, writebytes) and push incoming bytes into a shared buffer through
 * addReadBuffer. open starts a background reader thread that calls onNotifyAnsy again and again;
 * it uses ReadLine to cut the buffer into FA CE framed packets or, before version 60,
 * newline-ended text, and passes each result to the registered listeners on a separate task. write
 * sends a packet or string under waitWriteSyncLock, then blocks on waitReadReturnReset until the
 * reader thread matches a reply to waitPack and releases it, resending up to a retry limit. The
 * Lock fields coordinate these two threads, and reset replaces them all so that any blocked waiter
 * is freed.
 */
package com.mh.utils.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bluetooth.pack.CodeException;
import com.mh.utils.bluetooth.pack.PackBase;
import com.mh.utils.bluetooth.pack.RePackBase;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.ListSafe;
import com.mh.utils.utils.Lock;
import com.mh.utils.utils.LockSynchronized;
import com.mh.utils.utils.LogHelper;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.utils.ThreadTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public abstract class AbsDevice {
    /**
     * When true, write refuses string data and any packet whose Command is above
     * PackCommand.UpdateEnd, returning null. IsEnableWrite set to false blocks every write, and
     * open sets it back to true.
     */
    public boolean IsWriteAppModel = false;
    public boolean IsEnableWrite = true;
    //超时时间
    public long readTimeOut = 2000;
    /**
     * 连接的设备MAC
     */
    public String connMac = "";

    /**
     * 设备名称
     */
    public String connName = "";

    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    /**
     * Request code passed with every permission request, so this is the value the activity's
     * result callback receives.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * 请求权限
     *
     * @param activity
     */
    public boolean requestPermissions(Activity activity) {
        // Below Android M permissions are granted at install time, so this returns true at once.
        // Otherwise it collects each permission not yet granted and returns true only when none
        // are missing. If any are missing, it starts the asynchronous request and returns false,
        // so the caller must check again after the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> nopermistions = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                nopermistions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                nopermistions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                nopermistions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // Background location is only checked from API level 29 (SDK_INT above 28).
            if (Build.VERSION.SDK_INT > 28) {
                if (activity.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    nopermistions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
            }
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                nopermistions.add(Manifest.permission.CAMERA);
            }
            if (nopermistions.size() > 0) {
                activity.requestPermissions(nopermistions.toArray(new String[0]), REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    protected abstract void writebytes(byte[] data);

    //数据接收事件
    private Set<OnDataReceivedListener> dataReceivedListeners = new HashSet<>();
    //串口事件
    private Set<OnSerialPortEventListener> serialPortEventListeners = new HashSet<>();
    //是否正在关闭
    boolean isCloseing = true;
    public void search()
    {
        search(null);
    }
    public abstract void search(OnDeviceSearchListenter listenter);
    public abstract void stopSearch();
    /**
     * An open device is closed first, so calling open twice restarts cleanly. Stale bytes are
     * cleared and writes are re-enabled before the reader thread starts and openDevice runs.
     */
    public void open()
    {
        if(isOpen())
            close();
        readbuffer.clear();
        IsEnableWrite = true;
        //启动接收处理线程
        startProcessNotify();
        openDevice();
    }
    /**
     * closeDevice is called only when connMac is non-empty, but the reader thread is always
     * cancelled and the buffer cleared.
     */
    public void close()
    {
        if(!StringUtils.isNullOrEmpty(connMac))
            closeDevice();
        stopProcessNotify();
        readbuffer.clear();
    }
    public abstract boolean isOpen();
    protected abstract void openDevice();
    protected abstract void closeDevice();
    /**
     * Listeners live in a HashSet, so registering the same listener twice keeps a single entry.
     */
    public void registerDataListener(OnDataReceivedListener listener){
        dataReceivedListeners.add(listener);
    }
    public void unRegisterDataListener(OnDataReceivedListener listener){
        dataReceivedListeners.remove(listener);
    }
    public void registerEventListener(OnSerialPortEventListener listener){
        serialPortEventListeners.add(listener);
    }
    public void unRegisterEventListener(OnSerialPortEventListener listener){
        serialPortEventListeners.remove(listener);
    }
    /**
     * Iterates over a copy of the set, so a listener may register or unregister during its
     * callback without disturbing the loop.
     */
    protected void onSerialProtEvent(final SerialPortEventArgs args)
    {
        Linq.load(new ArrayList<>(serialPortEventListeners)).foreach(new ForeachFun<OnSerialPortEventListener>() {
            @Override
            protected void Run(OnSerialPortEventListener item) {
                item.onEvent(AbsDevice.this, args);
            }
        });
    }

    public void reset()
    {
        reset(true);
    }
    /**
     * Every lock is unlocked first so any thread blocked on the old instances is released; only
     * then are fresh locks created. Doing it the other way round would leave old waiters blocked
     * on objects nobody releases anymore. A released writer returns whatever ReadData holds.
     */
    public void reset(boolean clearBuffer)
    {
        waitReadReset.unlock();
        waitReadReturnReset.unlock();
        waitReadBufferNoDataReset.unlock();
        waitSendIdelReset.unlock();
        waitSendAllOver.unlock();
        waitWriteSyncLock.unlock();
        waitSendCodeManagerSyncLock.unlock();
        waitReadReset = new Lock("waitReadReset");
        waitReadReturnReset = new Lock("waitReadReturnReset");
        waitReadBufferNoDataReset = new Lock("waitReadBufferNoDataReset");
        waitSendIdelReset = new Lock("waitSendIdelReset");
        waitSendAllOver= new Lock("waitSendAllOver");
        waitWriteSyncLock = new LockSynchronized("waitWriteSyncLock");
        waitSendCodeManagerSyncLock = new LockSynchronized("waitSendCodeManagerSyncLock");
        if(clearBuffer)
            readbuffer.clear();
    }

    //region 发送
    //发送
    /**
     * 通过包对象发送
     *
     * @param data 包对象
     * @return 返回接收包
     */
    public IRePack write(IPack data) {
        // Waits for a reply, using readTimeOut as the timeout.
        return write(data, true);
    }
    public ReceivedData write(String data)
    {
        return write(data,  null);
    }
    public ReceivedData write(String data,Integer waitMillis)
    {
        return write(data,true,waitMillis);
    }
    public ReceivedData write(String data,boolean waitReply)
    {
        return write(data,waitReply,null);
    }
    /**
     * From CodeManager.Version 60 the string is wrapped in a command 0x0b packet with the next
     * RequestNo, and this branch always waits for a reply, building the result from the reply's
     * Data. Earlier versions send the string's raw bytes (platform default charset) and wait only
     * if waitReply is true.
     */
    public ReceivedData write(String data,boolean waitReply,Integer waitMillis)
    {
        if (CodeManager.Version >= 60) {
            try {
                IPack pack = PackBase.CreateInstance(0x0b);
                pack.Command = 0x0b;
                pack.RequestNo = CodeManager.requestNo++;
                pack.Data = data.getBytes();
                // Null when no matching reply arrived within the retries.
                IRePack reply = write(pack, true,waitMillis);
                if (reply == null)
                    return null;
                return new ReceivedData(reply.Data, true, reply);
            } catch (CodeException e) {
                e.printStackTrace();
                return null;
            }
        }
        return write(data.getBytes(), null, waitReply,waitMillis);
    }

    //写锁
    public LockSynchronized waitWriteSyncLock = new LockSynchronized("waitWriteSyncLock");
    public LockSynchronized waitSendCodeManagerSyncLock = new LockSynchronized("waitSendCodeManagerSyncLock");
    /**
     * waitReadReset gates the reader thread, which waits on it for up to 5000 ms before each
     * parse; ReadLineWithWait releases it. waitReadReturnReset is what the writer blocks on until
     * the reader releases it for a matched reply. waitReadBufferNoDataReset is released by the
     * reader once the buffer is drained, which WaitReadLine waits for.
     */
    public Lock waitReadReset = new Lock("waitReadReset");
    public Lock waitReadReturnReset = new Lock("waitReadReturnReset");
    public Lock waitReadBufferNoDataReset = new Lock("waitReadCompletedReset");
    public Lock waitSendIdelReset = new Lock("waitSendIdelReset");
    public Lock waitSendAllOver= new Lock("waitSendAllOver");
    /**
     * Ack and RequestNo of the last GcodeCompleted or GoHome packet, used by dataReceivedProcess
     * to drop repeats; both start at 0.
     */
    int ack_old = 0;
    int ack_requestno = 0;
    /**
     * A Command 0x80 is rewritten to command GcodeEnd with ack GcodeCompleted. From version 60, a
     * GcodeCompleted/GoHome packet with the same ack and RequestNo as the previous such packet is dropped, so a
     * duplicated reply reaches listeners only once.
     */
    void dataReceivedProcess(final ReceivedData data)
    {
        try {
            boolean is_same_data_ok= false;
            if(data.isPack) {
                if (data.RePack.Command == 0x80) {
                    data.RePack.Command = PackCommand.GcodeEnd;
                    data.RePack.Ack = PackCommandAck.GcodeCompleted;
                }
                if (data.RePack.Ack == PackCommandAck.GcodeCompleted || data.RePack.Ack == PackCommandAck.GoHome) {//当是0x80或，0x7f时，屏蔽掉相同的包
                    if (CodeManager.Version >= 60) {
                        if (ack_old == data.RePack.Ack && ack_requestno == data.RePack.RequestNo) {
                            is_same_data_ok = true;
                        }
                    }
                    // Stored for every such packet and at any version, so the check always
                    // compares with the immediately preceding one. Example at version 60: GoHome
                    // with RequestNo 5 twice in a row delivers only the first; GoHome 5 then
                    // GcodeCompleted 5 delivers both, since the acks differ.
                    ack_old = data.RePack.Ack;
                    ack_requestno = data.RePack.RequestNo;
                }
            }
            if(is_same_data_ok)
                return;

            // Each listener's exception is caught, so one failing listener does not stop the ones
            // after it.
            Linq.load(new ArrayList<OnDataReceivedListener>(dataReceivedListeners)).foreach(new ForeachFun<OnDataReceivedListener>() {
                @Override
                protected void Run(OnDataReceivedListener item) {
                    try {
                        item.onReceived(AbsDevice.this, data);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * The packet the current write waits for; the reader thread compares incoming replies with it.
     * Null when no packet is awaited.
     */
    private IPack waitPack = null;//等待的包
    /**
     * Set by the reader thread and read by the writer after waitReadReturnReset returns; null
     * means no reply.
     */
    private ReceivedData ReadData = null;//读取出的数据
    private ReceivedData write(byte[] bytes, IPack data, boolean isRead) {
        return write(bytes, data, isRead,null);
    }
    private ReceivedData write(byte[] bytes, IPack data, boolean isRead,Integer waitMillis) {
        // Default limit of 20 send attempts.
        return write(bytes, data, isRead,20,waitMillis);
    }
    /**
     * Static, so it affects every device: it corrupts first sends in write and drops replies in
     * ReadLine.
     */
    public static boolean isTestData =false;
    /**
     * Holds waitWriteSyncLock for the whole exchange, so only one request is in flight at a time.
     */
    private ReceivedData write(byte[] bytes, IPack data, boolean isRead,int maxretrycount,Integer waitMillis) {

        waitWriteSyncLock.lock();//锁定写定除其他处理
        // Per-attempt reply timeout. With the default 2000 ms and 20 attempts, a request that
        // never gets a reply blocks for roughly 40 s before giving up.
        ReadLineWithWaitTimeOut =(int)readTimeOut;
        if(waitMillis!=null) {
            ReadLineWithWaitTimeOut = waitMillis;
        }

        if((IsWriteAppModel && (data == null || data.Command > PackCommand.UpdateEnd)) || !IsEnableWrite) {
            waitWriteSyncLock.unlock();
            return null;
        }
        if (!isOpen()) {
            waitWriteSyncLock.unlock();
            return null;
        }
        // write refuses while isCloseing is true, which is its initial value.
        if (isCloseing) {
            waitWriteSyncLock.unlock();
            return null;
        }
        byte writeByte[] = bytes;
        try {
            if(!IsEnableWrite)
                return null;
            // Done once before the first attempt: waits up to 4000 ms for the reader to drain
            // earlier bytes, so they are not taken as this reply.
            if(isRead)
                WaitReadLine();//写前先清空
            int nretry=0;
            String strdata = "";
            ReceivedData ret= null;
            do {
                if (data != null) {
                    // RequestNo is assigned only once, so a resend keeps the same number. Example:
                    // with RequestNo 0 and CodeManager.requestNo 7, the pack gets 7, the counter
                    // becomes 8, and every retry resends 7. The frame is rebuilt each attempt
                    // because test mode may have cut writeByte.
                    if(data.RequestNo<=0) {
                        data.RequestNo = CodeManager.requestNo++;//如果自己没有制定值，自动生成一个
                    }
                    writeByte = data.ToArray();
                }
                strdata ="com: " + connName + "  发送" + (nretry > 0 ? " 重发【" + nretry + "】" : "") + ":" + StringUtils.toHexString(writeByte, " ") + "\r\n" + (data != null ? StringUtils.toJson(data) : "");
                //重发日志
                if(nretry > 0)
                    LogHelper.e("mhjgdkdatas serialport", strdata);
                else
                    LogHelper.v("mhjgdkdatas serialport",strdata);
                // Checked again on each attempt because the device may close during a reply wait.
                if (!isOpen()) {
                    //关闭了串口
                    waitWriteSyncLock.unlock();
                    return null;
                }
                if (isCloseing) {
                    //正在关闭
                    waitWriteSyncLock.unlock();
                    return null;
                }
                try {
                    // Test mode removes bytes from the first attempt (except FindCom) to force a
                    // resend.
                    if(isTestData && nretry < 1 && data != null && data.Command!=PackCommand.FindCom) {
                        int num = new Random(System.currentTimeMillis()).nextInt(100);
                        int index = new Random(System.currentTimeMillis()).nextInt(writeByte.length - 1);
                        Linq linq = Linq.load(writeByte, byte.class);

                        writeByte = linq.take(index - num - 1).union(linq.skip(index).toArray(new Byte[0])).toByteArray();
                        LogHelper.e("mhjgdkdatar serialport","接口测试中" + "  删除" + (num + 1) + "个数据" + index);
                    }else
                        LogHelper.d("mhjgdkdatar serialport", "接口测试中" + "  正常发送");
                    // The attempt is counted before writebytes, so a failed write still uses one
                    // up. The continue below jumps to the loop condition, which loops again while
                    // ret is null and isRead is true.
                    nretry++;//重发次数
                    writebytes(writeByte);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    //发送失败不等待回复，直接判断是否重发
                    // Once the attempts are used up, it ends below as a request with no reply.
                    if (nretry < maxretrycount)
                        continue;
                }
                // Without isRead the method returns null right after the first send.
                if (isRead) {
                    ret = ReadLineWithWait(data);
                    //正常返回
                    if (ret != null && data != null) {
                        // A reply is accepted only if its ack is OK and below 0x7f, its command
                        // matches, and its Index matches (FindCom is exempt from the Index
                        // check). This must stay identical to the match in onNotifyAnsy.
                        if (ret.RePack.getIsCommandAckOK() && (data.Index == ret.RePack.Index ||ret.RePack.Command==PackCommand.FindCom) && data.Command == ret.RePack.Command && ret.RePack.Ack < 0x7f) {
                            // From version 60 a plain RePackBase reply is accepted whatever its
                            // RequestNo. Subclass replies need a RequestNo at least waitPack's
                            // (which ReadLineWithWait set to data), which filters out replies to
                            // earlier requests.
                            if(CodeManager.Version >= 60) {
                                Class myclass = ret.RePack.getClass();
                                if(RePackBase.class == myclass) {
                                    data.ReInfo = ret.RePack;
                                    break;
                                }else
                                if(ret.RePack.RequestNo >= waitPack.RequestNo) {
                                    data.ReInfo = ret.RePack;
                                    break;
                                }
                            }else {
                                data.ReInfo = ret.RePack;
                                break;
                            }
                        }
                        //不正确就重新发送
                        ret = null;
                    }
                    // Once the limit is reached, an error ReceivedData with the resend message is
                    // passed to the listeners on this thread and null is returned.
                    if (ret == null && nretry >= maxretrycount) {
                        ReceivedData rd = new ReceivedData();
                        rd.isError = true;
                        rd.errorMessage = StringUtils.getLangRes(R.string.txtResendNTimesFormat, new String[]{"" + maxretrycount});
                        dataReceivedProcess(rd);
                        waitPack = null;
                        return ret;
                    }
                } else {
                    return null;
                }
                // Factory or test mode shows a message after each failed attempt.
                if (PublicInfo.isFactory() || isTestData)
                    BaseApplication.showMessage("通讯出错，正在重发(" + nretry + ")");
            } while (ret == null && isRead && !isCloseing);
            waitPack = null;
            return ret;
        } catch (Exception ex) {
            LogHelper.e("mhjgdkdatas serialport","send error  com: " + connName + "  cmd:" + StringUtils.toHexString(writeByte, ","  ));
            ex.printStackTrace();
        }
        finally {
            waitWriteSyncLock.unlock();
        }
        waitPack = null;
        return null;
    }

    /**
     * 通过包对象发送
     *
     * @param data   包对象
     * @param isRead 是否需要回复
     * @return
     */
    public IRePack write(IPack data, boolean isRead,Integer waitMillis) {
        // Passes null bytes so the frame is built from the pack. Only a parsed packet reply is
        // returned; text or no reply gives null.
        ReceivedData rd = write(null, data, isRead,waitMillis);
        if(rd != null) {
            if (rd.isPack) {
                return rd.RePack;
            }

        }
        return null;
    }
    /**
     * 通过包对象发送
     *
     * @param data   包对象
     * @param isRead 是否需要回复
     * @return
     */
    public IRePack write(IPack data, boolean isRead) {
        return write( data,  isRead,null);
    }
    /**
     * 等待外部数据返回的超时时间(毫秒)
     */
    int ReadLineWithWaitTimeOut =2000;
    /**
     * Waits up to 4000 ms for waitReadBufferNoDataReset, then calls enabled() on waitReadReset and
     * waitReadReturnReset before the send.
     */
    private void WaitReadLine() {
        waitReadBufferNoDataReset.lock(4000);//等待缓存中的数据处理完成，最长4000ms
        waitReadReset.enabled();//关闭等待读取信号
        waitReadReturnReset.enabled();
    }

    /**
     * waitPack is published and ReadData cleared before the reader is released. Otherwise a reply
     * could be compared with the previous request or picked up from a stale ReadData. The method
     * then blocks for up to ReadLineWithWaitTimeOut ms and returns null if nothing matched in that
     * time.
     */
    private ReceivedData ReadLineWithWait(IPack sendData) {
        waitPack = sendData;
        ReadData = null;
        waitReadReset.unlock();//释放
        waitReadReturnReset.lock(ReadLineWithWaitTimeOut);//等待返回命令
        return ReadData;
    }
    //endregion

    //region 接收
    //接收到的数据
    private ListSafe<Byte> readbuffer = new ListSafe<>(4096);

    protected void addReadBuffer(byte[] data) {
        addReadBuffer(data, 0, data.length);
    }

    /**
     * Copies length bytes starting at startIndex. Example: data of 10 bytes with startIndex 2 and
     * length 5 adds bytes 2 to 6.
     */
    protected void addReadBuffer(byte[] data, int startIndex, int length) {
        readbuffer.addAll(Linq.load(data, byte.class).skip(startIndex).take(length).toByteArray());
    }
    ThreadTask processNotifyThread=null;
    /**
     * Does nothing while a live reader thread exists. Otherwise it starts one at max priority that
     * polls every 10 ms and swallows exceptions, so the loop keeps running.
     */
    private void startProcessNotify() {
        if (processNotifyThread != null && !processNotifyThread.isCancelled())
            return;
        processNotifyThread = new ThreadTask(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // This thread's own task: after a reopen the field holds the new reader's.
                    if(((ThreadTask) Thread.currentThread()).isCancelled())
                        break;
                    try {
                        onNotifyAnsy();
                    } catch (Exception ex) {

                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {

                    }
                }
            }
        });
        processNotifyThread.setPriority(Thread.MAX_PRIORITY);
        processNotifyThread.start();
    }

    /**
     * cancel(true) marks the task cancelled; the loop checks this on each pass and exits.
     */
    private void stopProcessNotify() {
        if (processNotifyThread != null)
            processNotifyThread.cancel(true);
    }

    /**
     * Parses while the device is open and bytes remain. Before each parse it waits on
     * waitReadReset for at most 5000 ms, which ReadLineWithWait releases once waitPack is set.
     */
    private void onNotifyAnsy() {
        while (isOpen() && readbuffer.size() > 0) {
            waitReadReset.lock( 5000 );//锁定最大延时时间
            waitReadBufferNoDataReset.enabled();
            try {
                ReceivedData rd = ReadLine();
                if (rd != null) {
                    boolean complateRead = false;

                    if(rd != null) {
                        // A packet must match the same ack, command and Index rules as write; a
                        // text line counts only when no packet is awaited. Every result, matched
                        // or not, still goes to the listeners.
                        if(waitPack != null || rd.isPack) {
                            if (rd.isPack && waitPack != null && rd.RePack.Ack < 0x7f && waitPack.Command == rd.RePack.Command && (waitPack.Index == rd.RePack.Index || rd.RePack.Command==PackCommand.FindCom)) {
                                if (CodeManager.Version >= 60) {

                                    Class myclass = rd.RePack.getClass();
                                    if (RePackBase.class == myclass) {
                                        ReadData = rd;
                                        complateRead = true;
                                    } else if (rd.RePack.RequestNo >= waitPack.RequestNo) {
                                        ReadData = rd;
                                        complateRead = true;
                                    }
                                } else {
                                    ReadData = rd;
                                    complateRead = true;
                                }
                            }
                        }else {
                            ReadData = rd;
                            complateRead = true;
                        }
                    }
                    if (complateRead) {
                        // Wakes the writer blocked in ReadLineWithWait.
                        waitReadReturnReset.unlock();
                    }

                    // Listeners run on a separate task, so slow listeners do not hold up parsing.
                    Task.run(new Task() {
                        @Override
                        protected Object run(Object... objects) throws Exception {
                            dataReceivedProcess(rd);
                            return null;
                        }
                    }, rd);
                }
            } catch (Exception ignored) {
                // On a parse error the writer is released at once instead of waiting out its
                // timeout; it then sees whatever ReadData holds.
                waitReadReturnReset.unlock();
            }
        }
        // Reached when the buffer is empty or the device is closed; frees a writer waiting in
        // WaitReadLine.
        waitReadBufferNoDataReset.unlock();
    }

    int testReadCount=0;
    /**
     * True when fewer than len bytes are buffered, meaning ReadLine must wait for more. Example:
     * len 6 with 4 bytes buffered returns true.
     */
    private boolean waitReadBufferLength(int len)
    {
        if(len > readbuffer.size())
        {
            return true;
        }
        return false;
    }
    /**
     * Synchronized so that at most one thread at a time runs a parse and trims the buffer.
     */
    private synchronized ReceivedData ReadLine() {
        try {
            //读开头 FA CE 确认包头
            if (readbuffer.get(0) == (byte) 0xfa && readbuffer.get(1) == (byte) 0xce)//判断是否通讯包
            {
                //读最小长度
                if(waitReadBufferLength(6))
                    return null;
                int packlength;
                if(readbuffer.get(4) == 0x03)
                    packlength = 8;
                else
                    packlength = ((readbuffer.get(2) & 0xff) << 8) + (readbuffer.get(3) & 0xff);
                boolean isLengthOk = true;
                //新版本包头中另有两处包长，需与包长一致
                if (CodeManager.Version >= 60 && readbuffer.get(4) > 0x03) {
                    if(waitReadBufferLength(18))
                        return null;
                    if (packlength != ((readbuffer.get(14) & 0xff) << 8) + (readbuffer.get(15) & 0xff)
                            || packlength != ((readbuffer.get(16) & 0xff) << 8) + (readbuffer.get(17) & 0xff))
                        isLengthOk = false;
                }

                if(isLengthOk) {
                    //读开头和长度
                    if(waitReadBufferLength(packlength))
                        return null;
                    // The frame is copied first and removed from the buffer only after parsing.
                    final byte[] rd = Linq.load(readbuffer).take(packlength).toByteArray();
                    //解析出包
                    IRePack pack = null;
                    try {
                        pack = RePackBase.CreateInstance(rd[4]);
                        // A byte 4 with no packet class drops the whole frame.
                        if (pack == null) {
                            readbuffer.removeAll(0, packlength);
                            return null;
                        }
                        pack.SetData(rd);//设置包数据
                        readbuffer.removeAll(0, packlength);//复制出来然后再从缓存中脱去
                        //接口调试
                        if(isTestData && pack != null && (pack.Ack==PackCommandAck.GcodeCompleted || pack.Ack==PackCommandAck.GoHome)) {
                            testReadCount++;
                            if (testReadCount % 3 != 0) {
                                LogHelper.e("mhjgdkdatar serialport","接口测试中" + pack.Command + " " + pack.Ack);
                                throw new CodeException("接口测试中");
                            }
                        }
                        //显示日志
                        if (pack.Ack != PackCommandAck.SysStatus) {
                            //心跳不显示
                            LogHelper.d("mhjgdkdatar serialport","com: " + connName + "  接收:" + StringUtils.toHexString(rd, " ").toUpperCase() + "\r\n" + StringUtils.toJson(pack));
                        }
                    } catch (Exception ex) {
                        // An unparsable frame is logged and two leading bytes are removed, so the
                        // search moves on.
                        LogHelper.e("mhjgdkdatar serialport","com: " + connName + " 接收:" + StringUtils.toHexString(rd, " ").toUpperCase()+ "\r\n" + ex.getMessage());
                        //不过不是能识别的包 就把这两个字符也干掉，其他的不管了
                        readbuffer.removeAll(0, 2);//复制出来然后再从缓存中脱去
                        pack = null;
                    }
                    if (pack != null) {
                        return new ReceivedData(pack.Data, true, pack);
                    }
                    // Reached when no packet was produced; removes two leading bytes so the next
                    // pass starts past this header.
                    readbuffer.removeAll(0, 2);
                }
            }

            // Text lines are read only before version 60. The returned bytes run up to the 0x0A,
            // which is removed with them; CR and LF are stripped only from the logged string.
            // Example: "OK\r\n" returns the bytes of "OK\r".
            int endl = CodeManager.Version < 60? readbuffer.indexOf(Byte.valueOf((byte) 0x0a)):-1;
            if (endl >= 0)
            {
                byte[] bytes = Linq.load(readbuffer).take(endl).toByteArray();
                readbuffer.removeAll(0, endl + 1);
                String data = new String(bytes).replace("\n","").replace("\r","");
                LogHelper.d("mhjgdkdatar serialport","com: " + connName + " 接收:" + data);
                return new ReceivedData(bytes);
            }
            //在字符数据中如果包含了mh协议,说明前面的数据不全,用了mh协议了,把前面的数据去掉
            int mhheadindex = -1;
            // Searches from index 2 for a later FA CE header. The bytes before it are discarded,
            // so parsing restarts at that header on the next pass.
            for(int i =2;i< readbuffer.size()-1;i++)
                if (readbuffer.get(i) == (byte) 0xfa && readbuffer.get(i + 1) == (byte) 0xce) {
                    mhheadindex = i;
                    break;
                }
            if (mhheadindex >= 0) {
                LogHelper.e("mhjgdkdatar serialport", "com: " + connName + " 接收数据不全，去除数据1:" + StringUtils.toHexString(Linq.load(readbuffer).take(mhheadindex).toByteArray(), " "));
                if (mhheadindex > 0)
                    readbuffer.removeAll(0, mhheadindex);
                return null;
            }
            // More than 1000 bytes with no header or newline are all discarded.
            if (readbuffer.size() > 1000) {
                //没有找到命令信息，理论上不应该存在的，有排除吧
                LogHelper.e("mhjgdkdatar serialport","com: " + connName + " 接收数据不全，去除数据2:" + StringUtils.toHexString(Linq.load(readbuffer).take(readbuffer.size()).toByteArray(), " "));
                readbuffer.clear();
            }
            return null;
        }catch (Exception ex)
        {
            //解析异常时本次不返回数据
        }
        // A parse exception returns null, and the reader tries again on its next pass.
        return null;
    }

    //endregion

}
