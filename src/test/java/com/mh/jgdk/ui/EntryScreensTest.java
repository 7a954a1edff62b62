package com.mh.jgdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.jgdk.R;
import com.mh.jgdk.VendorServerTestBase;
import com.mh.jgdk.base.MyApplication;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.CodeManager;
import com.mh.utils.bluetooth.DeviceFT232;
import com.mh.utils.bluetooth.PackCommand;
import com.mh.utils.utils.PublicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import standin.Engraver;

/**
 * The screens no other screen opens: each started on its own, on the templates downloaded from the
 * server stand-in and on the engraver stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest extends VendorServerTestBase {

    /**
     * Each test starts and ends with the port closed, so the next connects afresh. The app opens a
     * port again that closes within 15 s of its opening, so an open port is closed after those.
     * Idling first lets ButterKnife's click debouncer enable clicks again for the next test.
     */
    @Before
    @After
    public void closePort() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        if (AppSerialPort.instence().isOpen()) {
            Thread.sleep(15000);
            AppSerialPort.instence().closePort();
            await(() -> !AppSerialPort.instence().isOpen());
        }
        ReflectionHelpers.setStaticField(PublicInfo.class, "isPadV", null);
    }

    @Test
    public void modelScreenListsFiltersDrawsAndReturnsTheTappedGroup() throws Exception {
        DownLoadModelActivity download = show(DownLoadModelActivity.class);
        TextView msg = download.findViewById(R.id.tvMsg);
        await(() -> msg.getText().toString().equals(download.getString(R.string.txtTotalAndRequiredDownloadFormat, "6", "6")));
        click(download, R.id.tv_gxnew);
        await(() -> download.findViewById(R.id.tvpComplete).getVisibility() == View.VISIBLE);

        ModelActivity activity = show(ModelActivity.class);
        ListView list = activity.findViewById(R.id.listmodel);
        // iPhone 12, Mate 40, Watch S6 and Test, from the six templates' names
        assertEquals(4, list.getAdapter().getCount());

        activity.tvInfos.setText("(");
        assertEquals(0, list.getAdapter().getCount());
        activity.tvInfos.setText("w6");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Watch S6", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        assertEquals("Watch S6", activity.curTemp.getModel());
        assertEquals("Watch S6", activity.drawObjectGcode.getName());
        assertTrue(((TextView) activity.findViewById(R.id.tvtitle)).getText().toString().endsWith(" Watch S6"));

        click(activity, R.id.btnOk);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("Watch S6", shadowOf(activity).getResultIntent().getStringExtra("name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceDetailConnectsSendsTheTypedLinesAndShowsTheAnswers() throws Exception {
        final Engraver engraver = Engraver.reset();
        AppSerialPort.init();
        Intent intent = new Intent(MyApplication.getInstance(), DeviceDetailActivity.class)
                .putExtra("connMac", Engraver.MAC).putExtra("connName", Engraver.NAME);
        ActivityController<DeviceDetailActivity> screen = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup();
        final DeviceDetailActivity activity = screen.get();
        // The port reports it is open (the button turns on), then the machine start ends the handshake.
        await(() -> activity.btnSend.isEnabled() && engraver.commands.contains(PackCommand.MachineStart));

        // The handshake's last answers show before tvMsg is cleared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        activity.tvMsg.setText("");

        // Each typed line goes out as G-code in a carve pack; the device's answers show in tvMsg.
        activity.tvSend.setText("G00 X5 Y5\nG01 X9 Y5");
        click(activity, R.id.btnSend);
        await(() -> engraver.carved.equals(Arrays.asList("G00 X5 Y5", "G01 X9 Y5")));
        await(() -> !activity.tvMsg.getText().toString().isEmpty());

        // the answers after the screen is gone no longer reach it
        screen.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        activity.tvMsg.setText("");
        AppSerialPort.instence().send(new CodeManager(Collections.singletonList("G00 X1 Y1"), true));
        await(() -> engraver.carved.contains("G00 X1 Y1"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.tvMsg.getText().toString());
    }

    @Test
    public void testUsbOpensTheUsbDeviceAndSendsBothTestLines() throws Exception {
        // autoOpenUsbDevice works on the pad model only.
        ShadowBuild.setModel("MoHui P10");
        ReflectionHelpers.setStaticField(PublicInfo.class, "isPadV", null);
        final Engraver engraver = Engraver.reset();
        TestUsbActivity activity = show(TestUsbActivity.class);

        click(activity, R.id.btnOpen);
        await(() -> AppSerialPort.instence().serial instanceof DeviceFT232 && engraver.commands.contains(PackCommand.MachineStart));
        click(activity, R.id.btnSend);
        await(() -> engraver.lines.contains("G00 X50 Y60"));
        click(activity, R.id.btnSend2);
        await(() -> Collections.frequency(engraver.commands, PackCommand.MachineStart) == 2);
    }
}
