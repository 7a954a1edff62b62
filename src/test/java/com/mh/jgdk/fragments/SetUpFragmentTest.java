/*
 * Drives the app's settings tab end to end under Robolectric: each test logs in on LoginActivity,
 * builds the MainActivity that the login starts, and switches to SetUpFragment, then clicks its
 * buttons and builds every screen a click starts from the Intent the application recorded. The
 * static helpers work together: await polls a condition while draining the main looper, started
 * takes the matching Intent from the application's queue of started activities, and open builds
 * and focuses that screen. The Engraver and the serial-port singleton are reset before each test
 * and the link is closed after it, so a test that calls connect starts from no link. Network calls
 * go to the server held by VendorServerTestBase.
 */
package com.mh.jgdk.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mh.jgdk.MainActivity;
import com.mh.jgdk.R;
import com.mh.jgdk.VendorServerTestBase;
import com.mh.jgdk.bean.UserInfo;
import com.mh.jgdk.ui.ChangePWDactivity;
import com.mh.jgdk.ui.ChangeTelActivity;
import com.mh.jgdk.ui.ChangeUserInforActivity;
import com.mh.jgdk.ui.CarvingActivity;
import com.mh.jgdk.ui.CutSetActivity;
import com.mh.jgdk.ui.DimensionCorrectActivity;
import com.mh.jgdk.ui.FocusActivity;
import com.mh.jgdk.ui.LoginActivity;
import com.mh.jgdk.ui.SplashPadActivity;
import com.mh.jgdk.ui.UpdateBinActivity;
import com.mh.jgdk.utils.LimitManager;
import com.mh.utils.base.BaseApplication;
import com.mh.utils.bean.KeyValue;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.DeviceInfo;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.ui.SearchBlueToothActivity;
import com.mh.utils.utils.PublicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Engraver;
import standin.VendorServer;

/**
 * The settings tab as the app reaches it: log in as MH0001 on the login screen, then the main
 * screen's btnSet; its buttons and the screens they open run against the server and engraver
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUpFragmentTest extends VendorServerTestBase {
    /**
     * Set by openSettings and replaced by reopenSettings; click and clickEndingTheProcess act on
     * it, so one of those must have run first.
     */
    private MainActivity main;

    /** The machine switched off. */
    @Before
    public void machineOff() {
        // Engraver.reset runs before AppSerialPort.init so every test meets a fresh machine and a
        // fresh port singleton, and connect opens its link from scratch.
        Engraver.reset();
        AppSerialPort.init();
    }

    @After
    public void disconnect() throws Exception {
        // Closing and then waiting until isOpen turns false keeps the next test's
        // AppSerialPort.init from meeting a link that is still closing.
        AppSerialPort.instence().closePort();
        await("the link to close", () -> !AppSerialPort.instence().isOpen());
        // System properties outlive a single test, so the hwid set by
        // limitedMachineShowsUsesLeftAndTheCustomSize is cleared here.
        System.clearProperty("engraver.hwid");
    }

    /** Polls, running the main thread's posts, until done or 20 s have passed. */
    static <T> T await(String what, Callable<T> done) throws Exception {
        // The deadline is fixed once, 20000 ms after the first call; each pass that fails sleeps
        // 10 ms before it tries again.
        long end = System.currentTimeMillis() + 20000;
        for (T value; ; Thread.sleep(10)) {
            // Idling the main looper before each check runs the handlers that background work
            // posted back, so results can reach the views between polls.
            ShadowLooper.idleMainLooper();
            value = done.call();
            // Any non-null value other than Boolean.FALSE counts as done and is returned, so a
            // Boolean condition ends on true, while an Integer or String condition ends on any
            // non-null result, including the index 0.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            // fail throws an AssertionError, which is the only way out of the loop besides a
            // return; the condition is checked once more before this test, so a result that
            // arrives right at the deadline still wins.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
        }
    }

    /** The next screen started, of the class asked for; others started meanwhile are skipped. */
    static Intent started(Class<?> cls) throws Exception {
        // Each pass drains the whole queue, so Intents for other classes are taken off and lost;
        // returning null makes await poll again after the looper has run.
        return await(cls.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Intents with no component, such as a chooser, are skipped along with those for
                // other classes.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
            }
            return null;
        });
    }

    static <A extends Activity> A open(Class<A> cls) throws Exception {
        // setup runs create, start and resume; windowFocusChanged(true) then lets screens that
        // load on focus start loading, and the idle that follows runs what they posted.
        A activity = Robolectric.buildActivity(cls, started(cls)).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static String text(Activity activity, int id) {
        // The cast to TextView also covers EditText and Button views, since both extend it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String string(int id, Object... args) {
        // Format arguments fill the string's placeholders, e.g.
        // string(R.string.txtApkVersionFormat, "1.1.105") gives the exact text the tab is expected
        // to show.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Idling after the click lets posted work, such as the fragment switch, finish before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Logs in on the login screen and opens the settings tab of the main screen it leads to. */
    private void openSettings() throws Exception {
        // The login screen is built without window focus; only its click and the Intent that click
        // starts are needed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edaccount, "MH0001");
        type(login, R.id.edpwd, "123456");
        login.findViewById(R.id.btnlogin).performClick();
        // MainActivity is built from the Intent the login started, so it sees the same extras it
        // would get in the app.
        main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        // Emptying main's queue of started screens keeps them from being taken later for a screen
        // the tab opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the carving screen that a first start opens
        }
        click(R.id.btnSet);
        // Proves the click put SetUpFragment into layFragment, which every later view lookup on
        // main depends on.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layFragment) instanceof SetUpFragment);
    }

    private void connect() throws Exception {
        // A one-element array lets the lambda change the flag, since a lambda can capture only
        // effectively final locals.
        final boolean[] started = {false};
        // The |= keeps the flag true once an event with status 17 has come, so later events with
        // other statuses cannot clear it.
        OnSerialPortEventListener listener = (device, e) -> started[0] |= e.status == 17;
        AppSerialPort.instence().registerEventListener(listener);
        AppSerialPort.instence().openBleDevice(Engraver.MAC, Engraver.NAME);
        await("the machine to start", () -> started[0]);
        // Unregistering keeps this listener from outliving the call.
        AppSerialPort.instence().unRegisterEventListener(listener);
    }

    @Test
    public void bluetoothButtonConnectsAndTheTabShowsAccountVersionsAndMachine() throws Exception {
        openSettings();
        assertEquals("MH0001", text(main, R.id.tvAccount));
        assertEquals("演示门店", text(main, R.id.name));
        assertEquals(string(R.string.txtApkVersionFormat, "1.1.105"), text(main, R.id.tvVersion));
        // Before any connection the machine name is empty.
        assertEquals("", text(main, R.id.tvlanya));

        click(R.id.btn_lanya);
        SearchBlueToothActivity search = open(SearchBlueToothActivity.class);
        ListView list = search.findViewById(com.mh.utils.R.id.lvDevices);
        // The scan must list exactly one device, the Engraver, before its row is used.
        await("the engraver in the list", () -> list.getCount() == 1);
        String name = ((DeviceInfo) list.getItemAtPosition(0)).getName();
        // Row views only exist once the list has been laid out; populateItems builds them so
        // getChildAt(0) is not null.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(com.mh.utils.R.id.btnEnter).performClick();
        // The machine's hwid showing as the cpuid means the connection has reached the tab; the
        // name, firmware and visibilities are only asserted after that.
        await("the cpuid on the tab", () -> Engraver.get().hwid.equals(text(main, R.id.tvCpuId)));
        assertEquals(name, text(main, R.id.tvlanya));
        assertEquals(string(R.string.txtCurVersionFormat, Engraver.FIRMWARE), text(main, R.id.tvVersionBin));
        // A machine with no use record shows the total count and hides the limit count and the
        // custom size rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llTotCount).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llLimitCount).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layCustomSize).getVisibility());
    }

    @Test
    public void limitedMachineShowsUsesLeftAndTheCustomSize() throws Exception {
        // Set before Engraver.reset, so the reset runs with this hwid in place.
        System.setProperty("engraver.hwid", "XZ5F0C21D4E6");
        Engraver.reset();
        connect();
        // The use record as an earlier answer of the licence server left it (its stand-in refuses).
        LimitManager.setUploadServer(AppSerialPort.cpuid, 7, "custom",
                "{\"workAreaWidth\":300.0,\"workAreaHeight\":180.0,\"model\":\"custom\"}", 0, "", "", "", 0);
        openSettings();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llLimitCount).getVisibility());
        assertEquals("7", text(main, R.id.tvLimitCount));
        assertEquals("custom", text(main, R.id.tvMachineModel));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layCustomSize).getVisibility());
        assertEquals("300", text(main, R.id.tvCustomWidth));
        assertEquals("180", text(main, R.id.tvCustomHeight));
    }

    @Test
    public void totalUsesAndDeviceDateSurviveAnAppRestart() throws Exception {
        connect();
        // The last argument starts the total at 3; the two cutUse calls below bring it to 5, the
        // count the tab must show.
        LimitManager.setUploadServer(AppSerialPort.cpuid, 7, "", "", 0, "", "", "2027-06-30", 3);
        LimitManager.cutUse(); // as each finished carve does
        LimitManager.cutUse();
        // Setting the private static instance to null by reflection makes the next getInstance
        // build a new LimitManager from what was saved, not from memory.
        Field cached = LimitManager.class.getDeclaredField("instance");
        cached.setAccessible(true);
        cached.set(null, null); // a new app process reads the record from its database
        openSettings();
        assertEquals("5", text(main, R.id.tvTotCount));
        assertEquals("2027-06-30", text(main, R.id.tvDeviceDate));
    }

    private ChangeUserInforActivity openAccount() throws Exception {
        openSettings();
        click(R.id.btn_account_manage);
        // It loads its data from initView; the load on window focus would run it a second time.
        ChangeUserInforActivity account = Robolectric.buildActivity(ChangeUserInforActivity.class,
                started(ChangeUserInforActivity.class)).setup().get();
        // Without windowFocusChanged the screen still needs an idle to run what initView posted.
        ShadowLooper.idleMainLooper();
        return account;
    }

    private static void pick(ListView list, String name) throws Exception {
        // await returns the row index; because any non-null Integer counts as done, a name found
        // in row 0 ends the wait too.
        int row = await(name, () -> {
            for (int i = 0; i < list.getCount(); i++) if (name.equals(list.getItemAtPosition(i))) return i;
            return null;
        });
        // The click passes no view and uses the row as both position and id.
        list.performItemClick(null, row, row);
    }

    @Test
    public void accountScreenChangesStoreNameAndRegion() throws Exception {
        ChangeUserInforActivity account = openAccount();
        // Each pick waits for its name, so a list may fill only after the row above it has been
        // chosen.
        pick(account.findViewById(R.id.listviewguo), "China");
        pick(account.findViewById(R.id.listviewsheng), "Guangdong");
        pick(account.findViewById(R.id.listviewshi), "Shenzhen");
        pick(account.findViewById(R.id.listviewxian), "Futian");
        type(account, R.id.edmendian, "New Shop");
        account.findViewById(R.id.btnchange).performClick();
        // Ends once the box holds exactly one user and its name is the new one, then returns that
        // user for the checks below.
        UserInfo user = await("the changed user from the server", () -> {
            List<UserInfo> users = BaseApplication.getBoxStore().boxFor(UserInfo.class).getAll();
            return users.size() == 1 && "New Shop".equals(users.get(0).getName()) ? users.get(0) : null;
        });
        assertEquals("Futian", user.getCounty());
        // The in-memory login info must change too, not only the stored user.
        assertEquals("New Shop", PublicInfo.getInstance().loginInfo.Name);
    }

    @Test
    public void passwordScreenChangesThePassword() throws Exception {
        ChangeUserInforActivity account = openAccount();
        account.findViewById(R.id.tvpwd).performClick();
        ChangePWDactivity pwd = open(ChangePWDactivity.class);
        type(pwd, R.id.edoldpwd, "123456");
        type(pwd, R.id.ednewpwd, "654321");
        pwd.findViewById(R.id.btnOk).performClick();
        // isFinishing turning true is how the screen reports the change was accepted.
        await("the screen to close", pwd::isFinishing);
        assertEquals(string(R.string.txtPasswordChangedSuccessfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneScreenChangesTheNumberWithTheSmsCode() throws Exception {
        ChangeUserInforActivity account = openAccount();
        account.findViewById(R.id.tvtel).performClick();
        // The request Intent is kept so the result below can be delivered against it.
        Intent request = started(ChangeTelActivity.class);
        ChangeTelActivity tel = Robolectric.buildActivity(ChangeTelActivity.class, request).setup().get();
        type(tel, R.id.edpwd, "123456");
        type(tel, R.id.edtel, "5550100");
        tel.findViewById(R.id.tv_sendcode).performClick();
        // The phone is the spinner's selected code, a space, and the typed number; the test looks
        // up the code the server sent under exactly this text.
        String phone = ((KeyValue) ((Spinner) tel.findViewById(R.id.spTelHead)).getSelectedItem()).Value + " 5550100";
        // await returns the code itself once the server has one for this phone, and that code is
        // typed straight into the field.
        type(tel, R.id.edyanzheng, await("the SMS code", () -> server.smsCode(phone)));
        tel.findViewById(R.id.btnOk).performClick();
        await("the screen to close", tel::isFinishing);
        // Robolectric does not pass results between activities built apart, so the phone screen's
        // result code and Intent are handed to the account screen here.
        shadowOf(account).receiveResult(request, shadowOf(tel).getResultCode(), shadowOf(tel).getResultIntent());
        assertEquals(phone, text(account, R.id.tvtel));
    }

    @Test
    public void versionButtonAsksTheServerForTheAppVersion() throws Exception {
        openSettings();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The app is given a connected Wi-Fi network before the version button is clicked.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(R.id.btnVersion);
        // Ends when the version the server offers has been stored in PublicInfo.
        await("the offered version", () -> "1.1.105".equals(PublicInfo.getInstance().newVersionName));
    }

    @Test
    public void firmwareScreenSendsTheServersFirmwareToTheMachine() throws Exception {
        connect();
        openSettings();
        click(R.id.btnVersionBin);
        // The controller is kept so window focus can be given later, after the click that must
        // come before any version is known.
        ActivityController<UpdateBinActivity> screen = Robolectric.buildActivity(UpdateBinActivity.class, started(UpdateBinActivity.class)).setup();
        UpdateBinActivity update = screen.get();
        // OK before the version is known, and a download that cannot be saved, leave the screen usable
        update.findViewById(R.id.btnOk).performClick();
        await("the unknown version", () -> string(R.string.txtNewVersion1).equals(ShadowToast.getTextOfLatestToast()));
        // Focus is given only now, after the toast for the unknown version.
        screen.windowFocusChanged(true);
        // The layout starts with the button enabled, so the wait is for the server's answer.
        await("the offered firmware", () -> string(R.string.txtNewVersionFormat, "1.60").equals(text(update, R.id.tvNewVersion)));
        assertTrue(update.findViewById(R.id.btnOk).isEnabled());
        // A plain file is put where the AppVendor directory goes, so the download cannot be saved;
        // createNewFile returning true proves nothing was there before.
        File dir = new File(Environment.getExternalStorageDirectory(), "AppVendor");
        assertTrue(dir.createNewFile());
        update.findViewById(R.id.btnOk).performClick();
        // Both parts must hold: the button enabled again and the failure toast shown.
        await("the failed download", () -> update.findViewById(R.id.btnOk).isEnabled()
                && string(R.string.txtUpdateBinFailed).equals(ShadowToast.getTextOfLatestToast()));
        // Removing the file clears the way for the next download to save.
        assertTrue(dir.delete());
        update.findViewById(R.id.btnOk).performClick();
        await("the wait after the update", () -> string(R.string.txtUpdateBinWait).equals(text(update, R.id.tvMsg)));
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The resource is read byte by byte into memory so the whole image can be compared with
        // the bytes the machine received.
        try (InputStream in = VendorServer.class.getResourceAsStream("data/firmware.bin")) {
            for (int b; (b = in.read()) != -1; ) image.write(b);
        }
        assertArrayEquals(image.toByteArray(), Engraver.get().firmware.toByteArray());
        // The machine must have got each of the commands 0, 1 and 2, in any order and among
        // others.
        assertTrue(Engraver.get().commands.containsAll(Arrays.asList(0, 1, 2)));
    }

    @Test
    public void sizeScreenCutsTheTestRectangleAndWritesTheSteps() throws Exception {
        connect();
        openSettings();
        click(R.id.btn_chicun);
        DimensionCorrectActivity size = open(DimensionCorrectActivity.class);
        // "." is no number, so OK must answer with the prompt for the measured width.
        type(size, R.id.evwidth, ".");
        type(size, R.id.evheight, "70");
        size.findViewById(R.id.btnOk).performClick();
        await("the width prompt", () -> string(R.string.txtEnterActualMeasuredWidth).equals(ShadowToast.getTextOfLatestToast()));
        size.findViewById(R.id.btnCut).performClick();
        // The Intent is kept for the result passed back below.
        Intent cut = started(CarvingActivity.class);
        CarvingActivity carving = Robolectric.buildActivity(CarvingActivity.class, cut).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        // A run is refused until the cut settings have been saved once.
        carving.findViewById(R.id.tvcanshu).performClick();
        CutSetActivity cutSet = open(CutSetActivity.class);
        cutSet.findViewById(R.id.btnOk).performClick();
        await("the cut settings", cutSet::isFinishing);
        carving.findViewById(R.id.tvstart).performClick();
        await("the cut to end", carving::isFinishing);
        // the 140 x 70 mm rectangle, moved to the left-top point at 1, 1 (after the head's move there)
        List<String> carved = Engraver.get().carved;
        // The move to 1, 1 marks where the rectangle starts.
        int start = carved.indexOf("G00 X1.000 Y1.000");
        // The entries two to four after the move are the other three corners: 1 + 70 gives Y71 and
        // 1 + 140 gives X141, a 140 by 70 rectangle.
        assertEquals(Arrays.asList("G01 X1.000 Y71.000", "G01 X141.000 Y71.000", "G01 X141.000 Y1.000"),
                carved.subList(start + 2, start + 5));
        // The carving screen's result goes back to the size screen as if it had returned there.
        shadowOf(size).receiveResult(cut, shadowOf(carving).getResultCode(), null);

        PublicInfo.Params params = PublicInfo.getInstance().params;
        // The step before correction, read from the same params object the OK click updates.
        double stepX = params.stepX;
        // A measured 141 mm for the 140 mm drawn must scale the step by 140 / 141, e.g. a step of
        // 100 becomes about 99.2908.
        type(size, R.id.evwidth, "141");
        type(size, R.id.evheight, "70");
        size.findViewById(R.id.btnOk).performClick();
        await("the steps written", () -> string(R.string.txtDimensionCorrectionSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(stepX * 140 / 141, params.stepX, 1e-9);
        // The machine receives the new steps as their decimal strings, X first and then Y.
        assertEquals("" + params.stepX, Engraver.get().settings.get(0));
        assertEquals("" + params.stepY, Engraver.get().settings.get(1));
    }

    @Test
    public void laserScreenTurnsFocusModeOnAndOff() throws Exception {
        connect();
        openSettings();
        click(R.id.btn_jiguang);
        FocusActivity focus = open(FocusActivity.class);
        focus.findViewById(R.id.btnOk).performClick();
        await("focus mode", () -> string(R.string.txtEnterFocusModelSuccess).equals(text(focus, R.id.tvFocusingMsg)));
        // The Engraver's own state shows that the mode changed, not only the message on screen.
        assertTrue(Engraver.get().focusing);
        focus.findViewById(R.id.btnOk).performClick();
        await("focus mode to end", () -> string(R.string.txtExitFocusModeSuccess).equals(text(focus, R.id.tvFocusingMsg)));
        assertFalse(Engraver.get().focusing);
    }

    /** The platform ends the process at killProcess(myPid()), before the System.exit that follows it. */
    @Implements(Process.class)
    public static class ProcessEnds extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            // Throwing stops the click handler at killProcess, so nothing after it runs and the
            // test thread gets control back.
            throw new ProcessKilled();
        }
    }

    /**
     * Unchecked, so it passes up through performClick without being declared.
     */
    static class ProcessKilled extends RuntimeException {
    }

    private void clickEndingTheProcess(int id) {
        // Returning from the click normally fails the test; catching ProcessKilled is the pass.
        try {
            main.findViewById(id).performClick();
            fail("the process lives on");
        } catch (ProcessKilled expected) {
        }
    }

    @Test
    @Config(shadows = ProcessEnds.class)
    public void resetStartsTheSplashAgainAndEndsTheProcess() throws Exception {
        openSettings();
        clickEndingTheProcess(R.id.btnResetApp);
        Intent splash = started(SplashPadActivity.class);
        assertTrue(splash.getBooleanExtra("restart", false));
        // Masking checks that both flags are set, whatever other flags the Intent has.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, splash.getFlags() & flags);
    }

    @Test
    @Config(shadows = ProcessEnds.class)
    public void languageButtonSavesTheOtherLanguageAndReopensTheSettingsTabInIt() throws Exception {
        openSettings();
        assertEquals("Language", text(main, R.id.btnLang));
        clickEndingTheProcess(R.id.btnLang);
        // Loading the saved settings again, as a new process would, proves the language was
        // written out and not only changed in memory.
        PublicInfo.load();
        assertEquals("zh", PublicInfo.getInstance().lang);
        // The language click starts MainActivity again, which must open on the settings tab.
        reopenSettings();
        assertEquals("语言", text(main, R.id.btnLang));
        click(R.id.btn_chicun);
        // The size screen's cut button shows in Chinese too, so the language reaches screens
        // beyond the tab.
        assertEquals("下刀", text(open(DimensionCorrectActivity.class), R.id.btnCut));
        // A second click switches back, and the reopened tab shows English again.
        clickEndingTheProcess(R.id.btnLang);
        reopenSettings();
        assertEquals("Language", text(main, R.id.btnLang));
    }

    private void reopenSettings() throws Exception {
        // No login here: main is built from the Intent the last click started.
        main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layFragment) instanceof SetUpFragment);
    }

    @Test
    public void anExpiredLoginLeadsFromTheAccountScreenToTheLoginScreen() throws Exception {
        openSettings();
        server.stop();
        // Port 0 lets the new server take any free port.
        server = VendorServer.start(0); // a restarted server knows no token
        // The proxy port now points the app's requests at the new server.
        System.setProperty("http.proxyPort", "" + server.port());
        click(R.id.btn_account_manage);
        ChangeUserInforActivity account = Robolectric.buildActivity(ChangeUserInforActivity.class,
                started(ChangeUserInforActivity.class)).setup().get();
        // A request refused for its token must open the login screen with the re-login toast and
        // finish the account screen.
        LoginActivity login = open(LoginActivity.class);
        assertEquals(string(R.string.txtLoginInvalidReLogin), ShadowToast.getTextOfLatestToast());
        await("the account screen to finish", account::isFinishing);

        type(login, R.id.edaccount, "MH0001");
        type(login, R.id.edpwd, "123456");
        login.findViewById(R.id.btnlogin).performClick();
        started(MainActivity.class);
        // Emptying the box makes the account screen below fetch the user from the server again.
        BaseApplication.getBoxStore().boxFor(UserInfo.class).removeAll();
        // Built with no Intent, as only the stored login is needed.
        ChangeUserInforActivity again = Robolectric.buildActivity(ChangeUserInforActivity.class).setup().get();
        await("the user from the server", () -> BaseApplication.getBoxStore().boxFor(UserInfo.class).count() == 1);
        // With a fresh login the account screen loads the user and stays open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void exitLoginForgetsTheLoginAndOpensTheLoginScreen() throws Exception {
        openSettings();
        click(R.id.btnExitLogin);
        assertNotNull(started(LoginActivity.class));
        // The main screen closes as the login screen opens.
        assertTrue(main.isFinishing());
        PublicInfo.load();
        assertFalse(PublicInfo.getInstance().isLogin());
    }

    @Test
    public void shareButtonSharesTheApp() throws Exception {
        openSettings();
        main.findViewById(R.id.layShare).performClick();
        // No wait is needed, since the click starts the chooser at once; its EXTRA_INTENT carries
        // the send Intent.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text starts with the app's name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(string(R.string.app_name)));
    }

    @Test
    public void customSizeMeetsTheLicenceServersRefusal() throws Exception {
        openSettings();
        click(R.id.btnMachineModel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomParamsDialog);
        ((EditText) dialog.findViewById(R.id.tvCustomWidth)).setText("300");
        View ok = dialog.findViewById(R.id.btnOk);
        ok.performClick();
        // OK is disabled while the request runs and enabled again when the refusal comes back.
        assertFalse(ok.isEnabled());
        await("the refusal", ok::isEnabled);
        // After the refusal the dialog stays open and nothing changes: the model stays empty and
        // the work area keeps its width of 240.
        assertTrue(dialog.isShowing());
        assertEquals("", LimitManager.getInstance().getModel());
        assertEquals(240f, PublicInfo.getInstance().getWorkAreaRect().width(), 0f);
    }
}
