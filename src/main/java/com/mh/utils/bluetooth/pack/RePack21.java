/*
 * Parses the fixed nine-byte reply for the protocol versions in its PackVersion annotation;
 * RePackBase.CreateInstance selects it through that annotation. It reads the command, index and
 * ack, and checks a one-byte XOR over the first eight bytes.
 */
package com.mh.utils.bluetooth.pack;

import com.mh.utils.R;
import com.mh.utils.bluetooth.PackVersion;
import com.mh.utils.utils.Extends;
import com.mh.utils.utils.LQ.ForeachFun;
import com.mh.utils.utils.LQ.Linq;
import com.mh.utils.utils.StringUtils;

@PackVersion({21, 42, 43, 44,50})
public class RePack21 extends RePackBase {
    public RePack21() {
        super();
    }

    public RePack21(byte[] data) throws CodeException {
        SetData(data);
    }

    @Override
    public void SetData(byte[] data) throws CodeException {
        // Only the first nine bytes are used; bytes 2 and 3 are not read.
        if (data.length < 9 || data[0] != (byte) 0xFA || data[1] != (byte) 0xCE) {
            throw new CodeException(StringUtils.getLangRes(R.string.txtReceiveDataFail));
        }
        // The index starts at byte 5 and the ack sits at byte 7. Byte 8 holds the checksum
        // compared below.
        Command = data[4] & 0xff;
        Index = Extends.ByteToInt(data, 5);
        Ack = data[7] & 0xff;
        final byte[] chksum = {0};
        Linq.load(data, byte.class).take(8).foreach(new ForeachFun<Byte>() {
            @Override
            protected void Run(Byte item) {
                chksum[0] =(byte)(chksum[0] ^ item);
            }
        });
        if (chksum[0] != data[8]) {
            throw new CodeException(StringUtils.getLangRes(R.string.txtReceiveDataFail));
        }
    }
}
