/*
 * Status codes for device events. The values 1 through 23 are each used exactly once, so a new
 * code needs a number above 23 to stay distinct.
 */
package com.mh.utils.bluetooth;

public class SerialPortStauts {
    public static final int ok = 1;
    public static final int error = 2;
    public static final int finish = 3;
    /**
     * Out of sequence: 21 is taken here, so the codes after FanOpen (20) resume at 22 with
     * startCut.
     */
    public static final int end = 21;
    //region 自定义错误
    /**
     * 自动查找串口
     */
    public static final int AutoFindCom = 4;
    /**
     * 串口变动
     */
    public static final int ComChange = 5;
    public static final int ComInit = 6;
    public static final int ComOpen = 7;
    public static final int ComClose = 8;
    public static final int BluetoothOpen = 9;
    public static final int BluetoothClose = 10;
    //endregion

    public static final int GcodeCompleted = 11;
    public static final int ParamChange = 12;
    public static final int reset = 13;
    public static final int start = 14;
    public static final int posPositionChange = 15;
    public static final int MachineStart = 16;
    public static final int MachineStartComplete = 17;
    public static final int grblStateChange = 18;
    public static final int FanClose = 19;
    public static final int FanOpen = 20;
    public static final int startCut = 22;
    public static final int endCut = 23;
}
