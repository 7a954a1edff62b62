/*
 * Builds version-60 outgoing packets. ToArray writes a 20-byte header, the data, then an
 * Extends.Crc32 value over all of that, and finally a one-byte XOR over everything including the
 * CRC. The header holds the total length three times, a zero ack byte and a four-byte RequestNo.
 * RePack60.SetData checks the same offsets in the same order, so the two layouts must change
 * together.
 */
package com.mh.utils.bluetooth.pack;

import com.mh.utils.bluetooth.PackVersion;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;

/**
 * 使用60版本通讯指令
 * 01--02：包头：2byte 0xFA 0xCE
 * 03--04：包长度：2byte
 * 05--05：命令：1byte
 * 06--06：确认应答：1byte
 * 07--08：Index：2byte
 * 09--10：PackCount：2byte
 * 11--14: requestNo 请求唯一码：4byte
 * 15--16：包长度：2byte
 * 17--18：包长度：2byte
 * 19--20: DataLength：2byte，data长度
 * 21--NN: Data：n byte 具体内容
 * (NN+1)--(NN+4)：32位crc运算：4byte
 * (NN+5)--(NN+5)：chksum校验（包头到最后不包含校验码进行异或）：1byte
 */
@PackVersion(60)
public class Pack60 extends PackBase {
    public Pack60(){
        super();
    }

    @Override
    public byte[] getLength() {
        // The size is 20 header bytes, plus the data, plus 4 CRC bytes, plus 1 checksum byte. So 5
        // data bytes give 30, the value written at offsets 2, 14 and 16.
        return Extends.IntToByte(Data.length + 25);
    }


    @Override
    public byte[] ToArray() {
        // The byte after Command is the ack slot, always 0 in a request.
        byte[] b = Linq.load(getHead(), byte.class)
                .union(getLength(), byte.class)
                .union(new byte[]{(byte) Command,0}, byte.class)
                .union(Extends.IntToByte(Index), byte.class)
                .union(Extends.IntToByte(PackCount), byte.class)
                .union(Extends.IntToByte(RequestNo,4), byte.class)
                .union(getLength(), byte.class)
        .union(getLength(), byte.class)
                .union(getDataLength(), byte.class)
                .union(Data, byte.class) .toByteArray();
        final byte[] chksum = {0};
        // The CRC is computed and appended before the checksum, so the checksum also covers the
        // four CRC bytes.
        int crc = Extends.Crc32(b,0,b.length);
        b = Linq.load(b, byte.class)
                .union(Extends.IntToByte(crc,4), byte.class)
                .toByteArray();
        Linq.load(b, byte.class).foreach(new ForeachFun<Byte>() {
            @Override
            protected void Run(Byte item) {
                chksum[0] =(byte)(chksum[0] ^ item);
            }
        });
        return Linq.load(b, byte.class).union(new byte[]{chksum[0]}, byte.class).toByteArray();
    }
}
