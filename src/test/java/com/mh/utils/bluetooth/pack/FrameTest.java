/*
 * Builds frames byte by byte for protocol versions 8, 21 and 60 and checks both directions. The
 * RePack classes parse replies and throw CodeException on a bad checksum, and
 * PackBase.CreateInstance builds requests in the layout chosen by the static CodeManager.Version.
 * Every frame here starts with 0xFA 0xCE and ends in a byte that XORs all the bytes before it.
 * Version 60 also carries a big-endian CRC-32 ahead of that byte. Version is reset after each test
 * because it is static and would carry into other tests.
 */
package com.mh.utils.bluetooth.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mh.utils.bluetooth.CodeManager;
import com.mh.utils.bluetooth.IPack;
import com.mh.utils.bluetooth.IRePack;
import com.mh.utils.bluetooth.PackCommand;
import com.mh.utils.utils.LQ.Linq;

import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The frames of protocol versions 8, 21 and 60 as a device sends and reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @After
    public void resetVersion() {
        CodeManager.Version = 0;
    }

    /** Appends the XOR of all bytes. */
    private static byte[] withXor(int... bytes) {
        // One extra slot holds the XOR. It starts at zero, so it ends as the XOR of every earlier
        // byte; for example 0xFA then 0xCE gives 0xFA, then 0x34.
        byte[] frame = new byte[bytes.length + 1];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
            frame[bytes.length] ^= frame[i];
        }
        return frame;
    }

    /** A version-60 reply: command 8, ack 2, index 3 of 5, request 0x01020304, data "ok". */
    private static byte[] reply60() {
        // 27 is the whole frame: 22 head bytes, 4 CRC bytes and the XOR byte. The length sits in
        // byte 3 and again in two later 16-bit fields of the head.
        int len = 27;
        byte[] head = {(byte) 0xFA, (byte) 0xCE, 0, (byte) len, 8, 2, 0, 3, 0, 5, 1, 2, 3, 4,
                0, (byte) len, 0, (byte) len, 0, 2, 'o', 'k'};
        // The CRC-32 covers only the 22 head bytes, neither itself nor the XOR.
        CRC32 crc = new CRC32();
        crc.update(head);
        long c = crc.getValue();
        int[] all = new int[head.length + 4];
        for (int i = 0; i < head.length; i++) all[i] = head[i];
        // Stored big-endian, high byte first. withXor's byte cast keeps the low eight bits of each
        // shifted value, and of the sign-extended head bytes copied above.
        for (int i = 0; i < 4; i++) all[head.length + i] = (int) (c >> (24 - 8 * i));
        return withXor(all);
    }

    private static void assertRefused(IRePack rePack, byte[] frame) {
        // Flipping the low bit of the XOR byte breaks only the checksum, so the refusal must come
        // from the checksum check. This changes the caller's array.
        frame[frame.length - 1] ^= 1;
        try {
            rePack.SetData(frame);
            fail("a frame with a wrong checksum was read");
        } catch (CodeException expected) {
        }
    }

    @Test
    public void replyFramesAreReadAndWrongChecksumsRefused() throws Exception {
        // Version 8 reply: seven bytes plus the XOR make length 8. Byte 5 reads as Index (60) and
        // byte 6 as Ack.
        byte[] v8 = withXor(0xFA, 0xCE, 0, 8, PackCommand.FindCom, 60, 0);
        RePackBase rePackBase = new RePackBase(v8);
        assertEquals(8, rePackBase.PackLength);
        assertEquals(PackCommand.FindCom, rePackBase.Command);
        assertEquals(60, rePackBase.Index);
        assertEquals(0, rePackBase.Ack);
        assertRefused(new RePackBase(), v8);

        // Version 21 reply, length 9. The bytes 0x01 0x02 read as a big-endian Index of 0x102, and
        // the last byte before the XOR reads as Ack.
        byte[] v21 = withXor(0xFA, 0xCE, 0, 9, 8, 0x01, 0x02, 3);
        RePack21 rePack21 = new RePack21(v21);
        assertEquals(8, rePack21.Command);
        assertEquals(0x102, rePack21.Index);
        assertEquals(3, rePack21.Ack);
        assertRefused(new RePack21(), v21);

        RePack60 rePack60 = new RePack60(reply60());
        assertEquals(8, rePack60.Command);
        assertEquals(2, rePack60.Ack);
        assertEquals(3, rePack60.Index);
        assertEquals(5, rePack60.PackCount);
        assertEquals(0x01020304, rePack60.RequestNo);
        assertArrayEquals("ok".getBytes(), rePack60.Data);
        byte[] badCrc = reply60();
        // Bit 0 flips in a CRC byte (index 23) and in the XOR byte (index 26). The two cancel in
        // the XOR, so only the CRC is wrong.
        badCrc[23] ^= 1;
        badCrc[26] ^= 1;
        try {
            new RePack60(badCrc);
            fail("a frame with a wrong CRC-32 was read");
        } catch (CodeException expected) {
        }
        assertRefused(new RePack60(), reply60());
    }

    @Test
    public void requestFramesCarryLengthIndexAndChecksum() throws Exception {
        CodeManager.Version = 8;
        IPack v8 = PackBase.CreateInstance(PackCommand.FindCom);
        // Version 8 request of 10 bytes: head, length, command, then the defaults 1, 1, 0, 0 from
        // CreateInstance, then the XOR.
        assertArrayEquals(withXor(0xFA, 0xCE, 0, 10, PackCommand.FindCom, 1, 1, 0, 0), v8.ToArray());

        CodeManager.Version = 21;
        IPack v21 = PackBase.CreateInstance(8);
        v21.Data = new byte[]{'G', '1'};
        v21.Index = 0x0102;
        v21.PackCount = 3;
        // Version 21 layout: Index 0x0102 as 1, 2; PackCount 3 as 0, 3; data length 2 as 0, 2;
        // then the data. These 13 bytes plus the XOR give length 14.
        assertArrayEquals(withXor(0xFA, 0xCE, 0, 14, 8, 1, 2, 0, 3, 0, 2, 'G', '1'), v21.ToArray());

        CodeManager.Version = 60;
        IPack v60 = PackBase.CreateInstance(8);
        v60.Data = new byte[]{'o', 'k'};
        v60.Index = 3;
        v60.PackCount = 5;
        v60.RequestNo = 0x01020304;
        byte[] frame = v60.ToArray();
        // Version 60 is checked by a round trip through RePack60, not byte for byte, so the CRC
        // and XOR written by ToArray must pass the reader's checks.
        IRePack read = new RePack60(frame);
        // Matches reply60: 20 fixed bytes, 2 data bytes, 4 CRC bytes and 1 XOR byte.
        assertEquals(27, frame.length);
        assertEquals(3, read.Index);
        assertEquals(0x01020304, read.RequestNo);
        assertArrayEquals("ok".getBytes(), read.Data);
    }

    @Test
    public void linqChainCutsBytes() {
        byte[] data = {1, 2, 3, 4, 5, 6};
        // skip(2) drops 1 and 2, and take(3) then keeps 3, 4 and 5.
        assertArrayEquals(new byte[]{3, 4, 5}, Linq.load(data, byte.class).skip(2).take(3).toByteArray());
    }
}
