/*
 * Runs AppSerialPort against the Engraver with one connection per test. The before-method resets
 * the Engraver, registers a listener that records every status the port reports, and opens the
 * link until MachineStartComplete. The after-method unregisters the listener and closes the link
 * until isOpen turns false. Tests then read what the connect handshake stored in CodeManager, in
 * AppSerialPort's statics and in PublicInfo, or compare what the port sent with what the Engraver
 * logged. The public static await idles the main looper while it polls, so work posted to the main
 * thread runs during the wait; other test classes import it.
 */
package com.mh.utils.bluetooth;

import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.ThreadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.Engraver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The port's jobs over BLE, with the engraver stand-in at the other end. */
@RunWith(RobolectricTestRunner.class)
public class AppSerialPortTest {
    /**
     * Statuses may be added by a thread other than the test's while await reads them. A
     * copy-on-write list lets both proceed without locking.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final OnSerialPortEventListener recorder = (device, e) -> statuses.add(e.status);
    /**
     * One shared port serves every test, so close must unregister the listener, or later statuses
     * would pile into this instance's list.
     */
    private final AppSerialPort port = AppSerialPort.instence();

    /** Polls, running the main thread's posts, until done or 60 s have passed. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The limit is wall-clock time; fail throws and so ends the loop.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Runs whatever is queued on the main looper, which Robolectric does not run by itself
            // while the test thread is busy polling.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Bluetooth on as the splash screen turns it on, then a connect until the machine started. */
    @Before
    public void connect() throws InterruptedException {
        // The Engraver keeps its state between tests, so it is reset before each connect.
        Engraver.reset();
        port.registerEventListener(recorder);
        AppSerialPort.init();
        port.openBleDevice(Engraver.MAC, Engraver.NAME);
        // Connecting counts as done only once MachineStartComplete arrives. Every test relies on
        // the handshake having run.
        await("the machine start", () -> statuses.contains(SerialPortStauts.MachineStartComplete));
    }

    @After
    public void close() throws InterruptedException {
        port.unRegisterEventListener(recorder);
        port.closePort();
        // Waiting for the close keeps the next test's open from racing this one.
        await("the link to close", () -> !port.isOpen());
    }

    @Test
    public void connectReadsVersionCpuidAndSettings() throws InterruptedException {
        assertTrue(statuses.contains(SerialPortStauts.ComInit));
        assertEquals(Engraver.VERSION, CodeManager.Version);
        assertEquals(Engraver.MODEL, CodeManager.MachineModel);
        // cpuid must equal the hardware id that the Engraver reports.
        assertEquals(Engraver.get().hwid, AppSerialPort.cpuid);
        assertFalse(AppSerialPort.isLimit);
        assertEquals(Engraver.FIRMWARE, PublicInfo.getInstance().getVersionNameBin());
        final PublicInfo.Params params = PublicInfo.getInstance().params;
        // The settings arrive after the start, so the wait is on rateImg reaching 900000, and only
        // then are the other parameters compared exactly.
        await("the settings", () -> params.rateImg == 900000);
        assertEquals(640.0, params.stepX, 0);
        assertEquals(0.05, params.rateArc, 0);
        assertEquals(500, params.laserIntensity);
        assertEquals(3600000, params.rateSeek, 0);
        assertEquals("0", AppSerialPort.limit);
    }

    @Test
    public void settingIsAnsweredOkAndHeldByTheDevice() throws InterruptedException {
        // A one-element array, so that the anonymous listener can set it.
        final boolean[] finished = {false};
        port.requestSendWaitOne(new String[]{"$188=300\n"}, new AppSerialPort.OnRequestSendWaitOneListener() {
            @Override
            public boolean oneFinishOnCallBack(ReceivedData data) {
                // Each reply is judged by its text; only an exact ok returns true.
                return "ok".equals(data.getData());
            }

            @Override
            public void allFinishCallBack() {
                finished[0] = true;
            }
        });
        await("ok", () -> finished[0]);
        // The Engraver's settings map shows the value was stored under 188, not only acknowledged.
        assertEquals("300", Engraver.get().settings.get(188));
    }

    @Test
    public void carveSendsStartDataAndEndAndFinishes() throws InterruptedException {
        String[] gcode = {"G00 X1 Y1", "M03 S500", "G01 X10 Y10", "M05"};
        List<Integer> commands = Engraver.get().commands;
        List<String> carved = Engraver.get().carved;
        // Sizes are taken before sending because the handshake has already logged traffic; only
        // this job's entries are compared.
        int sent = commands.size(), done = carved.size();
        port.sendCuting(gcode);
        await("the finish", () -> statuses.contains(SerialPortStauts.endCut)
                && statuses.contains(SerialPortStauts.GcodeCompleted));
        // The job's commands are checked in order: 6, then 8, then 9, which the test name reads as
        // start, data and end.
        assertEquals(Arrays.asList(6, 8, 9), commands.subList(sent, commands.size()));
        // The G-code lines must reach the device unchanged and in order.
        assertEquals(Arrays.asList(gcode), carved.subList(done, carved.size()));
        assertTrue(statuses.contains(SerialPortStauts.finish));
        assertFalse(port.isCuting);

        // the first pack is full at the M05 line: the next pack starts with M03 and that M05, and
        // no later pack switches the laser on again
        List<String> laserOff = new ArrayList<>(Collections.nCopies(49, "G01 X10.000 Y10.000"));
        // Inserting at index 0 gives M03, 49 G01 lines, M05, then 120 G00 lines. That is 171
        // lines, with M05 at index 50.
        laserOff.add(0, "M03 S500");
        laserOff.add("M05");
        laserOff.addAll(Collections.nCopies(120, "G00 X1.000 Y1.000"));
        // Cleared so that the wait below sees only this job's endCut.
        statuses.clear();
        port.sendCuting(laserOff.toArray(new String[0]));
        await("the second finish", () -> statuses.contains(SerialPortStauts.endCut));
        // lastIndexOf finds the last logged M03, which the comment above expects to be the one
        // repeated at the head of the next pack. M05 must follow it directly.
        assertEquals("M05", carved.get(carved.lastIndexOf("M03 S500") + 1));
    }

    @Test
    public void reopeningADeviceEndsItsOldReader() throws InterruptedException {
        // Closes the shared port first, so the bare DeviceBle can take the Engraver's link on its
        // own.
        close();
        AbsDevice device = new DeviceBle();
        device.connMac = Engraver.MAC;
        device.open();
        await("the link", device::isOpen);
        // Keeps a reference to the current reader thread before the second open replaces it.
        ThreadTask reader = device.processNotifyThread;
        device.open(); // an open device is closed first
        // The old reader must end after the reopen. A reader left running keeps this wait going
        // until the 60-second failure.
        await("the old reader to end", () -> !reader.isAlive());
        device.close();
    }
}
