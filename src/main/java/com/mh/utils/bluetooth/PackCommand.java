/*
 * Command codes 0 through 10, written into the command byte of an outgoing pack.
 * PackBase.CreateInstance and RePackBase.CreateInstance always build the version-8 layout for
 * StartUpdate, Updateing, UpdateEnd and FindCom. They build it for Focusing and Focused only while
 * the protocol version is below 60.
 */
package com.mh.utils.bluetooth;

public class PackCommand {
    /**
     * 开始升级
     */
    public static final int StartUpdate = 0;
    /**
     * 升级中
     */
    public static final int Updateing = 1;
    /**
     * 结束升级
     */
    public static final int UpdateEnd = 2;
    /**
     * 寻找串口
     */
    public static final int FindCom = 3;
    /**
     * 电机找焦中
     */
    public static final int Focusing = 4;
    /**
     * 电机找焦完成
     */
    public static final int Focused = 5;
    /**
     * 电机切割中
     */
    public static final int Cutting = 6;
    /**
     * 生成路线中
     */
    public static final int Drawing = 7;
    public static final int Gcodeing = 8;
    public static final int GcodeEnd = 9;
    public static final int MachineStart = 10;
}
