/*
 * Opens the Bluetooth search screen under Robolectric and waits until its device list shows the
 * Engraver as the only row. It then taps that row's enter button and checks that the screen
 * finishes with result code 1 while AppSerialPort holds an open link. The link is closed before
 * the test ends because the port is shared with other tests.
 */
package com.mh.utils.ui;

import android.widget.ListView;

import com.mh.utils.R;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Engraver;

import static com.mh.utils.bluetooth.AppSerialPortTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchBlueToothActivityTest {
    @Test
    public void listsTheEngraverAndClosesOnceItsButtonConnects() throws InterruptedException {
        Engraver.reset();
        AppSerialPort.init();
        final SearchBlueToothActivity activity =
                Robolectric.buildActivity(SearchBlueToothActivity.class).setup().windowFocusChanged(true).get();
        final ListView list = activity.findViewById(R.id.lvDevices);
        await("the engraver in the list", () -> list.getCount() == 1);
        assertEquals(Engraver.MAC, ((DeviceInfo) list.getItemAtPosition(0)).mac);

        // populateItems lays out the ListView's rows, so getChildAt(0) has a view to click.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.btnEnter).performClick();
        await("the screen to close", activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(AppSerialPort.instence().isOpen());
        AppSerialPort.instence().closePort();
        await("the link to close", () -> !AppSerialPort.instence().isOpen());
    }
}
