/*
 * Drives the carving screens end to end under Robolectric. Before each test, templates are
 * downloaded through DownLoadModelActivity. A test then opens CarvingActivity, connects
 * AppSerialPort to the Engraver over BLE and walks the model chooser screens to load a variant.
 * Every screen is built by open, which records its controller in screens so the @After can destroy
 * them all before closing the port. next and back pass started intents forward and results back by
 * hand. The recorder listener collects serial status codes into statuses, and carved holds each
 * G-code line the Engraver received, so tests compare both lists before and after an action by
 * index.
 */
package com.mh.jgdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mh.jgdk.R;
import com.mh.jgdk.VendorServerTestBase;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.CarveRecords;
import com.mh.jgdk.bean.TempModel;
import com.mh.jgdk.dao.TempTransformDao;
import com.mh.jgdk.utils.DataBackManager;
import com.mh.jgdk.utils.TempInfoHelper;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.bluetooth.OnSerialPortEventListener;
import com.mh.utils.bluetooth.SerialPortStauts;
import com.mh.utils.utils.PointMM;
import com.mh.utils.utils.PublicInfo;
import com.mh.utils.utils.StringUtils;
import com.mh.utils.widget.GCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.Engraver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Carving a template as a user does it: the templates downloaded from the server stand-in by the
 * download screen, the engraver stand-in connected over BLE, every step through the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class CarvingTest extends VendorServerTestBase {
    /**
     * A CopyOnWriteArrayList lets the port's listener add statuses while await's lambdas iterate
     * the list on the test thread, with no ConcurrentModificationException.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final OnSerialPortEventListener recorder = (device, e) -> statuses.add(e.status);
    /**
     * Every controller that open built, in order; closeScreensAndPort destroys them all, and the
     * carve test removes those it destroys itself.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** G-code lines that reached the engraver. */
    private List<String> carved;

    /** Polls, running the main thread's posts, until done or a minute has passed. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time because the screen workers and the port run on real
        // threads. Each pass idles the main looper so their posts run, then sleeps 10 ms to give
        // those threads time. fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        // setup takes the activity through create, start and resume to visible; the window is then
        // given focus, as on a device.
        return controller.setup().windowFocusChanged(true).get();
    }

    /** Opens the screen that from started last. */
    private <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // Peeking leaves the started intent queued until it exists; getNextStartedActivity then
        // takes it, and the new screen is built from that very intent, extras included.
        await(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return open(screen, shadowOf(from).getNextStartedActivity());
    }

    /** Hands the result of a screen that closed to the screen that started it. */
    private static void back(Activity to, Activity closed) throws InterruptedException {
        // The closed screen must have called finish. Its result code and intent are delivered to
        // the starting screen's onActivityResult, with closed's own start intent identifying which
        // request they answer. The looper is then idled so work posted there runs.
        await(closed.getClass().getSimpleName() + " to close", closed::isFinishing);
        shadowOf(to).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Taps the tile or row that shows item, once the screen's grid lists it. */
    private static View pick(Activity screen, String item) throws InterruptedException {
        GridView grid = screen.findViewById(R.id.listmodel);
        Thread.sleep(100); // the screen's worker lists meanwhile
        // A one-element array lets the lambda store the found position. -1 means not found yet,
        // and the last matching position wins.
        final int[] at = {-1};
        await(item + " in the grid", () -> {
            // the list under the grid changes only with the grid's notify, on this thread
            assertEquals(grid.getAdapter().getCount(), grid.getCount());
            for (int i = 0; i < grid.getCount(); i++) {
                Object o = grid.getItemAtPosition(i);
                // A row may hold a TempModel, matched by its Name, or a plain value, matched by
                // equals.
                if (item.equals(o instanceof TempModel ? ((TempModel) o).Name : o)) at[0] = i;
            }
            return at[0] >= 0;
        });
        // Robolectric lays out no children by itself; populateItems creates them, and
        // getChildAt(at[0]) then assumes child 0 is item 0, as in an unscrolled grid.
        shadowOf(grid).populateItems();
        View tile = grid.getChildAt(at[0]);
        // The click reaches the grid's OnItemClickListener, with both position and id set to the
        // found index.
        grid.performItemClick(tile, at[0], at[0]);
        return tile;
    }

    /** The model button's chooser: category, series, model and variant, back to carving. */
    private void choose(CarvingActivity carving, String variant) throws InterruptedException {
        // Each tap or pick starts the next screen, which next builds from that start intent:
        // group, series, model, then variant.
        click(carving, R.id.tvxinghao);
        ModelGroupActivity group = next(carving, ModelGroupActivity.class);
        pick(group, "Phone");
        ModelGroupSeriesActivity series = next(group, ModelGroupSeriesActivity.class);
        pick(series, "Apple");
        ModelGroupModelActivity model = next(series, ModelGroupModelActivity.class);
        pick(model, "iPhone 12");
        ModelGroupModelTypeActivity type = next(model, ModelGroupModelTypeActivity.class);
        pick(type, variant);
        // Results go back innermost first: each screen gets its child's result before it closes in
        // turn, ending with the group's result on the carving screen.
        back(model, type);
        back(series, model);
        back(group, series);
        back(carving, group);
    }

    /**
     * The carving screen, the engraver connected while it shows (the machine's start locks the
     * controls until the licence server answers, and its stand-in refuses), the template chosen.
     */
    private CarvingActivity carvingWith(String variant) throws InterruptedException {
        CarvingActivity carving = open(CarvingActivity.class, null);
        // The port is a process-wide singleton, so a later carvingWith in the same test reuses the
        // open link instead of connecting again.
        if (!AppSerialPort.instence().isOpen()) connect();
        choose(carving, variant);
        // Choosing a template moves the head and locks the controls, so the screen is returned
        // only once they are free.
        settle(carving);
        return carving;
    }

    /** Waits until the head has reached the template and every control is free again. */
    private static void settle(CarvingActivity carving) throws InterruptedException {
        // All three of the right arrow, start and model buttons must be enabled in the same poll.
        await("the controls", () -> carving.imgright.isEnabled() && carving.tvstart.isEnabled() && carving.tvxinghao.isEnabled());
    }

    /** The cut settings screen, its laser level set to custom with the given value, saved. */
    private CutSetActivity cutSettings(CarvingActivity carving, int custom) throws InterruptedException {
        click(carving, R.id.tvcanshu);
        CutSetActivity cut = next(carving, CutSetActivity.class);
        // Checking the custom radio before setting its slider makes the saved laser level the
        // custom one. The screen is returned unsaved so a test can change more before save.
        cut.rbJGCustom.setChecked(true);
        cut.sbJGCustom.setValue(custom);
        return cut;
    }

    private static void save(CarvingActivity carving, CutSetActivity cut) throws InterruptedException {
        // btnOk finishes the cut screen. Its result reaches the carving screen, which may lock the
        // controls again, hence the settle.
        click(cut, R.id.btnOk);
        back(carving, cut);
        settle(carving);
    }

    /**
     * The last G00 line that reached the engraver after index from is the left-top point, in
     * even millimetres.
     */
    private void assertHeadSentTo(PointMM point, int from) {
        // carved.size() > from only shows that something was sent after from; the move itself is
        // read from the end of the list.
        assertTrue(carved.size() > from);
        assertEquals("M300", carved.get(carved.size() - 1));
        // The last line must be M300 and the one before it the move. Splitting "G00 X12.0 Y34.0"
        // on " X" or " Y" gives G00, 12.0 and 34.0, and each coordinate must be within 2 mm of the
        // point.
        String[] g00 = carved.get(carved.size() - 2).split(" [XY]");
        assertEquals("G00", g00[0]);
        assertEquals(point.x, Float.parseFloat(g00[1]), 2);
        assertEquals(point.y, Float.parseFloat(g00[2]), 2);
    }

    private static int records() {
        // Counts every CarveRecords entity in the ObjectBox store, so the carve test can compare
        // the count before and after.
        return MyApplication.getBoxStore().boxFor(CarveRecords.class).getAll().size();
    }

    @Before
    public void downloadTemplates() throws InterruptedException {
        // carved is bound afresh in each test to the list of the engraver that reset returns,
        // before any screen opens.
        carved = Engraver.reset().carved;
        DownLoadModelActivity download = open(DownLoadModelActivity.class, null);
        click(download, R.id.tv_gxnew);
        // The download is done once tvpComplete shows, leaving the templates in the database the
        // chooser lists from.
        await("the templates", () -> download.findViewById(R.id.tvpComplete).getVisibility() == View.VISIBLE);
    }

    private void connect() throws InterruptedException {
        // Old statuses are dropped so the wait below sees only this connection's
        // MachineStartComplete.
        statuses.clear();
        AppSerialPort port = AppSerialPort.instence();
        // The recorder is registered before init and open, so it is listening from the start of
        // the handshake.
        port.registerEventListener(recorder);
        AppSerialPort.init();
        port.openBleDevice(Engraver.MAC, Engraver.NAME);
        await("the machine to start", () -> statuses.contains(SerialPortStauts.MachineStartComplete));
    }

    @After
    public void closeScreensAndPort() throws InterruptedException {
        // All screens are torn down first. The listener is then removed and the port closed, and
        // the wait keeps the next test from finding the port still open.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        AppSerialPort port = AppSerialPort.instence();
        port.unRegisterEventListener(recorder);
        port.closePort();
        await("the link to close", () -> !port.isOpen());
    }

    @Test
    public void chooseByCategoryOrBySearchLoadsAndDrawsTheTemplate() throws InterruptedException {
        CarvingActivity carving = carvingWith("iphone 12 front");
        // The chosen variant's name is kept in spManager and ends the title. Its G-code object is
        // on the drag view, with a size in millimetres taken from the template.
        assertEquals("iphone 12 front", carving.spManager.curTempName);
        assertTrue(carving.tvTitle.getText().toString().endsWith("iphone 12 front"));
        assertTrue(carving.dragView.getItems().contains(carving.drawObjectGcode));
        assertEquals(71.5, carving.drawObjectGcode.getRect().width(), 0.001);
        assertEquals(146.7, carving.drawObjectGcode.getRect().height(), 0.001);

        // a deleted template named as the model is not listed
        TempInfoHelper db = new TempInfoHelper();
        db.open();
        // Copies the second template's row under ID 99 with the model's bare name and IsDel 1. The
        // variant list must leave it out even though its name matches the model.
        db.exec("insert into tempinfo(ID,Name,Category,Version,GCode,IsDel,Series,Lang) select 99,'Mate 40',Category,Version,GCode,1,Series,Lang from tempinfo where Name='Mate 40 front'");
        db.close();
        click(carving, R.id.tvxinghao);
        ModelGroupActivity group = next(carving, ModelGroupActivity.class);
        await("the categories", () -> group.listmodel.getCount() > 0);
        // The search box filters the groups, and the typed letters match the model's name in order
        // without being adjacent in it.
        group.tvInfos.setText("mat4");
        ShadowLooper.idleMainLooper();
        pick(group, "Mate 40");
        // A group picked from a search opens the variant list directly, skipping the series and
        // model screens that choose walks through.
        ModelGroupModelTypeActivity type = next(group, ModelGroupModelTypeActivity.class);
        View tile = pick(type, "mate 40 front");
        // No row of the variant list may carry the deleted copy's name.
        for (int i = 0; i < type.listmodel.getCount(); i++) {
            assertNotEquals("mate 40", ((TempModel) type.listmodel.getItemAtPosition(i)).Name);
        }
        assertEquals("mate 40 front", ((TextView) tile.findViewById(R.id.name)).getText().toString());
        GCodeView preview = tile.findViewById(R.id.gcodeView);
        // The tile's preview draws the variant's own G-code; its first move and its width are
        // checked.
        assertTrue(preview.getGcode().startsWith("G00 X9 Y0"));
        assertEquals(72.5, preview.getDrawObjectGcode().getRect().width(), 0.001);
        back(group, type);
        back(carving, group);
        // Once the results are handed back, the carving screen holds the searched variant in place
        // of the one carvingWith chose.
        assertEquals("mate 40 front", carving.spManager.curTempName);
        assertEquals(158.6, carving.drawObjectGcode.getRect().height(), 0.001);
    }

    @Test
    public void arrowsAndDraggingSendTheHeadToTheTemplate() throws InterruptedException {
        CarvingActivity carving = carvingWith("iphone 12 front");
        View right = carving.imgright;
        // The right arrow's touch listener is called directly; later calls pass imgleft to the
        // same listener as its view.
        View.OnTouchListener arrow = shadowOf(right).getOnTouchListener();
        int sent = carved.size();
        long now = SystemClock.uptimeMillis();
        // Holding the arrow for about a second, while idling the looper every 100 ms, lets the
        // screen's repeated steps run until ACTION_UP.
        arrow.onTouch(right, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 24, 24, 0));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        arrow.onTouch(right, MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 24, 24, 0));
        // Idling 500 ms of looper time runs any posts delayed past the release.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        settle(carving);
        PointMM point = PublicInfo.getInstance().leftTopPoint;
        // A second of steps moves the left-top point right by at least 4 mm, and the head is sent
        // to it.
        assertTrue(point.x >= 4);
        assertHeadSentTo(point, sent);

        sent = carved.size();
        float x = point.x;
        now = SystemClock.uptimeMillis();
        // A 100 px drag to the right on the drag view must move the template, and with it the
        // left-top point, by at least 10 mm.
        carving.dragView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
        carving.dragView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 400, 200, 0));
        carving.dragView.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 400, 200, 0));
        ShadowLooper.idleMainLooper();
        settle(carving);
        assertTrue(point.x >= x + 10);
        assertHeadSentTo(point, sent);

        // a cancelled press, or a second arrow pressed meanwhile, stops the steps as a release does
        arrow.onTouch(carving.imgleft, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 24, 24, 0));
        arrow.onTouch(right, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 24, 24, 0));
        arrow.onTouch(right, MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 24, 24, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        settle(carving);
        // x is read once the controls have settled. If steps kept running after the cancel, the
        // point would change during the 300 ms wait.
        x = point.x;
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(x, point.x, 0);
    }

    @Test
    public void factoryTestCarvesTheTemplate() throws InterruptedException {
        PublicInfo.getInstance().isAppFactory = true;
        CarvingActivity carving = carvingWith("iphone 12 front");
        save(carving, cutSettings(carving, 700));
        // Clearing statuses here means endCut can only come from this test run.
        statuses.clear();
        click(carving, R.id.tvFactoryTest);
        await("the test's carve shown", () -> carving.pgbInfo.getVisibility() == View.VISIBLE);
        await("its end", () -> statuses.contains(SerialPortStauts.endCut));
        // A second tap stops the running test, and the button's text returns to the
        // continuity-test label.
        click(carving, R.id.tvFactoryTest);
        await("the test to stop", () -> StringUtils.getLangRes(R.string.txtContinuityTest).equals(carving.tvFactoryTest.getText().toString()));
    }

    @Test
    public void editedBorderIsDrawnCarvedAndKept() throws InterruptedException {
        CarvingActivity carving = carvingWith("iphone 12 front");
        click(carving, R.id.btnTransform);
        EditTempActivity edit = next(carving, EditTempActivity.class);
        // a comment line and arcs that give J alone
        edit.temp.GCode = "(border)\n" + edit.temp.GCode.replace(" I0 J", " J");
        // The default locale is switched to one with a decimal comma for the two clicks, and
        // finally restores it even if a click throws.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        try {
            // btnleft_min and btnright_max each widen the border by 0.1 mm on their side, so left
            // becomes -0.1 and the width becomes 71.5 + 0.1 + 0.1 = 71.7.
            click(edit, R.id.btnleft_min);
            click(edit, R.id.btnright_max);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(StringUtils.getLangRes(R.string.txtExpansionFormat, "0.1"), edit.tvMsgLeft.getText().toString());
        assertEquals(-0.1, edit.dragView.getDrawObjectGcode1().getRect().left, 0.001);
        click(edit, R.id.btnOk);
        back(carving, edit);
        assertEquals(71.7, carving.drawObjectGcode.getRect().width(), 0.001);
        // The exported G-code holds a point shifted by the edit, written with three decimals and a
        // dot.
        assertTrue(carving.drawObjectGcode.toGcode().contains("G01 X72.700 Y139.700"));

        // Choosing the same variant again reloads it. The width and the left edge stored in
        // TempTransformDao under the template's ID show that the edit was kept.
        choose(carving, "iphone 12 front");
        assertEquals(71.7, carving.drawObjectGcode.getRect().width(), 0.001);
        assertEquals(-0.1, TempTransformDao.get(carving.curTemp.ID).getLeft(), 0.001);
    }

    @Test
    public void cutSettingsAndLaserButtonsReachTheEngraver() throws InterruptedException {
        CarvingActivity carving = carvingWith("iphone 12 front");
        CutSetActivity cut = cutSettings(carving, 700);
        // The slider is set to 5, and one tap on plus, a DOWN and an UP 50 ms apart, raises it to
        // 6.
        cut.sbFeedRate.setValue(5);
        // one tap on its plus button adds one step
        View plus = cut.sbFeedRate.findViewById(R.id.btnMax);
        ShadowLooper.idleMainLooper();
        long now = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        // Centre is chosen as the position type before saving; the assert below gives its effect.
        cut.rbtnPosCenter.setChecked(true);
        save(carving, cut);
        assertEquals("700", Engraver.get().settings.get(188));
        assertEquals("6000", Engraver.get().settings.get(189));
        assertEquals("700", carving.tvJGValue.getText().toString());
        assertTrue(carving.btnZiDingYi.isSelected());
        // the new position type, centre, puts the template in the middle of the work area
        assertEquals((240 - 71.5) / 2 - 1, PublicInfo.getInstance().leftTopPoint.x, 0.001);

        // The weak button sends a different level under the same key, and tvJGValue shows it; the
        // custom button then sends 700 again, the value saved from the cut screen.
        click(carving, R.id.btnRuo);
        await("the weak level", () -> "460".equals(Engraver.get().settings.get(188)));
        settle(carving);
        assertEquals("460", carving.tvJGValue.getText().toString());
        click(carving, R.id.btnZiDingYi);
        await("the custom level", () -> "700".equals(Engraver.get().settings.get(188)));
        settle(carving);

        // the custom level is read back from the saved settings
        PublicInfo.Params params = PublicInfo.getInstance().params;
        // laserIntensity is zeroed first, so the assert shows that load read 700 from the saved
        // "default" settings rather than keeping the in-memory value.
        params.laserIntensity = 0;
        params.load("default");
        assertEquals(700, params.laserIntensity);
    }

    @Test
    public void gcodeWithACommentAndArcsGivenByIOrJAloneIsDrawnAndExportedWithPoints() throws InterruptedException {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // The screen is opened with G-code in the "gcode" extra instead of a chosen template,
            // under a decimal-comma locale.
            CarvingActivity carving = open(CarvingActivity.class, new Intent().putExtra("gcode",
                    "(ring)\nG00 X0 Y5\nM03 S1000\nG02 X10 Y5 I5\nG02 X5 Y10 I-5\nG02 X0 Y5 J-5\nM05"));
            List<String> gcode = carving.drawObjectGcode.toGcode();
            assertEquals("", gcode.get(0));
            assertTrue(gcode.get(3), gcode.get(3).matches("G02 X[0-9.]+ Y[0-9.]+ I5\\.000 J0\\.000"));
            assertTrue(gcode.get(5), gcode.get(5).endsWith(" I0.000 J-5.000"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void previewRunsTheTemplateWithTheLaserOff() throws InterruptedException {
        CarvingActivity carving = carvingWith("iphone 12 front");
        save(carving, cutSettings(carving, 700));
        // The template's own lines are taken before the preview so the run can be checked line by
        // line against them.
        List<String> gcode = carving.drawObjectGcode.toGcode();
        int from = carved.size();
        statuses.clear();
        click(carving, R.id.tvpreview);
        await("the preview's end", () -> statuses.contains(SerialPortStauts.endCut));
        List<String> run = carved.subList(from, carved.size());
        for (String line : gcode) {
            // Each line not starting with M0, motion included, must be in the preview run, and
            // each line starting with M0 must be absent from it. The run must end with M30.
            assertEquals(line, !line.startsWith("M0"), run.contains(line));
        }
        assertEquals("M30", run.get(run.size() - 1));
    }

    @Test
    public void carveShowsProgressAndLeavesOneRecordThatIsUploaded() throws InterruptedException {
        // Two earlier visits with another variant are each left by the back button, destroyed by
        // hand and dropped from screens. This works because destroy returns the same controller.
        for (int visit = 0; visit < 2; visit++) {
            CarvingActivity earlier = carvingWith("iphone 12 back");
            click(earlier, R.id.btnBack);
            assertTrue(earlier.isFinishing());
            for (ActivityController<?> screen : new ArrayList<>(screens)) {
                if (screen.get() == earlier) screens.remove(screen.pause().stop().destroy());
            }
        }
        CarvingActivity carving = carvingWith("iphone 12 front");
        save(carving, cutSettings(carving, 700));
        // Record count and carved size are taken after the save, so only the carve's own effects
        // are compared.
        int records = records();
        int from = carved.size();
        statuses.clear();
        click(carving, R.id.tvstart);
        // Progress and the carving text are already shown when the tap returns.
        assertEquals(View.VISIBLE, carving.pgbInfo.getVisibility());
        assertEquals(StringUtils.getLangRes(R.string.txtCarving), carving.tvInfo.getText().toString());
        // Both endCut and GcodeCompleted must be recorded; the looper is then idled so the screen
        // has handled them before its state is checked.
        await("the finish", () -> statuses.contains(SerialPortStauts.endCut) && statuses.contains(SerialPortStauts.GcodeCompleted));
        ShadowLooper.idleMainLooper();
        assertTrue(statuses.contains(SerialPortStauts.ok));
        assertEquals(View.GONE, carving.pgbInfo.getVisibility());
        assertEquals(StringUtils.getLangRes(R.string.txtCarvingFinish), carving.tvInfo.getText().toString());
        // Every line of the template's G-code reached the engraver during the carve, and exactly
        // one record was added.
        assertTrue(carved.subList(from, carved.size()).containsAll(carving.drawObjectGcode.toGcode()));
        assertEquals(records + 1, records());

        // The upload is started directly, and the server's received carve records are polled for
        // one whose TemplateName is the carved variant.
        DataBackManager.upCarveRecordData();
        await("the upload", () -> server.carveRecords().stream().anyMatch(
                r -> r.get("TemplateName").getAsString().equals("iphone 12 front")));
    }
}
