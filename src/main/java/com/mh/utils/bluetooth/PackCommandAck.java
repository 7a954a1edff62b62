/*
 * Command-level reply codes; all of them fit the unsigned 0-255 range that the reply parsers
 * produce with & 0xff.
 */
package com.mh.utils.bluetooth;

public class PackCommandAck {
    public static final int Ok = 0;
    /**
     * 运行Gcode代码完成
     */
    public static final int GcodeCompleted = 128;
    public static final int GoHome = 127;
    public static final int SysStatus = 129;
}
