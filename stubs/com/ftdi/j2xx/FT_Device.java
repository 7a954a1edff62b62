package com.ftdi.j2xx;

import java.io.ByteArrayOutputStream;

import standin.Engraver;

/**
 * Stand-in for FTDI's D2xx device (the library is not served, and a USB port is a device): an open
 * port to the engraver stand-in. Written bytes go to the engraver, its answers wait in the receive
 * queue until read. Line settings are accepted as given.
 */
public class FT_Device {
    private final Engraver engraver;
    private final ByteArrayOutputStream queue = new ByteArrayOutputStream();
    private final Engraver.Port port = this::queue;
    private boolean open = true;

    FT_Device(Engraver engraver) {
        this.engraver = engraver;
        engraver.attach(port);
    }

    private synchronized void queue(byte[] answer) {
        if (open) queue.write(answer, 0, answer.length);
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public void resetDevice() {
    }

    public void setBaudRate(int baudRate) {
    }

    public void setBitMode(byte mask, byte mode) {
    }

    public void setFlowControl(short flowControl, byte xon, byte xoff) {
    }

    public void setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
    }

    /** Only the transmit side is purged, and the stand-in sends at once: nothing waits there. */
    public void purge(byte flags) {
    }

    public void restartInTask() {
    }

    public void stopInTask() {
    }

    public synchronized int getQueueStatus() {
        return queue.size();
    }

    /** Takes up to length queued bytes, without waiting for more. */
    public synchronized int read(byte[] buffer, int length) {
        byte[] queued = queue.toByteArray();
        int count = Math.min(length, queued.length);
        System.arraycopy(queued, 0, buffer, 0, count);
        queue.reset();
        queue.write(queued, count, queued.length - count);
        return count;
    }

    /** All bytes go at once; -1 on a closed port. */
    public int write(byte[] bytes) {
        if (!isOpen()) return -1;
        engraver.receive(bytes);
        return bytes.length;
    }

    public synchronized void close() {
        open = false;
        engraver.detach(port);
    }
}
