package com.mh.jgdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.jgdk.R;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.utils.DataBackManager;
import com.mh.jgdk.utils.TempInfoHelper;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.DeviceFT232;
import com.mh.utils.bluetooth.PackCommand;
import com.mh.utils.utils.LanguageUtil;
import com.mh.utils.utils.PublicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import standin.Engraver;

/** The screens no other screen opens: each started on its own, on the app's data and the engraver stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * Each test starts and ends with the port closed, so the next connects afresh. The app opens a
     * port again that closes within 15 s of its opening, so an open port is closed after those.
     */
    @Before
    @After
    public void closePort() throws Exception {
        if (AppSerialPort.instence().isOpen()) {
            Thread.sleep(15000);
            AppSerialPort.instence().closePort();
            waitFor(() -> !AppSerialPort.instence().isOpen());
        }
        ReflectionHelpers.setStaticField(PublicInfo.class, "isPadV", null);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Template groups stored as DownLoadModelActivity stores them, then loaded as it loads them. */
    private static void storeGroups(String... models) {
        TempInfoHelper helper = new TempInfoHelper();
        helper.open();
        for (String model : models) {
            ContentValues row = new ContentValues();
            row.put("Category", "Car");
            row.put("Series", "S");
            row.put("Model", model);
            row.put("Lang", LanguageUtil.getDisplayLangName());
            helper.insert("tempGroup", row);
        }
        helper.close();
        DataBackManager.initTempData(true);
    }

    @Test
    public void modelScreenListsFiltersDrawsAndReturnsTheTappedGroup() throws Exception {
        storeGroups("AB1", "CD2");
        ModelActivity activity = Robolectric.buildActivity(ModelActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listmodel);
        assertEquals(2, list.getAdapter().getCount());

        activity.tvInfos.setText("c2");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("CD2", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        assertEquals("CD2", activity.curTemp.getModel());
        assertEquals("CD2", activity.drawObjectGcode.getName());
        assertTrue(((TextView) activity.findViewById(R.id.tvtitle)).getText().toString().endsWith(" CD2"));

        activity.btnOk.performClick();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceDetailConnectsSendsTheTypedLinesAndShowsTheAnswers() throws Exception {
        final Engraver engraver = Engraver.reset();
        AppSerialPort.init();
        Intent intent = new Intent(MyApplication.getInstance(), DeviceDetailActivity.class)
                .putExtra("connMac", Engraver.MAC).putExtra("connName", Engraver.NAME);
        final DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        // The port reports it is open (the button turns on), then the machine start ends the handshake.
        waitFor(() -> activity.btnSend.isEnabled() && engraver.commands.contains(PackCommand.MachineStart));

        // The handshake's last answers show before tvMsg is cleared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        activity.tvMsg.setText("");

        // Each typed line goes out as G-code in a carve pack; the device's answers show in tvMsg.
        activity.tvSend.setText("G00 X5 Y5\nG01 X9 Y5");
        activity.btnSend.performClick();
        waitFor(() -> engraver.carved.equals(Arrays.asList("G00 X5 Y5", "G01 X9 Y5")));
        waitFor(() -> !activity.tvMsg.getText().toString().isEmpty());
    }

    @Test
    public void testUsbOpensTheUsbDeviceAndSendsBothTestLines() throws Exception {
        // autoOpenUsbDevice works on the pad model only.
        ShadowBuild.setModel("MoHui P10");
        ReflectionHelpers.setStaticField(PublicInfo.class, "isPadV", null);
        final Engraver engraver = Engraver.reset();
        TestUsbActivity activity = Robolectric.buildActivity(TestUsbActivity.class).setup().get();

        activity.btnOpen.performClick();
        waitFor(() -> AppSerialPort.instence().serial instanceof DeviceFT232 && engraver.commands.contains(PackCommand.MachineStart));
        activity.btnSend.performClick();
        waitFor(() -> engraver.lines.contains("G00 X50 Y60"));
        activity.btnSend2.performClick();
        waitFor(() -> Collections.frequency(engraver.commands, PackCommand.MachineStart) == 2);
    }
}
