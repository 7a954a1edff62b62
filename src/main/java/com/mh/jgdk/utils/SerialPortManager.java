/*
 * Connects the shared AppSerialPort to one owner. It prepares G-code lines and sends them to the
 * port, passes port status and position events on to its own listener sets, and stores a
 * CarveRecords entry when a job finishes. The constructor registers two listeners on the port and
 * close removes them, so each instance should be closed when its owner goes away. Status events go
 * through init's listener: it clears streaming state on reset, saves a record on GcodeCompleted,
 * and then calls OnManagerEvent. startStreaming fills cmds, sends them in one of two formats
 * chosen by CodeManager.Version, raises start, and then empties cmds.
 */
package com.mh.jgdk.utils;

import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.CarveRecords;
import com.mh.utils.bluetooth.AbsDevice;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.CodeManager;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.bluetooth.SerialPortEventArgs;
import com.mh.utils.bluetooth.SerialPortStauts;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.LogHelper;
import com.mh.utils.utils.PointMM;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.Hand;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SerialPortManager {
    private int grblBufferSize = 127;//Grbl缓冲区大小
    private int grblBufferFree = 127;
    /**
     * Template name written into the next saved carve record; while it is null or empty, a
     * completed job saves nothing.
     */
    public String curTempName;
    /**
     * Reports the state of the shared port, not of this manager.
     */
    public boolean isPortOpen() {
        return AppSerialPort.instence().isOpen();
    }

    public SerialPortManager() {
        init();
    }

    // Its listeners on the port; close takes them off, so a closed screen saves no more records.
    private OnSerialPortEventListener portListener, portPosListener;

    public void close() {
        AppSerialPort.instence().unRegisterEventListener(portListener);
        AppSerialPort.instence().unRegisterPosListener(portPosListener);
    }

    /**
     * Called once, from the constructor. The anonymous listeners are kept in fields so that close
     * can unregister the same objects.
     */
    private void init() {
        AppSerialPort.instence().registerEventListener(portListener = new OnSerialPortEventListener() {
            @Override
            public void onEvent(AbsDevice sender, SerialPortEventArgs e) {
                // Status reset clears all streaming lists and counters. This runs before
                // OnManagerEvent below, so listeners already see the cleared state.
                if (e.status == SerialPortStauts.reset) {//重置发送状态
                    resetStreaming();
                }
                if (e.status == SerialPortStauts.GcodeCompleted) {//保存雕刻记录
                    // The save runs through hand.run, and curTempName is read when the runnable
                    // runs, not when the event arrived.
                    hand.run(new Hand.Runnable() {
                        @Override
                        public void run(Hand hand, Object results) {
                            // Any exception, for example from the box or from reading the login
                            // info, is swallowed, so a failed save leaves neither a record nor a
                            // log entry.
                            try {
                                final String name = curTempName;
                                if (StringUtils.isNullOrEmpty(name)) return;
                                Box<CarveRecords> box = MyApplication.getBoxStore().boxFor(CarveRecords.class);
                                CarveRecords records = new CarveRecords();
                                // CarveTime is the moment of saving, and new records start as not
                                // uploaded.
                                records.CarveTime = StringUtils.currentDateTimeFormat();
                                records.IsUpload = false;
                                records.TemplateName = name;
                                records.CpuId = AppSerialPort.cpuid;
                                records.UserAccount = PublicInfo.getInstance().loginInfo.Account;
                                box.put(records);
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
                // Every status, including GcodeCompleted and reset, is passed on to this manager's listeners.
                OnManagerEvent(e);
            }
        });

        AppSerialPort.instence().registerPosListener(portPosListener = new OnSerialPortEventListener() {
            @Override
            public void onEvent(final AbsDevice sender, final SerialPortEventArgs e) {
                // Iterates over a copy of the set, so a listener may register or unregister during
                // dispatch without breaking the loop. The port's sender is passed on unchanged.
                Linq.load(new ArrayList<OnSerialPortEventListener>(serialPortPosListeners))
                        .foreach(new ForeachFun<OnSerialPortEventListener>() {
                            @Override
                            protected void Run(OnSerialPortEventListener item) {
                                item.onEvent(sender, e);
                            }
                        });
            }
        });
    }

    //####################################################

    private Set<OnSerialPortEventListener> serialPortPosListeners = new HashSet<>();

    /**
     * 注册事件监听器
     *
     * @param listener
     */
    public void registerPosListener(OnSerialPortEventListener listener) {
        // The listeners are held in a HashSet, so registering the same one twice keeps a single
        // entry, and the call order is not fixed.
        serialPortPosListeners.add(listener);
    }

    /**
     * 注销事件监听器
     *
     * @param listener
     */
    public void unRegisterPosListener(OnSerialPortEventListener listener) {
        serialPortPosListeners.remove(listener);
    }

    protected void OnRaisePosEvent(final SerialPortEventArgs e) {

        // Passes null as the sender, unlike the forwarding in init, which passes the port's
        // sender.
        Linq.load(new ArrayList<OnSerialPortEventListener>(serialPortPosListeners))
                .foreach(new ForeachFun<OnSerialPortEventListener>() {
                    @Override
                    protected void Run(OnSerialPortEventListener item) {
                        item.onEvent(null, e);
                    }
                });
    }

    //####################################################

    private PointMM posMachine;//机器坐标
    private PointMM posWorld; //世界坐标
    //####################################################
    Hand hand = new Hand();

    private List<String> gCodeLines = new ArrayList<>();//整理后的所有代码行
    /**
     * gCodeLineNr.get(k) is the index, in the filtered and extended line list, of the line that
     * became gCodeLines.get(k); both lists stay the same length.
     */
    private List<Integer> gCodeLineNr = new ArrayList<>();//整理后的所有代码行号
    private Set<OnSerialPortEventListener> serialPortEventListeners = new HashSet<>();

    /**
     * Clears the streaming state in place. It is called on a port reset and at the start of each
     * non-empty startStreaming.
     */
    private void resetStreaming() {
        gCodeLines.clear();
        gCodeLineNr.clear();
        sendLinesSent = 0;
        sendLinesCount = 0;
        sendLinesConfirmed = 0;
        sendLines.clear();
    }

    //去掉所有不要的内容 规范格式等
    private String cleanUpCodeLine(String line) {
        //去掉非法字符
        line = line.replace("\r", "").replace("\n", "");
        // Everything from the first '(' to the last ')' counts as one comment, so code between two
        // comments is dropped as well, and a '(' with no later ')' drops the rest of the line.
        // Example: "g1 x5 (a) y2" becomes "G1 X5  Y2".
        int p1 = line.indexOf('(');
        int p2 = line.lastIndexOf(')');
        String codeOnly = line;
        if (p1 >= 0) {
            codeOnly = line.substring(0, p1);
        }
        if (p1 >= 0 && p2 > p1) {
            codeOnly += line.substring(p2 + 1);
        }

        if (p1 >= 0 && p2 > p1) {
            String comment = line.substring(p1, p2 + 1);
            // The comment always starts with '(', so indexOf("(#") == 0 means it opens with "(#",
            // while "(^2" may appear anywhere in it. A kept comment moves to the end: "g0 (#1) x1"
            // becomes "G0  X1(#1)".
            if (comment.indexOf("(^2") >= 0 || comment.indexOf("(#") == 0) {
                //边框指令 或者 数控指令 不能去除
                codeOnly += comment;
            }
        }
        return codeOnly.toUpperCase().trim();
    }

    public void startStreaming(List<String> lines, final ImageInfo imageInfo) {
        startStreaming(lines, imageInfo, false);
    }

    public void startStreaming(List<String> gcodes, final ImageInfo imageInfo, final boolean forceAbsolute) {

        String returnHome; //返回原点
        // A non-zero completeLaserHeadLocation homes with G28. Otherwise the head moves to
        // leftTopPoint rounded to three decimals: x = 12.34567 gives Math.round(12345.67f) =
        // 12346, and dividing by 1000 gives 12.346.
        if (PublicInfo.getInstance().params.completeLaserHeadLocation != 0) {
            returnHome = "G28";
        } else {
            returnHome = "G00 X" + Math.round(PublicInfo.getInstance().leftTopPoint.x * 1000.0F) / 1000.0F + " Y" + Math.round(PublicInfo.getInstance().leftTopPoint.y * 1000.0F) / 1000.0F;
        }

        //删掉空白行
        List<String> lines = Linq.load(gcodes)
                .where(new WhereFun<String>() {
                    @Override
                    protected boolean isMatch(String item) {
                        return !StringUtils.isNullOrEmpty(item);
                    }
                }).toList();


        // The home move and M30 are appended only when some line is non-empty. If none is, nothing
        // is added to cmds, and only a non-null imageInfo causes a send.
        if (lines.size() > 0) {
            //所有行结束 返回原点 取消激活
            lines.add(returnHome);
            lines.add("M30");

            //整理最终代码行
            gCodeLines = new ArrayList<>();
            gCodeLineNr = new ArrayList<>();

            resetStreaming();


            for (int i = 0; i < lines.size(); i++) {
                String line = cleanUpCodeLine(lines.get(i));
                // Lines that clean down to nothing, such as a pure comment, and lines starting
                // with ';' are skipped, so gCodeLineNr can have gaps. Here i counts positions in
                // the filtered list, not in gcodes.
                if (!StringUtils.isNullOrEmpty(line) && line.charAt(0) != ';') {
                    gCodeLines.add(line);
                    gCodeLineNr.add(i);
                }
            }

            cmds.addAll(gCodeLines);
        }

        try {
            // Only the fact that imageInfo is non-null matters here: it lets the send run even
            // when there are no lines.
            if (cmds.size() > 0 || imageInfo!=null) {
                // Version 8 and below receive one string of newline-joined lines ending in a
                // newline; newer versions receive the lines as an array through sendCuting.
                if (CodeManager.Version <= 8) {
                    AppSerialPort.instence().send(Linq.load(cmds).joinString("\n") + "\n", false);
                } else {
                    String[] arr = cmds.toArray(new String[0]);
                    AppSerialPort.instence().sendCuting(arr);
                }
                // Status start is raised only if the send returned without an exception.
                OnManagerEvent(new SerialPortEventArgs(0, 0, SerialPortStauts.start));
            }
        } catch (Exception ex) {
            LogHelper.e("manager", ex, "Sending line");
        }
        // Emptied after both a successful and a failed send, so these lines do not carry over into
        // the next call.
        cmds.clear();
    }

    //####################################################

    /**
     * 注册事件监听器
     *
     * @param listener
     */
    public void registerEventListener(OnSerialPortEventListener listener) {
        // Same set rules as the position listeners: a duplicate registration is ignored.
        serialPortEventListeners.add(listener);
    }

    /**
     * 注销事件监听器
     *
     * @param listener
     */
    public void unRegisterEventListener(OnSerialPortEventListener listener) {
        serialPortEventListeners.remove(listener);
    }


    protected void OnManagerEvent(final SerialPortEventArgs e) {
        // Dispatches with a null sender over a copy of the set, so a listener may unregister
        // itself while it handles an event.
        Linq.load(new ArrayList<OnSerialPortEventListener>(serialPortEventListeners))
                .foreach(new ForeachFun<OnSerialPortEventListener>() {
                    @Override
                    protected void Run(OnSerialPortEventListener item) {

                        item.onEvent(null, e);
                    }
                });
    }


    //####################################################ImageInfo

    public  class ImageInfo {

    }


    //######################################################


    private int sendLinesCount = 0;//已经发送的代码行
    private int sendLinesSent = 0;//已经发送进缓冲区的代码行
    private int sendLinesConfirmed = 0;//已经传送完成的代码行

    private List<String> sendLines = new ArrayList<>();

    /**
     * Lines queued for the next send. startStreaming appends to it and clears it afterwards; it is
     * package-visible, so code in this package can queue lines before a call.
     */
    List<String> cmds = new ArrayList<>();


}
