/*
 * Checks that a limited device meets the licence server's refusal when the carving screen opens.
 * The three static AppSerialPort fields mark the device as limited, already reset and carrying a
 * cpuid. Opening CarvingActivity then leads to a network-exception dialog and a failed limit
 * title, with the start and download buttons disabled. LimitManager is left still asking the
 * server, with a count of zero.
 */
package com.mh.jgdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.mh.jgdk.R;
import com.mh.jgdk.VendorServerTestBase;
import com.mh.jgdk.utils.LimitManager;
import com.mh.utils.bluetooth.AppSerialPort;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The carving screen's limit query meets the licence server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class CarvingLimitTest extends VendorServerTestBase {

    /**
     * Statics are not reset by a new test instance, so the cpuid and both flags are set back here
     * for the tests that follow.
     */
    @After
    public void noDevice() {
        AppSerialPort.cpuid = "";
        AppSerialPort.isLimit = false;
        AppSerialPort.isAlreadyReset = false;
    }

    @Test
    public void aRefusedLimitQueryLocksTheScreenOfALimitedDeviceWithNoLocalRecord() throws Exception {
        // A limited engraver has reported its cpuid and reset; the app has never synced its limit.
        AppSerialPort.cpuid = "CPU1";
        AppSerialPort.isLimit = true;
        AppSerialPort.isAlreadyReset = true;
        // Installs are allowed, so the update check shows no prompt of its own.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        CarvingActivity carving = show(CarvingActivity.class);
        // The dialog appears only after the server call returns, so the test polls for the latest
        // AlertDialog before reading its title.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(carving.getString(R.string.txtNetworkException), shadowOf(retry).getTitle().toString());
        // With the query failed, the limit title shows the failure string, and both tvstart and
        // tvxiazai stay disabled, so neither a carve nor a download can begin.
        assertEquals(carving.getString(R.string.txtFail), ((TextView) carving.findViewById(R.id.tvLimitTitle)).getText().toString());
        assertFalse(carving.findViewById(R.id.tvstart).isEnabled());
        assertFalse(carving.findViewById(R.id.tvxiazai).isEnabled());
        // The refusal stores nothing locally: LimitManager still needs a server request and its
        // count stays 0.
        assertTrue(LimitManager.getInstance().isNeedRequestServer());
        assertEquals(0, LimitManager.getInstance().getLimitCount());
    }
}
