/*
 * Parses version-60 replies, mirroring Pack60's layout. It checks the FA CE header and the
 * declared length, confirms that the length is repeated at offsets 14 and 16, and verifies the CRC
 * and then the XOR checksum. Only after that does it copy the data. Any failed check throws
 * CodeException, and fields assigned before it keep their new values.
 */
package com.mh.utils.bluetooth.pack;

import com.mh.utils.R;
import com.mh.utils.bluetooth.PackVersion;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.StringUtils;

@PackVersion({60})
public class RePack60 extends RePackBase {
    public RePack60() {
        super();
    }

    public RePack60(byte[] data) throws CodeException {
        SetData(data);
    }

    @Override
    public void SetData(byte[] data) throws CodeException {
        // 25 is the size of a reply with no data.
        if (data.length < 25 || data[0] != (byte) 0xFA || data[1] != (byte) 0xCE) {
            throw new CodeException(StringUtils.getLangRes(R.string.txtReceiveDataFail));
        }
        int length = Extends.ByteToInt(data, 2);
        // The declared length bounds every later offset, so bytes after it are ignored.
        if(length<25||data.length<length)
        {
            throw new CodeException("长度不符");
        }
        Command = data[4] & 0xff;
        Ack = data[5] & 0xff;
        Index = Extends.ByteToInt(data, 6);
        if(length!=Extends.ByteToInt(data, 14)||
                length!=Extends.ByteToInt(data, 16)){
            throw new CodeException("3次长度不符");
        }
        PackCount = Extends.ByteToInt(data, 8);

        RequestNo = Extends.ByteToInt(data, 10,4);
        // The CRC occupies the four bytes before the last one and covers the first length-5 bytes;
        // for example, length 30 puts it at bytes 25-28 over bytes 0-24.
        int crc = Extends.ByteToInt(data, length-5,4);
        int crc32 =Extends.Crc32(data,0,length-5);
        if(crc!=crc32){
            throw new CodeException("crc32不符");
        }
        final byte[] chksum = {0};
        Linq.load(data, byte.class).take(length-1).foreach(new ForeachFun<Byte>() {
            @Override
            protected void Run(Byte item) {
                chksum[0] =(byte)(chksum[0] ^ item);
            }
        });
        if (chksum[0] != data[length-1]) {
            throw new CodeException("chksum不符");
        }
        // The data length sits at offset 18, and the data starts at offset 20.
        int l =Extends.ByteToInt(data, 18);
        Data =Linq.load(data, byte.class).skip(20).take(l).toByteArray();
    }
}
