/*
 * Drives WifiManagerActivity the way a user reaches it, through LoginActivity's Wi-Fi button, with
 * Robolectric's shadow WifiManager holding five scan results set before each test. The list must
 * show one row per SSID, strongest signal first, with no nameless rows and the connected network
 * on top. Clicks are checked through the shadow: open and saved networks are joined at once, and
 * secured ones go through a WifiLinkDialog that rejects an empty password with a toast. One test
 * starts with Wi-Fi off and expects the screen to switch it on and fill the list after the state
 * broadcast.
 */
package com.mh.utils.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.mh.jgdk.ui.LoginActivity;
import com.mh.utils.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The Wi-Fi screen as the login screen's Wi-Fi button opens it, over Robolectric's WifiManager.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiManagerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's manager for the app context. Its shadow is where scan results are set and
     * where joined networks are read back.
     */
    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /** Two access points share "Open"; one result has no name. */
    @Before
    public void nearbyNetworks() {
        // Granted before the screen opens, because Android ties scan results to location
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Five results but four names. The two Open entries (-80 and -50) are expected in one row
        // and the empty SSID not at all, leaving three rows.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scan("Weak", -90, "[ESS]"), scan("Home", -70, "[WPA2-PSK-CCMP][ESS]"),
                scan("", -40, "[ESS]"), scan("Open", -80, "[ESS]"), scan("Open", -50, "[ESS]")));
    }

    private static ScanResult scan(String ssid, int rssi, String capabilities) {
        // ScanResult's public fields are set directly; only these three are filled.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = rssi;
        result.capabilities = capabilities;
        return result;
    }

    private RecyclerView openWifiList() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen is started from the login button's intent, so whatever LoginActivity puts in
        // it is exercised too.
        login.findViewById(R.id.tvwifi).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        WifiManagerActivity activity = Robolectric.buildActivity(WifiManagerActivity.class, intent)
                .setup().get();
        // Lets work the screen posted to the main thread run before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recy_list_wifi);
    }

    private static String text(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // needs the rows bound first.
        TextView view = list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
        return view.getText().toString();
    }

    private WifiConfiguration lastJoined() {
        // getLastEnabledNetwork gives a pair whose first value is the network id. The config under
        // that id shows which SSID the screen joined.
        return shadowOf(wifiManager).getWifiConfiguration(shadowOf(wifiManager).getLastEnabledNetwork().first);
    }

    @Test
    public void listsOneRowPerNameStrongestFirst() {
        RecyclerView list = openWifiList();
        // Three rows: Open, Home and Weak, with the two Open results merged and the nameless
        // result left out.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Open", text(list, 0, R.id.tvItemWifiName));
        // Level 4 is expected for Open, whose stronger result is -50; the string resource wraps
        // the number.
        assertEquals(app.getString(R.string.txtWifiLevel, "4"), text(list, 0, R.id.tvItemWifiLevel));
        // Home at -70 sorts ahead of Weak at -90.
        assertEquals("Home", text(list, 1, R.id.tvItemWifiName));
        assertEquals("Weak", text(list, 2, R.id.tvItemWifiName));
    }

    @Test
    public void showsTheConnectedNetworkFirst() {
        // The connection names Weak, the weakest network, so finding it on top shows that the
        // connection outranks signal strength.
        shadowOf(wifiManager).setConnectionInfo(new WifiInfo.Builder().setSsid("Weak".getBytes(UTF_8)).build());
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        // The system keeps the network state sticky, so the screen gets it when it registers.
        app.sendStickyBroadcast(connected);

        RecyclerView list = openWifiList();
        assertEquals("Weak", text(list, 0, R.id.tvItemWifiName));
        // The status column must show the app's literal connected label.
        assertEquals("已连接", text(list, 0, R.id.tvItemWifiStatus));
    }

    @Test
    public void joinsAnOpenNetworkOnClick() {
        // Row 0 is Open, whose capabilities list no security, so no password dialog may appear.
        openWifiList().findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof WifiLinkDialog);
        // WifiConfiguration holds SSIDs in double quotes, so the quotes are part of the expected
        // value.
        assertEquals("\"Open\"", lastJoined().SSID);
    }

    @Test
    public void joinsASavedNetworkWithoutAskingAgain() {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Home\"";
        // Saved before the screen opens. The screen must enable this id rather than add a second
        // config.
        int savedId = wifiManager.addNetwork(saved);

        openWifiList().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof WifiLinkDialog);
        assertEquals(savedId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        // A single configured network shows that no duplicate was added for Home.
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
    }

    @Test
    public void listsTheNetworksOnceWifiComesOnAfterOpeningWithWifiOff() {
        // Wi-Fi is turned off before opening, and the screen is expected to turn it back on.
        wifiManager.setWifiEnabled(false);
        RecyclerView list = openWifiList();
        assertTrue(wifiManager.isWifiEnabled()); // the screen switched it on
        // The test sends the enabled broadcast itself and expects the three rows only after it.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is Home, a WPA2 network, so a password dialog opens.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        WifiLinkDialog dialog = (WifiLinkDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edWifiPassword)).setText("secret12");
        // OK with a password must join Home, showing that clicks work on the list rebuilt after
        // the broadcast.
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("\"Home\"", lastJoined().SSID);
    }

    @Test
    public void asksThePasswordOfASecuredNetworkAndRefusesAnEmptyOne() {
        openWifiList().findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WifiLinkDialog && dialog.isShowing());

        // OK with the password field still empty.
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.txtWifiPasswordEmpty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Nothing was added, so the empty password never reached WifiManager.
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());

        ((EditText) dialog.findViewById(R.id.edWifiPassword)).setText("secret12");
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("\"Home\"", lastJoined().SSID);
        // Android stores a WPA passphrase in double quotes, so the key is expected quoted.
        assertEquals("\"secret12\"", lastJoined().preSharedKey);
    }
}
