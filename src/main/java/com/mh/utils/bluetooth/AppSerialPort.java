/*
 * Keeps one shared connection to a GRBL-style controller and turns its traffic into events. The
 * open methods connect a device. A device that answers FindCom is swapped into serial, and the
 * open code then runs the start-up exchange. initPort forwards that device's data and events to
 * this class's own listener sets. Those listeners parse banners, $ settings, status reports and
 * errors into the static fields, PublicInfo and the position fields. The send methods queue packs
 * or GCode lines on the current device and report progress and completion through
 * onSerialProtEvent.
 */
package com.mh.utils.bluetooth;

import android.app.Activity;

import com.mh.utils.R;
import com.mh.utils.bluetooth.pack.CodeException;
import com.mh.utils.bluetooth.pack.Pack21;
import com.mh.utils.bluetooth.pack.PackBase;
import com.mh.utils.utils.ErrorMessage;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.LogHelper;
import com.mh.utils.utils.PointMM;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.utils.Task;
import com.mh.utils.widget.Hand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 串口管理类  单例模式
 */
public class AppSerialPort {
    /**
     * Grbl 参数
     */
    public static String cpuid = "";
    /**
     * handleRX_Reset fills cpuid, cpuidLimit and isLimit from the banner, and a $193 setting fills
     * limit. initPort's event listener clears cpuid, isLimit and limit on status 7 or 8, but does
     * not clear cpuidLimit.
     */
    public static String cpuidLimit = "";
    public static boolean isLimit;
    public static String limit = "";

    /**
     * The index in this array is the state number that parseStatus returns, so "Hold" maps to 2
     * and "Alarm" to 4. Reordering it changes every state number raised with grblStateChange.
     */
    static String[] statusConvert = {"Idle", "Run", "Hold", "Jog", "Alarm", "Door", "Check", "Home", "Sleep", "Probe"};

     /**
     * 是否已经复位
     */
    public static boolean isAlreadyReset = false;

    /**
     * 龙门架位置 y为靠近。X为左右
     */
    public PointMM posWorld;
    /**
     * 机器坐标 y为靠近。X为左右
     */
    public PointMM posMachine;
    /**
     * grblReset and the status 7/8 handler set this to -1; otherwise it holds the last value from
     * parseStatus. handleRX_Status compares against it to decide whether to raise grblStateChange.
     */
    public int grblState = -1;

    /**
     * A snapshot of posWorld from the last grblStateChange, used to detect movement while idle.
     */
    private PointMM posWorldOld = null;
    /**
     * Chooses the status-report format in handleRX_Status: comma-separated when true,
     * pipe-separated when false. handleRX_Reset sets it from "grbl 0" or "grbl 1" in the banner; a
     * banner with neither leaves it unchanged.
     */
    private boolean isGrblVers0 = true;

    /**
     * The single instance, created lazily by instence().
     */
    static AppSerialPort instence;
    /**
     * The device that every send and poll goes to. It starts as an unopened BLE device, and
     * openDevice replaces it with the device that answered FindCom. A send loop stops when this
     * field changes.
     */
    public AbsDevice serial = new DeviceBle();
    private boolean isAutoOpenCom = false;

    public boolean isOpen() {
        return serial.isOpen();
    }

    /**
     * sendCuting sets this, and OnDataReceivedEvent clears it on a GcodeCompleted ack. It is
     * copied into every event and data object dispatched. While it is true, initPort's listener
     * does not forward the reset banner.
     */
    public boolean isCuting = false;

    /**
     * Holds the CodeManager most recently started by send(CodeManager). It is only assigned here;
     * the batch listener uses its own captured reference.
     */
    private CodeManager codes = null;
    /**
     * All parsing from SerialPort_OnDataReceived is handed to this Hand object.
     */
    Hand hand = new Hand();

    /**
     * Creates the instance on the first call, and every later call returns the same object, so the
     * listeners the constructor registers exist only once.
     */
    public static AppSerialPort instence() {
        if (instence == null)
            instence = new AppSerialPort();
        return instence;
    }

    /**
     * The data listener only receives what OnDataReceivedEvent dispatches, which initPort's device
     * listener feeds. The event listener hears every onSerialProtEvent, including a
     * MachineStartComplete raised during openDevice.
     */
    private AppSerialPort() {
        // 绑定数据接收事件。数据解析后抛出事件
        registerDataListener(new OnDataReceivedListener() {
            public void onReceived(AbsDevice device, ReceivedData e) {
                SerialPort_OnDataReceived(device, e);
            }
        });
        // 串口事件处理：机器启动完毕后开始状态查询
        registerEventListener(new OnSerialPortEventListener() {
            @Override
            public void onEvent(AbsDevice device, SerialPortEventArgs e) {
                // MachineStartComplete starts the status-polling loop.
                if (e.status == SerialPortStauts.MachineStartComplete)
                    initTimer();
            }
        });
    }

    public boolean requestPermissions(Activity activity) {
        return serial.requestPermissions(activity);
    }

    //region open
    // <editor-fold defaultstate="collapsed" desc="串口操作 search">

    public static void init() {
        // Delegates to DeviceBle's static init; no device is opened here.
        DeviceBle.init();
    }

    public void search() {
        search(null);
    }

    /**
     * Searches through the device currently held in serial; a null listener is passed on unchanged
     * by search().
     */
    public void search(OnDeviceSearchListenter listenter) {
        serial.search(listenter);
    }

    public String getName() {
        return serial.connName;
    }

    public String getMac() {
        return serial.connMac;
    }

    /**
     * 自动打开串口设备，仅在平板上执行
     */
    public synchronized void autoOpenUsbDevice() {
        // On anything but a pad, nothing is opened and no event is raised.
        if (!PublicInfo.isPad()) {
            return;
        }
        // If the current device is already open, the success events are raised again for it and no
        // new connection is tried.
        if (serial.isOpen()) {
            onSerialProtEvent(new SerialPortEventArgs(0, 0
                    , SerialPortStauts.ComOpen));
            onSerialProtEvent(new SerialPortEventArgs(0, 0
                    , SerialPortStauts.ComInit
                    , StringUtils.getLangRes(R.string.txtConnectedSuccessFormat, serial.connMac)));
            onSerialProtEvent(new SerialPortEventArgs(0, 0
                    , SerialPortStauts.AutoFindCom
                    , StringUtils.getLangRes(R.string.txtConnectedSuccessFormat, serial.connMac)));
            return;
        }
        isAutoOpenCom = true;
        // Each listed FT232 device gets its own device object and listener, at matching indexes in
        // ds and deviceOpenListeners, so the second loop can pair them by index.
        List<DeviceInfo> devices = DeviceFT232.getDevices();
        List<DeviceOpenListener> deviceOpenListeners = new ArrayList<>();
        List<AbsDevice> ds = new ArrayList<>();
        onSerialProtEvent(new SerialPortEventArgs(0, 0
                , SerialPortStauts.AutoFindCom
                , StringUtils.getLangRes(R.string.txtConnectingAuto)));
        final boolean[] isFind = {false};
        for (int i = 0; i < devices.size(); i++) {
            // This local shadows the serial field. The field is only replaced later, by
            // openDevice, when this device answers FindCom.
            final AbsDevice serial = new DeviceFT232();

            serial.connMac = devices.get(i).mac;
            serial.connName = devices.get(i).getName();
            ds.add(serial);
            deviceOpenListeners.add(new DeviceOpenListener() {
                @Override
                public void connectChanged(boolean isOpen) {
                    if (isOpen) {
                        onSerialProtEvent(new SerialPortEventArgs(0, 0
                                , SerialPortStauts.ComOpen
                                , StringUtils.getLangRes(R.string.txtConnectedSuccessFormat, serial.connName)));
                        onSerialProtEvent(new SerialPortEventArgs(0, 0
                                , SerialPortStauts.AutoFindCom
                                , StringUtils.getLangRes(R.string.txtConnectedSuccessFormat, serial.connName)));
                        // The first device to open moves every listener still connecting or
                        // unstarted to cancel. openDevice checks for connecting before taking over
                        // a device, so those other devices close themselves instead of replacing
                        // serial.
                        Linq.load(deviceOpenListeners).foreach(new ForeachFun<DeviceOpenListener>() {
                            @Override
                            protected void Run(DeviceOpenListener item) {
                                if (item.state == OpenState.connecting || item.state == OpenState.none) {
                                    item.state = OpenState.cancel;
                                }
                            }
                        });
                    } else {
                        // The failure text is raised each time a device reports closed while any
                        // listener is in failure, timeout or cancel. Listeners that are still
                        // connecting do not hold it back.
                        if (Linq.load(deviceOpenListeners).any(
                                new WhereFun<DeviceOpenListener>() {
                                    @Override
                                    protected boolean isMatch(DeviceOpenListener item) {
                                        return item.state != OpenState.success
                                                && item.state != OpenState.connecting
                                                && item.state != OpenState.none;
                                    }
                                })) {
                            onSerialProtEvent(new SerialPortEventArgs(0, 0
                                    , SerialPortStauts.AutoFindCom
                                    , StringUtils.getLangRes(R.string.txtConnectedAutoFail)));
                        }
                    }
                }
            });
        }
        // All listeners exist before any open starts, so the cancel sweep run by an early success
        // already sees every device.
        for (int i = 0; i < devices.size(); i++) {
            openDevice(ds.get(i), deviceOpenListeners.get(i));
        }
    }

    /**
     * Connects the BLE device with the given address. Any other open device is closed first; the
     * same address only re-raises the success events.
     */
    public synchronized void openBleDevice(final String mac, final String name) {
        if (serial.isOpen()) {
            if (serial.connMac.equals(mac)) {
                onSerialProtEvent(new SerialPortEventArgs(0, 0
                        , SerialPortStauts.ComOpen));
                onSerialProtEvent(new SerialPortEventArgs(0, 0
                        , SerialPortStauts.ComInit
                        , StringUtils.getLangRes(R.string.txtConnectedSuccessFormat, name)));
                onSerialProtEvent(new SerialPortEventArgs(0, 0
                        , SerialPortStauts.AutoFindCom
                        , StringUtils.getLangRes(R.string.txtConnectedSuccessFormat, serial.connName)));
                return;
            } else {
                // A different address closes the current device first. serial keeps pointing at
                // the closed device until the new one answers FindCom.
                serial.close();
            }
        }
        isAutoOpenCom = true;
        // A new device object is built even for an address that was just closed; serial is only
        // replaced when this one answers FindCom in openDevice.
        final AbsDevice serial = new DeviceBle();
        serial.connMac = mac;
        serial.connName = name;
        onSerialProtEvent(new SerialPortEventArgs(0, 0
                , SerialPortStauts.AutoFindCom
                , StringUtils.getLangRes(R.string.txtConnectingAuto, serial.connName)));
        // Only one device is tried, so there is no cancel sweep. On failure or timeout, ComOpen is
        // raised with the disconnect text.
        openDevice(serial, new DeviceOpenListener() {
            @Override
            public void connectChanged(boolean isOpen) {
                if (isOpen) {
                    onSerialProtEvent(new SerialPortEventArgs(0, 0
                            , SerialPortStauts.ComOpen
                            , StringUtils.getLangRes(R.string.txtConnectedSuccessFormat, serial.connName)));
                    onSerialProtEvent(new SerialPortEventArgs(0, 0
                            , SerialPortStauts.AutoFindCom
                            , StringUtils.getLangRes(R.string.txtConnectedSuccessFormat, serial.connName)));
                } else {
                    onSerialProtEvent(new SerialPortEventArgs(0, 0
                            , SerialPortStauts.ComOpen
                            , StringUtils.getLangRes(R.string.txtConnectedDisconnectFormat, serial.connName)));
                }
            }
        });
    }

    /**
     * none is the initial state and connecting is set by openDevice. isOpen sets success or
     * failure, timeout sets timeout, and autoOpenUsbDevice sets cancel when another device has
     * opened first.
     */
    public enum OpenState {
        none, connecting, success, failure, timeout, cancel
    }

    /**
     * Tracks one open attempt. openDevice and the race in autoOpenUsbDevice read state to decide
     * whether a device that answers later may still take over.
     */
    public abstract class DeviceOpenListener {
        public OpenState state = OpenState.none;

        /**
         * Records the result before notifying, so connectChanged already sees success or failure
         * in state.
         */
        public void isOpen(boolean isOpen) {
            state = isOpen ? OpenState.success : OpenState.failure;
            connectChanged(isOpen);
        }

        /**
         * Called by openDevice's 15 s watchdog. Once this state is set, the reopen runnable no
         * longer reopens the device.
         */
        public void timeout() {
            state = OpenState.timeout;
            connectChanged(false);
        }

        public abstract void connectChanged(boolean isOpen);
    }

    /**
     * Starts an asynchronous open and returns the listener at once; the result arrives through
     * connectChanged. Timers run beside the device events: a 3 s reopen loop, a 15 s watchdog and,
     * from version 43, two 10 s start-up fallbacks.
     */
    public synchronized DeviceOpenListener openDevice(final AbsDevice serial, DeviceOpenListener openListener) {
        // Version is cleared before any reply arrives, so code that reads it before a FindCom
        // reply sets it sees 0.
        CodeManager.Version = 0;
        // A null listener is replaced by one that ignores results, so state tracking still works.
        if (openListener == null) {
            openListener = new DeviceOpenListener() {
                @Override
                public void connectChanged(boolean isOpen) {

                }
            };
        }

        final DeviceOpenListener taskState = openListener;
        taskState.state = OpenState.connecting;
        LogHelper.d("mhjgdkopen", "serialportOpen: open *********************************************************************************");
        LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " open");
        // The counter starts at 1 and is raised before the limit check, so reopening is tried at
        // most five times (counts 2 to 6). The 3 s retry task and the ComClose path share this
        // counter.
        final int[] openCount = {1};

        // The count is raised before the limit check, so a run past the limit still raises the
        // counter. The 800 ms pause sits between the check and the open.
        final Runnable reOpenDeviceRunnable = new Runnable() {
            @Override
            public void run() {
                openCount[0]++;
                if (openCount[0] > 6) {
                    LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " open Close ReOpen Error");
                    return;
                }
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                }
                LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " open Close ReOpen Count:" + openCount[0]);
                // After the 15 s window has closed a device that timed out, it stays closed.
                if (!serial.isOpen() && taskState.state != OpenState.timeout) {
                    serial.open();
                }
            }
        };

        // A one-element array, so the task can store the Future of its next round where the
        // listener can cancel it.
        final Future[] reOpenDevice = new Future[]{null};
        // Every 3 s while not cancelled, this task reopens the device and reschedules itself.
        // reOpenDevice[0] is replaced each round, so the cancel on ComOpen or ComClose reaches the
        // pending round.
        reOpenDevice[0] = Task.run(new Task<Object>() {
            @Override
            protected Object run(Object[] objects) throws Exception {
                Thread.sleep(3000);
                if (future.isCancelled()) {
                    return null;
                }
                LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " open time out retry");
                reOpenDeviceRunnable.run();
                // Rounds also stop once ComClose retries have used up the shared counter.
                if (openCount[0] < 6) {
                    reOpenDevice[0] = Task.run(this);
                }
                return null;
            }
        });

        // An array holder, so the 15 s watchdog can unregister this listener later.
        final OnSerialPortEventListener[] listener = {null};

        listener[0] = new OnSerialPortEventListener() {
            @Override
            public void onEvent(final AbsDevice ps, SerialPortEventArgs args) {
                // ComOpen from this device ends the reopen loop and starts identification on a
                // separate task.
                if (args.status == SerialPortStauts.ComOpen) {
                    reOpenDevice[0].cancel(true);
                    LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " open OK");

                    Task.run(new Runnable() {
                        @Override
                        public void run() {
                            final boolean[] isMachineStartRuning = {false};
                            // This is a FindCom pack with an empty payload, sent as pack 1 of 1.
                            // The reply in re is null-checked below.
                            PackBase p = new PackBase(PackCommand.FindCom, new byte[0], 1, 1);
                            LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " write");
                            IRePack re = ps.write(p);
                            LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " write re:" + StringUtils.toJson(re));
                            // By the time write returns, another device may have cancelled the
                            // attempt or it may have timed out. Such a device is closed and
                            // reported as failed.
                            if (taskState.state != OpenState.connecting) {
                                LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " !connecting close");
                                ps.close();
                                taskState.isOpen(false);
                                return;
                            }
                            // A FindCom reply identifies the device. Its PackLength carries
                            // the firmware version and its Index the machine model.
                            if (re != null && re.Command == PackCommand.FindCom) {
                                LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " FindCom OK");
                                if (taskState.state != OpenState.connecting) {
                                    LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " !connecting close");
                                    ps.close();

                                    taskState.isOpen(false);
                                    return;
                                }
                                // From here on every send, poll and initPort call uses this
                                // device. A send loop started on the previous device stops at its
                                // next pack.
                                AppSerialPort.this.serial = ps;

                                CodeManager.Version = re.PackLength;
                                CodeManager.MachineModel = re.Index;
                                ps.IsEnableWrite = true;
                                // Waits for the reset banner that follows the V line. It parses
                                // the banner, removes itself so it runs only once, and then calls
                                // initPort to bridge this device into the class listeners.
                                ps.registerDataListener(new OnDataReceivedListener() {
                                    @Override
                                    public void onReceived(AbsDevice device, ReceivedData e) {
                                        if (e.getData().contains("['$' for help]")) {
                                            LogHelper.d("mhjgdkopen", "serialportOpen: com:" + device.connName + "  ['$' for help]");
                                            handleRX_Reset(e.getData());
                                            ps.unRegisterDataListener(this);
                                            initPort();
                                        }
                                    }
                                });
                                LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " write \\n");
                                // The banner listener is registered before this write, so a fast
                                // reply is not missed; false means the write does not wait for a
                                // read.
                                ps.write("V\n", false);
                                // From version 43 a start-up exchange follows, with two 10 s
                                // fallbacks. One raises MachineStartComplete if the completion reply never
                                // comes. The other calls initPort if $192 is never seen.
                                if (CodeManager.Version >= 43) {
                                    final Future cancelMachineStartComplete = Task.run(new Task() {
                                        @Override
                                        protected Object run(Object[] objects) throws Exception {
                                            Thread.sleep(10000);
                                            if (future.isCancelled()) {
                                                return null;
                                            }
                                            // 上电重新启动超过10秒  认为机器启动完毕
                                            onSerialProtEvent(new SerialPortEventArgs(0, 0
                                                    , SerialPortStauts.MachineStartComplete));
                                            return null;
                                        }
                                    });
                                    final Future cancellation = Task.run(new Task() {
                                        @Override
                                        protected Object run(Object[] objects) throws Exception {
                                            Thread.sleep(10000);
                                            if (future.isCancelled()) {
                                                return null;
                                            }
                                            // 上电重新启动超过10秒没有数据  认为机器启动完毕
                                            initPort();
                                            return null;
                                        }
                                    });
                                    ps.registerDataListener(new OnDataReceivedListener() {
                                        @Override
                                        public void onReceived(final AbsDevice device, ReceivedData e) {
                                            // $192 cancels only the initPort fallback and leads to
                                            // a MachineStart write. isMachineStartRuning makes the
                                            // completion reply below count only after that write.
                                            if (e.getData().contains("$192")) {
                                                LogHelper.d("mhjgdkopen", "serialportOpen: com:" + device.connName + " $192 write MachineStart");
                                                cancellation.cancel(true);
                                                Task.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        onSerialProtEvent(new SerialPortEventArgs(0, 0
                                                                , SerialPortStauts.MachineStart));
                                                        IPack pack = new Pack21();
                                                        try {
                                                            // If creating the MachineStart pack throws, the Pack21
                                                            // instance is used instead.
                                                            pack = PackBase.CreateInstance(PackCommand.MachineStart);
                                                        } catch (CodeException e1) {
                                                            e1.printStackTrace();
                                                        }
                                                        // Either condition is enough to write MachineStart.
                                                        // Otherwise ps is closed and the attempt is reported
                                                        // as failed.
                                                        if (taskState.state == OpenState.connecting || device == ps) {
                                                            pack.Index = 1;
                                                            pack.PackCount = 1;
                                                            pack.Command = PackCommand.MachineStart;
                                                            isMachineStartRuning[0] = true;
                                                            ps.write(pack);
                                                        } else {
                                                            ps.close();
                                                            taskState.isOpen(false);
                                                        }
                                                    }
                                                });
                                            } else if (e.isPack && e.RePack != null &&
                                                    ((e.RePack.Command == PackCommand.FindCom && CodeManager.Version < 60)
                                                            ||
                                                            (CodeManager.Version >= 60 && e.RePack.Command == PackCommand.MachineStart && e.RePack.Ack == PackCommandAck.GoHome)
                                                    )
                                                    && isMachineStartRuning[0]) {
                                                // Completion is a FindCom reply below version 60,
                                                // and a MachineStart reply with ack GoHome from version
                                                // 60. It cancels the MachineStartComplete fallback timer.
                                                LogHelper.d("mhjgdkopen", "serialportOpen: com:" + device.connName + "  MachineStartComplete");
                                                cancelMachineStartComplete.cancel(true);
                                                isMachineStartRuning[0] = false;

                                                // Below version 60 the machine gets a further 600 ms
                                                // before MachineStartComplete is raised.
                                                if (CodeManager.Version < 60) {
                                                    try {
                                                        Thread.sleep(600);
                                                    } catch (InterruptedException ie) {
                                                    }
                                                }
                                                onSerialProtEvent(new SerialPortEventArgs(0, 0
                                                        , SerialPortStauts.MachineStartComplete));
                                            }
                                        }
                                    });
                                    // Checked again after the start-up listeners are in place,
                                    // because the attempt may have been cancelled or timed out
                                    // meanwhile.
                                    if (taskState.state != OpenState.connecting) {
                                        LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " !connecting close");
                                        ps.close();
                                        taskState.isOpen(false);
                                        return;
                                    }
                                }

                                // Success is reported here, before the start-up exchange finishes.
                                // MachineStartComplete arrives later, from the listeners or fallbacks above.
                                taskState.isOpen(true);
                            } else {
                                // Any other reply, or none, marks the attempt failed and closes
                                // the device. The watchdog then sees a state other than connecting
                                // and leaves the device alone.
                                taskState.isOpen(false);
                                ps.close();
                            }
                        }
                    });
                } else {
                    LogHelper.d("mhjgdkopen", "serialportOpen : com:" + serial.connName + " open onEvent:" + args.status);
                    // ComClose while opening triggers an immediate reopen attempt instead of
                    // waiting for the next 3 s round; a device that did open stays closed.
                    if (args.status == SerialPortStauts.ComClose && taskState.state != OpenState.success) {
                        reOpenDevice[0].cancel(true);
                        reOpenDeviceRunnable.run();
                    }
                }
            }
        };

        // After 15 s the watchdog always removes the event listener, so later ComOpen or ComClose
        // events from this device no longer drive identification or reopening. Only an attempt
        // still connecting is closed and reported as timeout.
        Task.run(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                }
                serial.unRegisterEventListener(listener[0]);
                if (taskState.state == OpenState.connecting) {
                    serial.close();
                    taskState.timeout();
                }
            }
        });
        // Registered before open() so that a ComOpen raised during open is not missed.
        serial.registerEventListener(listener[0]);

        serial.open();
        // Returns the object passed in, or the replacement created for null, so callers can poll
        // its state.
        return openListener;
    }
    // </editor-fold>
    //endregion

    //region Send
    // <editor-fold defaultstate="collapsed" desc="串口操作 Send">

    /**
     * 发送文件到串口
     */
    public Future sendFile(String filePath) {
        // Wraps the file in a CodeManager and sends it like any other pack queue. The Future
        // completes when the first batch is sent and any later batches have been released by
        // GcodeCompleted replies.
        LogHelper.d("mhjgdk", "下载升级文件bin成功:" + filePath);
        return send(new CodeManager(filePath));
    }

    /**
     * 发送GCode命令
     */
    public Future<ReceivedData> send(final String cmd, final boolean isWaitRead) {
        // Runs the write on a task; the Future yields whatever the device's write returns for this
        // command.
        return Task.run(new Task<ReceivedData>() {
            @Override
            public ReceivedData run(Object[] objects) throws Exception {
                return serial.write(cmd, isWaitRead);
            }
        });
    }

    /**
     * 发送GCode命令
     */
    public Future send(final String[] cmds) {
        // CodeManager converts the lines into packs. If it rejects them, the error is printed and
        // an empty task is returned, so callers still get a Future.
        try {
            return send(new CodeManager(Arrays.asList(cmds), true));
        } catch (CodeException e) {
            e.printStackTrace();
            return Task.run(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * 发送打标或者切割
     *
     * @param cmds 命令集合
     * @return ignore
     */
    public Future sendCuting(final String[] cmds) {
        onSerialProtEvent(new SerialPortEventArgs(0, 0, SerialPortStauts.startCut));
        // isCuting stays true until a reply with ack GcodeCompleted reaches OnDataReceivedEvent, which raises
        // endCut and clears it.
        isCuting = true;
        // Copies the array into a list before handing it to CodeManager.
        final List<String> gcodelist = new ArrayList<String>();
        gcodelist.addAll(Arrays.asList(cmds));
        return Task.run(new Task() {
            @Override
            protected Object run(Object[] objects) throws Exception {
                // get() blocks this task until the whole send(CodeManager) task ends, so the
                // returned Future tracks the full queue.
                return AppSerialPort.this.send(new CodeManager(gcodelist, true)).get();
            }
        });
    }

    /**
     * 依次发送一组数据包，并上报发送进度
     */
    private Future send(final List<IPack> codes) {
        // Sends packs one by one. It returns null early if the device closes or is replaced, or if
        // a pack without ReInfo gets no reply.
        return Task.run(new Task<Object>() {
            @Override
            public Object run(Object[] objects) throws Exception {
                // The device is captured at the start, so switching serial mid-send ends the loop
                // at the next pack instead of continuing on the new device.
                AbsDevice current = serial;
                int i = 0;
                for (IPack p : codes) {
                    // 串口已关闭或已切换设备时停止发送
                    if (!current.isOpen() || current != serial) {
                        return null;
                    }
                    IRePack re = serial.write(p);
                    if (p.ReInfo != null) {
                        // A pack whose ReInfo carries WaitWithBufferOrApp pauses sending for up to 15 s. The
                        // pause ends when a reply with IdleSendBuffer unlocks waitSendIdelReset in the
                        // listener that initPort adds. In app-write mode there is no pause.
                        if (p.ReInfo.Ack == PackAck.WaitWithBufferOrApp && !serial.IsWriteAppModel) {
                            serial.waitSendIdelReset.enabled();
                            serial.waitSendIdelReset.lock(15000L);
                        }
                    } else if (re == null) {
                        // A pack without ReInfo that gets no reply stops the whole list: later
                        // packs are not sent and no finish is raised.
                        return null;
                    }
                    i++;
                    // Progress is a percentage. With 4 packs, the first gives 100 / 4 = 25 and the
                    // last gives 400 / 4 = 100.
                    float progress = i * 100.0F;
                    onSerialProtEvent(new SerialPortEventArgs(i, progress / codes.size(), SerialPortStauts.ok));
                    // Status finish is raised only for packs with ReInfo, either on an UpdateEnd / WaitWithBufferOrApp
                    // pack or on the last pack.
                    if (p.ReInfo != null
                            && ((p.ReInfo.Command == PackCommand.UpdateEnd && p.ReInfo.Ack == PackAck.WaitWithBufferOrApp) || i == codes.size())) {
                        onSerialProtEvent(new SerialPortEventArgs(i, progress / codes.size(), SerialPortStauts.finish));
                    }
                }
                return null;
            }
        });
    }

    /**
     * 发送GCode命令
     * 使用RX队列发送
     */
    public Future send(final CodeManager codes) {
        boolean isReloadStatusQuery = false;
        for (final List<IPack> ps : codes.codes) {
            for (IPack p : ps) {
                // A Gcodeing pack anywhere in the manager raises status start before sending starts.
                if (p.Command == PackCommand.Gcodeing) {
                    isReloadStatusQuery = true;
                    break;
                }
            }
            if (isReloadStatusQuery) {
                break;
            }
        }
        if (isReloadStatusQuery) {
            onSerialProtEvent(new SerialPortEventArgs(0, 0, SerialPortStauts.start));
        }
        return Task.run(new Task<Object>() {
            @Override
            public Object run(Object[] objects) throws Exception {
                // An empty manager returns before taking the lock.
                if (codes.codes.size() == 0) {
                    return null;
                }
                // Only one CodeManager is sent at a time. A second call blocks here until the
                // first releases this lock at the end of its task.
                serial.waitSendCodeManagerSyncLock.lock();
                AppSerialPort.this.codes = codes;
                // Batches are consumed from the manager, so after this step codes.codes no longer
                // contains the batch being sent.
                final List<IPack> list = codes.codes.get(0);
                codes.codes.remove(list);
                try {
                    AppSerialPort.this.send(list).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Remaining batches go out one per reply with ack GcodeCompleted. With three batches, the
                // first is sent here, the first such reply sends the second and the next sends the
                // third. The one after that finds the queue empty and releases waitSendAllOver.
                if (codes.codes.size() > 0) {
                    // Both listeners are registered on the device, not on this class, and
                    // whichever ends the wait removes both.
                    final OnDataReceivedListener[] dataListener = {null};
                    final OnSerialPortEventListener[] eventListener = {null};
                    dataListener[0] = new OnDataReceivedListener() {
                        @Override
                        public void onReceived(AbsDevice device, ReceivedData e) {
                            // Each GcodeCompleted reply sends the next batch from inside the
                            // callback, and get() waits for that batch to finish before the
                            // callback returns.
                            if (e.isPack && e.RePack.Ack == PackCommandAck.GcodeCompleted) {
                                if (codes == null || codes.codes.size() == 0) {
                                    device.waitSendAllOver.unlock();
                                    device.unRegisterDataListener(dataListener[0]);
                                    device.unRegisterEventListener(eventListener[0]);
                                }
                                if (codes != null && codes.codes.size() > 0) {
                                    if (codes.codes.size() == 0) {
                                        return;
                                    }
                                    final List<IPack> list = codes.codes.get(0);
                                    codes.codes.remove(list);
                                    try {
                                        AppSerialPort.this.send(list).get();
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    } catch (ExecutionException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } else if (e.getData().toLowerCase().contains("error")
                                    || e.getData().toLowerCase().contains("alarm")) {
                                // Any reply whose text contains error or alarm, in any case, ends
                                // the queue early. The wait is released and the unsent batches
                                // stay in the manager.
                                device.waitSendAllOver.unlock();
                                device.unRegisterDataListener(dataListener[0]);
                                device.unRegisterEventListener(eventListener[0]);
                            }
                        }
                    };
                    eventListener[0] = new OnSerialPortEventListener() {
                        @Override
                        public void onEvent(AbsDevice device, SerialPortEventArgs e) {
                            // ComChange also releases the wait and removes both listeners.
                            if (e.status == SerialPortStauts.ComChange) {
                                serial.waitSendAllOver.unlock();
                                serial.unRegisterDataListener(dataListener[0]);
                                serial.unRegisterEventListener(eventListener[0]);
                            }
                        }
                    };

                    serial.registerDataListener(dataListener[0]);
                    serial.registerEventListener(eventListener[0]);
                    // Blocks this task until a listener releases waitSendAllOver: by an empty
                    // queue, an error or alarm reply, or ComChange.
                    serial.waitSendAllOver.lock();
                }
                // Released only after the whole queue has ended, which lets the next waiting
                // CodeManager start.
                serial.waitSendCodeManagerSyncLock.unlock();
                return null;
            }
        });
    }

    /**
     * 发送数据包
     */
    public Future<IRePack> writePack(final IPack p) {
        // Writes the pack and returns its ReInfo as it stands afterwards; the device's own write
        // result is not returned.
        return Task.run(new Task() {
            @Override
            protected Object run(Object[] objects) throws Exception {
                serial.write(p);
                return p.ReInfo;
            }
        });
    }

    /**
     * 添加单一事件监听，当有串口数据或者状态返回时 。只触发一次
     */
    public OnDataEventOnceClass addDataEventOnceListener(OnDataEventOnceListener listener) {
        // Registered on this class's own sets, so it only sees data once initPort has bridged a
        // device, plus events that this class raises directly.
        OnDataEventOnceClass onceListener = new OnDataEventOnceClass(listener);
        AppSerialPort.this.registerDataListener(onceListener);
        AppSerialPort.this.registerEventListener(onceListener);
        return onceListener;
    }

    /**
     * Registered on this class's own sets. It is removed as soon as a callback returns true, or on
     * ComOpen or ComClose, in which case allFinishCallBack is not called.
     */
    public class OnDataEventOnceClass implements OnDataReceivedListener, OnSerialPortEventListener {

        OnDataEventOnceListener event = null;

        public OnDataEventOnceClass(OnDataEventOnceListener event) {
            this.event = event;
        }

        public void clearDataEventOnceListener() {
            AppSerialPort.this.unRegisterEventListener(this);
            AppSerialPort.this.unRegisterDataListener(this);
        }

        @Override
        public void onReceived(AbsDevice device, ReceivedData e) {
            // The listener is removed before allFinishCallBack runs, so data arriving later no
            // longer reaches oneFinishOnCallBack.
            if (event.oneFinishOnCallBack(e)) {
                clearDataEventOnceListener();
                event.allFinishCallBack();
            }
        }

        @Override
        public void onEvent(AbsDevice device, SerialPortEventArgs e) {
            if (event.oneFinishOnCallBack(e)) {
                clearDataEventOnceListener();
                event.allFinishCallBack();
            }
            if (e.status == SerialPortStauts.ComClose || e.status == SerialPortStauts.ComOpen) {
                clearDataEventOnceListener();//自动清除
            }

        }
    }

    /**
     * oneFinishOnCallBack returns true when its data or event completes the wait, and
     * OnDataEventOnceClass then calls allFinishCallBack.
     */
    public interface OnDataEventOnceListener {
        boolean oneFinishOnCallBack(ReceivedData e);

        boolean oneFinishOnCallBack(SerialPortEventArgs e);

        void allFinishCallBack();
    }

    /**
     * 发送多条,第一条发送完毕后才允许发送后面的，会进行队列缓存
     */
    public Future requestSendWaitOne(String[] cmds, OnRequestSendWaitOneListener callback) {
        // Uses a 10 000 ms timeout for each command write.
        return requestSendWaitOne(cmds, callback, 10 * 1000);
    }

    /**
     * 发送多条,第一条发送完毕后才允许发送后面的，会进行队列缓存
     */
    public Future requestSendWaitOne(List<String> cmds, OnRequestSendWaitOneListener callback) {
        return requestSendWaitOne(cmds, callback, 10 * 1000);
    }

    /**
     * 发送多条,第一条发送完毕后才允许发送后面的，会进行队列缓存
     */
    public Future requestSendWaitOne(String[] cmds, OnRequestSendWaitOneListener callback, int timeOut) {
        return requestSendWaitOne(Arrays.asList(cmds), callback, timeOut);
    }

    /**
     * 发送多条,第一条发送完毕后才允许发送后面的，会进行队列缓存
     */
    public Future requestSendWaitOne(List<String> cmds, OnRequestSendWaitOneListener callback, final int timeOut) {
        // The list is copied, so the caller's list is not emptied. The copy also lets lists backed
        // by Arrays.asList shrink, which remove would otherwise reject.
        final List<String> finalCmds = new ArrayList<String>(cmds);
        return Task.run(new Runnable() {
            @Override
            public void run() {
                final OnDataReceivedListener[] ondatar = {null};
                ondatar[0] = new OnDataReceivedListener() {
                    @Override
                    public void onReceived(AbsDevice device, ReceivedData e) {
                        // Each true result sends the next command. With commands a and b, a is
                        // sent at the start and the first true sends b. The second true finds the
                        // list empty, removes the listener and calls allFinishCallBack.
                        if (callback.oneFinishOnCallBack(e)) {
                            if (finalCmds.size() > 0) {
                                // Written through the device that delivered the data, with the
                                // same per-command timeout.
                                device.write(finalCmds.remove(0), timeOut);
                            } else {
                                device.unRegisterDataListener(ondatar[0]);
                                callback.allFinishCallBack();
                            }
                        }
                    }
                };
                if (finalCmds.size() > 0) {
                    // The listener goes on the current device directly and is not moved if serial
                    // is later replaced.
                    serial.registerDataListener(ondatar[0]);
                    serial.write(finalCmds.remove(0), timeOut);
                } else {
                    // An empty list finishes at once, without writing or registering anything.
                    callback.allFinishCallBack();
                }
            }
        });
    }

    // </editor-fold>
    //endregion

    private void initPort() {
        // Sets a 2 s read timeout and enables writes on the device now in serial. This runs once
        // the banner arrives or the 10 s fallback in openDevice fires.
        serial.readTimeOut = 2 * 1000;
        serial.IsEnableWrite = true;
        // This listener is the bridge that feeds OnDataReceivedEvent, so the constructor's parser
        // and every class-level data listener see this device's data only from here on.
        serial.registerDataListener(new OnDataReceivedListener() {
            @Override
            public void onReceived(AbsDevice device, ReceivedData e) {
                // IdleSendBuffer releases the pause that send starts for WaitWithBufferOrApp packs.
                if (e.isPack && e.RePack.Ack == PackAck.IdleSendBuffer) {
                    device.waitSendIdelReset.unlock();
                }
                // Data is forwarded unless it holds the reset banner while a cut is running; all
                // other data always goes through.
                if (!e.getData().contains("['$' for help]") || !isCuting) {//切割监听不进行自动保存
                    OnDataReceivedEvent(device, e);
                }
            }
        });
        // Forwards device events to the class listeners, except status 7, which only clears the
        // banner-derived fields and grblState.
        serial.registerEventListener(new OnSerialPortEventListener() {
            @Override
            public void onEvent(AbsDevice device, SerialPortEventArgs e) {
                // Status 7 is not forwarded. Both status 7 and status 8 clear isLimit, limit,
                // cpuid, isAlreadyReset and grblState.
                if (e.status != 7) {
                    onSerialProtEvent(e);
                    // Status 8 also stops the polling loop, closes the port and sets
                    // CodeManager.requestNo back to 1.
                    if (e.status == 8) {
                        isQuerying = false;
                        isLimit = false;
                        limit = "";
                        cpuid = "";
                        isAlreadyReset = false;
                        grblState = -1;
                        closePort();
                        CodeManager.requestNo = 1;
                    }
                } else {
                    isLimit = false;
                    limit = "";
                    cpuid = "";
                    isAlreadyReset = false;
                    grblState = -1;
                }
            }
        });
        // ComInit is raised before the reset, so listeners learn of the connection before the
        // first banner and settings arrive.
        onSerialProtEvent(new SerialPortEventArgs(0, 0
                , SerialPortStauts.ComInit
                , StringUtils.getLangRes(R.string.txtConnectedSuccessFormat, serial.connName)));

        grblReset();
    }

    /**
     * Sends the reset and the settings request in one of three forms, chosen by firmware version
     * and the reported GRBL version, then zeroes the positions.
     */
    private void grblReset() {
        // 重置GRBL（CTRL-X）
        if (CodeManager.Version >= 60) {
            // From version 60 the settings request comes first, and the call waits for a read.
            instence().send("$$\n\u0018\n", true);
        } else if (PublicInfo.getInstance().getGrblVers() != null && PublicInfo.getInstance().getGrblVers().startsWith("HW(")) {
            instence().send("\u0018\n", false);
            instence().send("$$\n", false);
        } else {
            instence().send("\u0018\nM300\n$$\n", false);
        }
        // Positions are zeroed and grblState is set to -1, which parseStatus never returns. The
        // first status report after a reset therefore always raises grblStateChange.
        posWorld = new PointMM(0, 0);
        posMachine = new PointMM(0, 0);
        posWorldOld = new PointMM(0, 0);
        grblState = -1;
        LogHelper.d("manager", "com: " + instence().getName() + "  [CTRL-X] 重置雕刻机");
    }

    /**
     * Closes the current device and raises AutoFindCom with the disconnect text. An exception from
     * close or from building the text returns false without the event.
     */
    public boolean closePort() {
        try {
            serial.close();
            LogHelper.d("mhjgdkopen", "serialportOpen: com:" + serial.connName + " close\r\n*********************************************************************************");

            onSerialProtEvent(new SerialPortEventArgs(0, 0
                    , SerialPortStauts.AutoFindCom
                    , StringUtils.getLangRes(R.string.txtConnectedDisconnectFormat, serial.connName)));
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * 数据读取事件
     */
    private void SerialPort_OnDataReceived(AbsDevice serial, ReceivedData e) {
        final String data = e.getData();
        // Ack GcodeCompleted raises status GcodeCompleted before the message itself is processed.
        if (e.isPack && e.RePack.Ack == PackCommandAck.GcodeCompleted) {
            hand.run(new Hand.Runnable<Object>() {
                @Override
                public void run(Hand hand, Object data) {
                    onSerialProtEvent(new SerialPortEventArgs(0, 0, SerialPortStauts.GcodeCompleted));
                }
            });
        }

        hand.run(new Hand.Runnable<String>() {
            @Override
            public void run(Hand hand, String cmd2) {
                processMessage(cmd2);
            }
        }, data);
    }

    /**
     * 处理GRBL返回的消息：复位信息、$ 参数、状态与错误
     */
    private void processMessage(String message) {
        // Concatenating with "" turns a null message into the text null instead of throwing.
        String cmd2 = "" + message;
        // Characters peeled off both ends of a status report, in this order.
        String[] replaces = {"<", ">", "[", "]", " "};

        // Every banner raises status reset, but only banners starting with "MH_" are parsed for
        // version and limit data.
        if (cmd2.indexOf("['$' for help]") >= 0) {
            if (cmd2.trim().startsWith("MH_")) {
                handleRX_Reset(cmd2);
            }
            onSerialProtEvent(new SerialPortEventArgs(0, 0, SerialPortStauts.reset));
            return;
        }

        // Captures the number and value of each $N=value pair; the value stops at a space, a ( or
        // a $. For "$0=250.000 (x)" the groups are 0 and 250.000.
        Matcher m = Pattern.compile("[$](\\d{1,3})=([^ ($]*)").matcher(cmd2);
        if (m != null && m.find()) {// 获取到$$命令
            // The find() above only tested for a match; reset lets the loop start again from the
            // first pair.
            m.reset();
            int an;
            double val;
            while (m.find()) {
                an = StringUtils.toInt(m.group(1));
                val = StringUtils.toDouble(m.group(2));
                // Numbers not listed below are read and ignored.
                switch (an) {
                    case 0://X轴步长
                        PublicInfo.getInstance().params.stepX = val;
                        break;
                    case 1:  // Y轴步长
                        PublicInfo.getInstance().params.stepY = val;
                        break;
                    case 188:
                        PublicInfo.getInstance().params.laserIntensity = (int) val;
                        break;
                    case 189://轴速度
                        PublicInfo.getInstance().params.rateFeed = val;
                        break;
                    case 190://轴空移速度
                        PublicInfo.getInstance().params.rateSeek = val;
                        break;
                    case 191: //图片切割速度
                        PublicInfo.getInstance().params.rateImg = val;
                        break;
                    case 10://切割速度
                        PublicInfo.getInstance().params.rateArc = val;
                        break;
                    // $192 reports a successful settings write, so the local params are saved and
                    // ParamChange is raised.
                    case 192:
                        //系统设置保存成功，保存参数
                        PublicInfo.getInstance().params.save("default");


                        onSerialProtEvent(new SerialPortEventArgs(0, 0
                                , SerialPortStauts.ParamChange));
                        break;
                    case 193://保存 limit
                        limit = m.group(2);
                        break;
                }
            }
        } else {
            // Text with a < and a later > is treated as a status report, even if it also contains
            // error or ALARM.
            if (cmd2.indexOf("<") >= 0 && cmd2.indexOf(">") > 0) {
                final String[] info = {cmd2};
                // Each character is removed at most once from the start and once from the end, in
                // list order. "<Idle|MPos:0,0,0>" loses < first and then >, leaving
                // "Idle|MPos:0,0,0".
                Linq.load(replaces, String.class).foreach(new ForeachFun<String>() {
                    @Override
                    protected void Run(String item) {
                        if (info[0].startsWith(item)) {
                            info[0] = info[0].substring(1);
                        }
                        if (info[0].endsWith(item)) {
                            info[0] = info[0].substring(0, info[0].length() - 1);
                        }
                    }
                });
                handleRX_Status(info[0]);
                return;
            }

            // Matching is case-sensitive, on lowercase "error" and uppercase "ALARM". EEPROM read
            // failures and messages ErrorMessage cannot convert are ignored. Any other match
            // resets the device and raises status error with the error name.
            if (cmd2.indexOf("error") >= 0 || cmd2.indexOf("ALARM") >= 0) {
                if (cmd2.indexOf("EEPROM read fail") >= 0) {
                    return;
                }
                ErrorMessage er = ErrorMessage.convertMessage(cmd2);
                if (er == null) {
                    return;
                }
                serial.reset(false);
                onSerialProtEvent(new SerialPortEventArgs(0, 0
                        , SerialPortStauts.error, er.getName()));
            }
        }

    }

    /**
     * Reference time for the polling loop's 500 ms check; it is assigned when the object is
     * created.
     */
    Date lastQueryDate = new Date();
    /**
     * True while the polling loop runs. initTimer sets it, and the status 8 handler in initPort
     * clears it, which ends the loop.
     */
    boolean isQuerying = false;

    /**
     * Started by the constructor's listener on MachineStartComplete. A second call while polling
     * does nothing, and from version 60 no polling starts.
     */
    private void initTimer() {
        if (isQuerying) {
            return;
        }
        if (CodeManager.Version >= 60) {
            return;
        }
        isQuerying = true;
        Task.run(new Runnable() {
            @Override
            public void run() {
                // Each pass either polls and then sleeps 500 ms, or sleeps 100 ms when less than
                // 500 ms have passed since lastQueryDate.
                while (isQuerying) {
                    if ((new Date(System.currentTimeMillis())).getTime() - lastQueryDate.getTime() > 500) {
                        // A poll is skipped while the device's write lock is held, but the loop
                        // still sleeps 500 ms.
                        if (instence().serial.isOpen() && !instence().serial.waitWriteSyncLock.isIslock()) {
                            // BLE devices are polled with # and other devices with ?. Replies are
                            // not awaited here; they arrive through the data listeners.
                            if (serial instanceof DeviceBle) {
                                instence().send("#\n", false);
                            } else {
                                instence().send("?\n", false);
                            }
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        });
    }


    /**
     * Needs a message containing '[', which the banner checks at both callers ensure. The text
     * before it must have at least four underscore-separated fields, because mes[3] is read
     * directly.
     */
    private void handleRX_Reset(String message) {
        // The check is lower-cased, so both GRBL 1.1 and Grbl 1.1 select the pipe-separated status
        // format.
        if (message.toLowerCase().indexOf("grbl 0") >= 0) {
            isGrblVers0 = true;
        }
        if (message.toLowerCase().indexOf("grbl 1") >= 0) {
            isGrblVers0 = false;
        }
        message = message.substring(0, message.indexOf('['));

        // For "MH_A_B_HW(XZ1)['$' for help]" the fields are MH, A, B and HW(XZ1). cpuid becomes
        // XZ1, cpuidLimit becomes HWXZ1, and isLimit is true.
        String[] mes = (message + "______").split("_");
        PublicInfo.getInstance().setVersionNameBin(mes[2]);
        PublicInfo.getInstance().setGrblVers(mes[3]);

        // cpuid：第四段去掉前两个字符与括号
        cpuid = mes[3].substring(2).replace("(", "").replace(")", "");
        // 第四段去掉括号，含 XZ 时表示有限位
        cpuidLimit = mes[3].replace("(", "").replace(")", "");
        isLimit = mes[3].contains("XZ");
        // Marks that a banner has been parsed since the last status 7/8 event.
        isAlreadyReset = true;
    }

    /**
     * Takes the state name from the first field and X and Y from the position field, then raises
     * posPositionChange and, when needed, grblStateChange.
     */
    private void handleRX_Status(String message) {

        // Format 0 example: "Idle,MPos:1,2,3,WPos:4,5,6" gives machine X=1, Y=2 and world X=4,
        // Y=5. The fields are rejoined with commas because the split broke the coordinates apart.
        String[] words = message.split(isGrblVers0 ? "," : "\\|");
        String type = words[0].trim();
        if (isGrblVers0) {
            // A report too short for seven fields leaves both positions unchanged, because the
            // exception is swallowed.
            try {
                posMachine = getPosition(words[1] + "," + words[2] + "," + words[3] + " ", posMachine);
                posWorld = getPosition(words[4] + "," + words[5] + "," + words[6] + " ", posWorld);
            } catch (Exception ex) {
            }
        } else {
            // Format 1 carries one position field, MPos or WPos, and both fields then point to the
            // same object. For example, "Run|MPos:5.000,6.000,0.000|FS:0,0" sets both positions to
            // 5, 6.
            if (words[1].indexOf("MPos") >= 0) {
                posMachine = getPosition(words[1], posMachine);
                posWorld = posMachine;
            } else {
                posWorld = getPosition(words[1], posWorld);
                posMachine = posWorld;
            }
        }

        int status = parseStatus(type);
        // posPositionChange goes to the position listeners on every report, with the live position
        // objects.
        OnRaisePosEvent(new SerialPortEventArgs(new PosEventArgs(posWorld, posMachine, status), SerialPortStauts.posPositionChange));
        //如果主状态改变
        if (grblState != status || (status == GrblState.idle && !posWorld.equals(posWorldOld))) {
            // grblStateChange is raised on a state change, or while Idle when the world position moved.
            // The old position is cloned because getPosition updates posWorld in place.
            onSerialProtEvent(new SerialPortEventArgs(status, SerialPortStauts.grblStateChange));
            posWorldOld = posWorld.clone();
        }
        grblState = status;
    }

    /**
     * Reads x and y from "name:x,y,z" into pos in place, creating a new point only when pos is
     * null. With fewer than three numbers, the point keeps its previous values.
     */
    private PointMM getPosition(String val, PointMM pos) {
        if (pos == null) {
            pos = new PointMM();
        }
        String[] vals = val.split(":")[1].split(",");
        if (vals.length > 2) {
            pos.x = (float) Double.parseDouble(vals[0]);
            pos.y = (float) Double.parseDouble(vals[1]);
        }
        return pos;
    }

    /**
     * Case-insensitive lookup, so the order of statusConvert is the state number. Unknown names
     * give GrblState.unknown.
     */
    private static int parseStatus(String name) {
        for (int i = 0; i < statusConvert.length; i++) {
            if (name.toLowerCase().equals(statusConvert[i].toLowerCase()))
                return i;
        }
        return GrblState.unknown;
    }

    /**
     * These are sets, so registering the same listener twice has no effect and one removal is
     * enough. The dispatch order is not defined.
     */
    private Set<OnDataReceivedListener> dataReceivedListeners = new HashSet();
    private Set<OnSerialPortEventListener> serialPortEventListeners = new HashSet();

    public void registerDataListener(OnDataReceivedListener listener) {
        dataReceivedListeners.add(listener);
    }

    public void unRegisterDataListener(OnDataReceivedListener listener) {
        dataReceivedListeners.remove(listener);
    }

    public void registerEventListener(OnSerialPortEventListener listener) {
        serialPortEventListeners.add(listener);
    }

    public void unRegisterEventListener(OnSerialPortEventListener listener) {
        serialPortEventListeners.remove(listener);
    }

    /// <summary>
    /// 串口事件发生事件
    /// </summary>
    protected void onSerialProtEvent(SerialPortEventArgs e) {
        // Uses the current device as the event source.
        onSerialProtEvent(this.serial, e);

    }

    /// <summary>
    /// 串口事件发生事件
    /// </summary>
    protected void onSerialProtEvent(final AbsDevice sp, final SerialPortEventArgs e) {
        // isCuting is stamped on the event before dispatch, so every listener sees the value it
        // had when the event was raised.
        e.isCuting = isCuting;
        if (serialPortEventListeners != null) {
            // Dispatches over a copy, so listeners may unregister themselves during the call, as
            // the once and open listeners do. An exception in one listener is swallowed and the
            // rest still run.
            Linq.load(new ArrayList(serialPortEventListeners)).foreach(new ForeachFun<OnSerialPortEventListener>() {
                @Override
                protected void Run(OnSerialPortEventListener item) {
                    try {
                        item.onEvent(sp, e);
                    } catch (Exception ex) {
                    }
                }
            });
        }

    }

    /**
     * A separate set used only by OnRaisePosEvent. Position listeners get posPositionChange here,
     * and general event listeners never see it.
     */
    private Set<OnSerialPortEventListener> serialPortPosListeners = new HashSet();

    public void registerPosListener(OnSerialPortEventListener listener) {
        serialPortPosListeners.add(listener);
    }

    public void unRegisterPosListener(OnSerialPortEventListener listener) {
        serialPortPosListeners.remove(listener);
    }

    /**
     * 数据接收事件
     */
    protected void OnDataReceivedEvent(final AbsDevice serial, final ReceivedData e) {
        e.isCuting = isCuting;
        // A reply with ack GcodeCompleted ends a cut: status end is raised, plus endCut if cutting. isCuting was
        // copied into e first, so this data still reports the cut.
        if (e.isPack && e.RePack != null && e.RePack.Ack == PackCommandAck.GcodeCompleted) {
            onSerialProtEvent(new SerialPortEventArgs(0, 0, SerialPortStauts.end));
            if (isCuting) {
                onSerialProtEvent(new SerialPortEventArgs(0, 0, SerialPortStauts.endCut));
            }
            isCuting = false;
        }
        // The same copy-and-continue dispatch as onSerialProtEvent, except that listener
        // exceptions are logged.
        Linq.load(new ArrayList(dataReceivedListeners)).foreach(new ForeachFun<OnDataReceivedListener>() {
            @Override
            protected void Run(OnDataReceivedListener item) {
                try {
                    item.onReceived(serial, e);
                } catch (Exception ex) {
                    LogHelper.e("mhjgASP", ex);
                }
            }
        });
    }

    /// <summary>
    /// 位置事件
    /// </summary>
    protected void OnRaisePosEvent(SerialPortEventArgs e) {
        e.isCuting = isCuting;
        Linq.load(new ArrayList(serialPortPosListeners)).foreach(new ForeachFun<OnSerialPortEventListener>() {
            @Override
            protected void Run(OnSerialPortEventListener item) {
                try {
                    // Position events carry no device, so listeners receive null as the source.
                    item.onEvent(null, e);
                } catch (Exception ex) {
                    LogHelper.e("mhjgASP", ex);
                }
            }
        });
    }

    public void Save() {

    }

    /**
     * 当前位置对象
     */
    public static class PosEventArgs {
        /**
         * These fields are references: handleRX_Status passes the live posWorld and posMachine,
         * which later reports change in place.
         */
        public PointMM posWorld = null;
        public PointMM posMachine = null;
        public int grblState = -1;

        public PosEventArgs(PointMM posWorld, PointMM posMachine, int grblState) {
            this.posWorld = posWorld;
            this.posMachine = posMachine;
            this.grblState = grblState;
        }
    }

    /**
     * Used by requestSendWaitOne. oneFinishOnCallBack returns true when a reply completes the
     * current command. allFinishCallBack runs after the last command, or at once for an empty
     * list.
     */
    public interface OnRequestSendWaitOneListener {
        boolean oneFinishOnCallBack(ReceivedData data);

        void allFinishCallBack();
    }
}
