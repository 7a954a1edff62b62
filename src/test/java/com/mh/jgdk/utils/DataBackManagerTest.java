/*
 * Drives DataBackManager's static entry points under Robolectric and checks where their data
 * lands: the ObjectBox store, PublicInfo and the server the base class provides. The start-up load
 * and the record upload finish on their own time, so those checks poll with await until the
 * expected state appears. The template reload is read straight after the calls, with no polling.
 */
package com.mh.jgdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.mh.jgdk.VendorServerTestBase;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.CarveRecords;
import com.mh.jgdk.bean.CarveRecords_;
import com.mh.jgdk.bean.TempGroup;
import com.mh.jgdk.bean.TranConfigModel;
import com.mh.jgdk.bean.TranConfigModel_;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.utils.PublicInfo;

import io.objectbox.Box;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DataBackManager's start-up load and its upload of carve records, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataBackManagerTest extends VendorServerTestBase {

    @Test
    public void startUpLoadStoresTheSourcesAndMachineParameters() throws Exception {
        Box<TranConfigModel> box = MyApplication.getBoxStore().boxFor(TranConfigModel.class);
        AppSerialPort.instence(); // made on the main thread first, as the splash screen does
        DataBackManager.autoLoadData();
        // Polls until exactly two TranConfigModel rows are stored. The count alone ends the wait,
        // so the mail row is looked up by its No only afterwards.
        await(() -> box.getAll().size() == 2);
        TranConfigModel mail = box.query().equal(TranConfigModel_.No, "mail1").build().findFirst();
        assertEquals("email", mail.getType());
        // The stored port must equal the POP3 port the server reports, which shows the source list
        // came from this server.
        assertEquals(server.pop3Port(), mail.getPort());
        // The machine parameters reach PublicInfo as text, and only the presence of the
        // workAreaWidth key is checked.
        assertTrue(PublicInfo.getInstance().getDeviceParams().contains("workAreaWidth"));
    }

    @Test
    public void unsentCarveRecordsGoToTheServerAndAreMarkedSent() throws Exception {
        Box<CarveRecords> box = MyApplication.getBoxStore().boxFor(CarveRecords.class);
        // Three records, of which only the middle one is given true and an upload time. The test
        // expects that record not to be sent again, leaving the first and third due.
        box.put(Arrays.asList(new CarveRecords(0, 0, "iPhone 12 front", "MH0001", "2020-06-01 10:00:00", false, "", "CPU1"),
                new CarveRecords(0, 0, "Mate 40 back", "MH0001", "2020-06-01 10:05:00", true, "2020-06-01 10:06:00", "CPU1"),
                new CarveRecords(0, 0, "Watch S6 front", "MH0001", "2020-06-01 10:10:00", false, "", "CPU1")));
        DataBackManager.upCarveRecordData();
        // Waiting for exactly two payloads also proves that the already-sent record was skipped.
        await(() -> server.carveRecords().size() == 2);
        List<JsonObject> sent = server.carveRecords();
        // The order is checked as well: the first stored record arrives ahead of the third.
        assertEquals("iPhone 12 front", sent.get(0).get("TemplateName").getAsString());
        assertEquals("Watch S6 front", sent.get(1).get("TemplateName").getAsString());
        // Marking can trail the send, so a second wait runs until no stored record has IsUpload
        // false.
        await(() -> box.query().equal(CarveRecords_.IsUpload, false).build().find().isEmpty());
        // Every record, the pre-sent one included, must end with a non-empty UploadTime.
        for (CarveRecords record : box.getAll()) assertFalse(record.UploadTime.isEmpty());
    }

    @Test
    public void aReloadLeavesTheLimitedListAScreenHoldsIntact() {
        // isLimit is static and outlives this test, so the finally block puts it back.
        AppSerialPort.isLimit = true; // a limited machine whose uses are spent
        try {
            DataBackManager.initTempData(true);
            // Holds the list object from the first load, as a screen showing it would.
            List<TempGroup> shown = DataBackManager.listTemp;
            DataBackManager.initTempData(true); // the start-up reload
            // The old reference must still hold as many groups as the current listTemp. A reload
            // that cleared the old list and filled a new one fails here.
            assertEquals(DataBackManager.listTemp.size(), shown.size());
        } finally {
            AppSerialPort.isLimit = false;
        }
    }
}
