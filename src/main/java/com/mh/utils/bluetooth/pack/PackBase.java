/*
 * Builds outgoing request packets and chooses the packet class for the active protocol version. As
 * the version-8 layout, it writes the FA CE header, a length, one-byte command, Index and
 * PackCount fields, a data length, the data and an XOR checksum. Pack21 and Pack60 override
 * getLength and ToArray for wider layouts. CreateInstance keys off CodeManager.Version and caches
 * the matched class in static fields until the version changes.
 */
package com.mh.utils.bluetooth.pack;

import com.mh.utils.R;
import com.mh.utils.bluetooth.CodeManager;
import com.mh.utils.bluetooth.IPack;
import com.mh.utils.bluetooth.PackCommand;
import com.mh.utils.bluetooth.PackVersion;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;

import java.util.Arrays;

/**
 * 使用8版本通讯指令
 * 01-02：包头：2byte
 * 03-04：包长度：2byte
 * 05-05：命令：1byte
 * 06-06: Index：1byte
 * 07-07：PackCount：1byte
 * 08-09: DataLength：2byte，data长度
 * 10-xx: Data：n byte 具体内容
 * (xx+1)-(xx+1)：chksum校验（包头到最后不包含校验码进行异或）：1byte
 */
@PackVersion(8)
public class PackBase extends IPack {
    /**
     * Data defaults to an empty array, so getLength and ToArray work before any data is set.
     */
    public PackBase() {
        super();
        Data = new byte[0];
        Index = 1;
        PackCount = 1;
    }

    public PackBase(int command, byte[] data, int index, int packCount) {
        Command = command;
        Data = data;
        Index = index;
        PackCount = packCount;
    }

    /**
     * 获取包头
     */
    public byte[] getHead() {
        return new byte[]{(byte) 0xFA, (byte) 0xCE};
    }

    /**
     * 获取长度
     */
    public byte[] getLength() {
        // The size is 9 header bytes, plus the data, plus 1 checksum byte; empty data gives 10.
        return Extends.IntToByte(Data.length + 10);
    }

    /**
     * 获取当前data长度
     */
    public byte[] getDataLength() {
        return Extends.IntToByte(Data.length);
    }

    public String getContent(){
        if(PublicInfo.IsTest&&Data!=null){
            return new String(Data);
        }else
            return "";
    }

    @Override
    public byte[] ToArray() {
        // Command, Index and PackCount are cast to one byte each, so values over 255 wrap; for
        // example, Index 300 is sent as 44.
        Byte[] bytes = Linq.load(getHead(), Byte.class)
                 .union(getLength(), Byte.class)
                .union(new byte[]{(byte) Command}, Byte.class)
                .union(new byte[]{(byte) Index}, Byte.class)
                .union(new byte[]{(byte) PackCount}, Byte.class)
                .union(getDataLength(), Byte.class)
                .union(Data, Byte.class).toArray(new Byte[0]);
        // Running XOR of every preceding byte; the header alone gives 0xFA ^ 0xCE = 0x34.
        final byte[] chksum = {0};
        Linq.load(bytes).foreach(new ForeachFun<Byte>() {
            @Override
            protected void Run(Byte item) {
                chksum[0] =(byte)(chksum[0] ^ item);
            }
        });
        return Linq.load(bytes).union(new byte[]{chksum[0]}, Byte.class).toByteArray();
    }

    @Override
    public String ToString() {
        return StringUtils.toHexString(ToArray(), " ");
    }

    /**
     * Holds the version seen on the last call; a change clears packType so the class lookup runs
     * again.
     */
    static int oldVersion;
    private static Class<?> packType;

    /**
     * 按版本获取类
     */
    public static IPack CreateInstance(int command) throws CodeException {
        if (oldVersion != CodeManager.Version) {
            packType = null;
            oldVersion = CodeManager.Version;
        }
        // The update and port-finding commands fall through to the plain version-8 pack for every
        // version. Focusing and Focused do so only below 60; at 60 and above they leave the switch
        // and go to the lookup.
        switch (command) {
            case PackCommand.StartUpdate:
            case PackCommand.Updateing:
            case PackCommand.UpdateEnd:

            case PackCommand.FindCom:
                return new PackBase(command, new byte[0], 1, 1);
            case PackCommand.Focusing:
            case PackCommand.Focused:
                if(CodeManager.Version<60){
                    return new PackBase(command, new byte[0], 1, 1);
                }
        }
        // Version 0 also gets the plain pack, without a lookup.
        if (CodeManager.Version == 0) {
            return new PackBase(command, new byte[0], 1, 1);
        }
        if (PackBase.packType == null) {
            // Picks the first class from Extends.getPackClass that is an IPack and lists the
            // version in its PackVersion. The IPack test keeps the RePack classes, which carry the
            // same version numbers, from being chosen. Arrays.binarySearch needs each annotation's
            // version array in ascending order.
            PackBase.packType = Linq.load(Extends.getPackClass()).where(new WhereFun<Class<?>>() {
                @Override
                protected boolean isMatch(Class<?> type) {
                    PackVersion packVersion = type.getAnnotation(PackVersion.class);
                    return IPack.class.isAssignableFrom(type) && packVersion != null&&Arrays.binarySearch(packVersion.value(),CodeManager.Version)>=0;
                }
            }).firstOrDefault();
        }
        if (PackBase.packType == null) {
              throw new CodeException(StringUtils.getLangRes(R.string.txtProgramOldMustUpgrade));
        }
        IPack p = null;
        try {
            // newInstance needs a public no-argument constructor; if it fails, the trace is
            // printed and null is returned. On success the fields get the same defaults as the
            // plain pack.
            p = (IPack)packType.newInstance();
            p.Command = command;
            p.Data = new byte[0];
            p.Index = 1;
            p.PackCount = 1;
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return p;
    }
}
