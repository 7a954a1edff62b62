/*
 * Parses the eight-byte version-8 reply and chooses the reply class for the active protocol
 * version. SetData reads the length, command, one-byte index and ack, and checks an XOR over the
 * first seven bytes; getIsCommandAckOK then interprets the ack. CreateInstance mirrors
 * PackBase.CreateInstance, with its own class cache keyed by CodeManager.Version.
 */
package com.mh.utils.bluetooth.pack;

import com.mh.utils.R;
import com.mh.utils.bluetooth.CodeManager;
import com.mh.utils.bluetooth.IRePack;
import com.mh.utils.bluetooth.PackAck;
import com.mh.utils.bluetooth.PackCommand;
import com.mh.utils.bluetooth.PackVersion;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.LQ.WhereFun;
import com.mh.utils.utils.StringUtils;

import java.util.Arrays;

public class RePackBase extends IRePack {

    public RePackBase() {
        super();
    }

    public RePackBase(byte[] data) throws CodeException {
        SetData(data);
    }

    @Override
    public void SetData(byte[] data) throws CodeException {
        if (data.length < 8 || data[0] != (byte) 0xFA || data[1] != (byte) 0xCE) {
            throw new CodeException(StringUtils.getLangRes(R.string.txtReceiveDataFail));
        }
        // The offsets are: length at 2-3, command at 4, index at 5, ack at 6 and checksum at 7.
        PackLength = Extends.ByteToInt(data, 2);
        Command = data[4] & 0xff;
        Index = data[5] & 0xff;
        Ack = data[6] & 0xff;
        final byte[] chksum = {0};
        Linq.load(data, byte.class).take(7).foreach(new ForeachFun<Byte>() {
            @Override
            protected void Run(Byte item) {
                chksum[0] =(byte)(chksum[0] ^ item);
            }
        });
        if (chksum[0] != data[7]) {
            throw new CodeException(StringUtils.getLangRes(R.string.txtReceiveDataFail));
        }
    }

    @Override
    public boolean getIsCommandAckOK() {
        // Waiting and idle-buffer states count as accepted; the PackAck error codes, 1 and 4
        // through 10, yield false.
        return Ack == PackAck.OK || Ack == PackAck.WaitWithBufferOrApp || Ack == PackAck.IdleSendBuffer;
    }


    /**
     * A cache separate from PackBase's, so each factory resets on its own when the version
     * changes.
     */
    static int oldVersion;
    private static Class<?> rePackType;

    /**
     * 获取返回类，已区分带有版本的类
     */
    public static IRePack CreateInstance(int command) throws CodeException {
        if (oldVersion != CodeManager.Version) {
            rePackType = null;
            oldVersion = CodeManager.Version;
        }
        switch (command) {
            case PackCommand.StartUpdate:
            case PackCommand.Updateing:
            case PackCommand.UpdateEnd:

            case PackCommand.FindCom:
                // Same command split as in PackBase.CreateInstance: these always get the version-8
                // reply parser.
                return new RePackBase();
            case PackCommand.Focusing:
            case PackCommand.Focused:
                if(CodeManager.Version<60){
                    return new RePackBase();
                }
        }
        // Unlike PackBase, version 0 yields null here rather than a plain reply.
        if (CodeManager.Version == 0) {
            return null;
        }
        if (rePackType == null) {
            // The IRePack test keeps Pack classes with the same version numbers out. Each
            // annotation's versions must be ascending for binarySearch.
            rePackType = Linq.load(Extends.getPackClass()).where(new WhereFun<Class<?>>() {
                @Override
                protected boolean isMatch(Class<?> type) {
                    PackVersion packVersion = type.getAnnotation(PackVersion.class);
                    return IRePack.class.isAssignableFrom(type) && packVersion != null&&Arrays.binarySearch(packVersion.value(),CodeManager.Version)>=0;
                }
            }).firstOrDefault();
        }
        if (rePackType == null) {
            throw new CodeException(StringUtils.getLangRes(R.string.txtProgramOldMustUpgrade));
        }
        IRePack p = null;
        try {
            // Only Command is preset; the other fields stay unset until SetData parses a reply. A
            // failed instantiation prints its trace and returns null.
            p = (IRePack)rePackType.newInstance();
            p.Command = command;
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return p;
    }
}
