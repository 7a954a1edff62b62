/*
 * Builds outgoing packets for the protocol versions listed in its PackVersion annotation, and
 * PackBase.CreateInstance picks it through that annotation. ToArray serialises the public fields.
 * Unlike PackBase's single bytes, this layout gives Index and PackCount multi-byte fields, and it
 * still ends with a one-byte XOR over everything before it.
 */
package com.mh.utils.bluetooth.pack;

import com.mh.utils.bluetooth.PackVersion;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;

/**
 * 使用21版本通讯指令
 * 01-02：包头：2byte
 * 03-04：包长度：2byte
 * 05-05：命令：1byte
 * 06-07: Index：2byte
 * 08-09：PackCount：2byte
 * 10-11: DataLength：2byte，data长度
 * 12-NN: Data：n byte 具体内容
 * (NN+1)-(NN+1)：chksum校验（包头到最后不包含校验码进行异或）：1byte
 */
@PackVersion({21, 42, 43, 44,50})
public class Pack21 extends PackBase {
    public Pack21(){
        super();
    }

    @Override
    public byte[] getLength() {
        // The total size is 11 header bytes, plus the data, plus 1 checksum byte, so 5 data bytes
        // give 17.
        return Extends.IntToByte(Data.length + 12);
    }


    @Override
    public byte[] ToArray() {
        Byte[] bytes = Linq.load(getHead(), byte.class)
                .union(getLength(), byte.class)
                .union(new byte[]{(byte) Command}, byte.class)
                .union(Extends.IntToByte(Index), byte.class)
                .union(Extends.IntToByte(PackCount), byte.class)
                .union(getDataLength(), byte.class)
                .union(Data, byte.class).toArray(new Byte[0]);
        // A one-element array lets the anonymous ForeachFun update the running XOR, because
        // captured locals must be effectively final.
        final byte[] chksum = {0};
        Linq.load(bytes).foreach(new ForeachFun<Byte>() {
            @Override
            protected void Run(Byte item) {
                chksum[0] =(byte)(chksum[0] ^ item);
            }
        });
        return Linq.load(bytes).union(new byte[]{chksum[0]}, byte.class).toByteArray();
    }
}
