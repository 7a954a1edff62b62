package com.mh.utils.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.mh.utils.bluetooth.pack.Pack21;
import com.mh.utils.bluetooth.pack.Pack60;
import com.mh.utils.bluetooth.pack.PackBase;
import com.mh.utils.bluetooth.pack.RePack21;
import com.mh.utils.bluetooth.pack.RePack60;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

/**
 * Conversions the frames use (numbers are big-endian), the frame classes, and drawing helpers.
 */
public class Extends {

    private static final AtomicLong requestNo = new AtomicLong(System.currentTimeMillis());

    /**
     * A number no earlier call returned, for request ids and cache-breaking URL parameters.
     */
    public static long requestNo() {
        return requestNo.incrementAndGet();
    }

    /**
     * The low 2 bytes of value, high byte first.
     */
    public static byte[] IntToByte(int value) {
        return IntToByte(value, 2);
    }

    /**
     * The low len bytes of value, high byte first.
     */
    public static byte[] IntToByte(int value, int len) {
        byte[] bytes = new byte[len];
        for (int i = len - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }

    /**
     * The unsigned 2-byte number at offset, high byte first.
     */
    public static int ByteToInt(byte[] data, int offset) {
        return ByteToInt(data, offset, 2);
    }

    /**
     * The len-byte number at offset, high byte first.
     */
    public static int ByteToInt(byte[] data, int offset, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    /**
     * CRC-32 of len bytes from offset.
     */
    public static int Crc32(byte[] data, int offset, int len) {
        CRC32 crc = new CRC32();
        crc.update(data, offset, len);
        return (int) crc.getValue();
    }

    /**
     * Every frame class; PackVersion on each tells which protocol versions it serves.
     */
    public static Class<?>[] getPackClass() {
        return new Class<?>[]{PackBase.class, Pack21.class, Pack60.class, RePack21.class, RePack60.class};
    }

    /**
     * The elements of any array, primitive ones boxed, as a list.
     */
    public static <T> List<T> arrayToList(Object array, Class<T> cls) {
        int length = Array.getLength(array);
        List<T> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            list.add((T) Array.get(array, i));
        }
        return list;
    }

    public static void addArc(Path path, float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        path.addArc(new RectF(left, top, right, bottom), startAngle, sweepAngle);
    }

    public static void drawArc(Canvas canvas, float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        canvas.drawArc(new RectF(left, top, right, bottom), startAngle, sweepAngle, useCenter, paint);
    }
}
