/*
 * Launches the app from its manifest launcher entry and follows each activity it starts until a
 * wanted screen appears, answering permission requests on the way. startFromLauncher drives the
 * main looper and the started-activity queue. texts walks the view tree for visible text. The
 * tests use them to capture the login screen and to check that a saved login goes on to the main
 * and carving screens. Each test runs with the server from VendorServerTestBase, whose setup loads
 * the preferences first.
 */
package com.mh.jgdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.jgdk.ui.CarvingActivity;
import com.mh.jgdk.ui.LoginActivity;
import com.mh.utils.utils.PublicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host, with the server stand-in running: Robolectric makes MyApplication
 * from the manifest and launches the manifest's launcher activity; the host answers the permission
 * request as a user granting it. startsToLogin is the start command of the README: it writes target/start.png and prints the
 * first screen that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land") // BaseActivity asks phones for landscape
public class AppStartTest extends VendorServerTestBase {
    /** Follows the started activities from the launcher until one of the given class shows. */
    static Activity startFromLauncher(Class<? extends Activity> until) throws Exception {
        // Resolves the launcher activity of this package through the package manager, as a home
        // screen would.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        ShadowActivity.PermissionsRequest answered = null;
        // Twenty seconds of wall time; the looper time advanced in each turn is counted separately
        // from this.
        long end = System.currentTimeMillis() + 20000;
        while (!until.isInstance(activity) && System.currentTimeMillis() < end) {
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // The identity comparison makes sure each request is answered once, even though
            // getLastRequestedPermission keeps returning the last one.
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for
                // every permission asked.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            // Advances the main looper's clock by 100 ms, so posted and delayed work of the
            // current screen runs.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The activity the current one started becomes the one followed; its own
                // started-activity queue is read on the next turn.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } else {
                // Nothing has been started yet; the real-time pause lets background threads, such
                // as HTTP replies, make progress.
                Thread.sleep(50);
            }
        }
        // Fails with the name of the last reached screen when the deadline passes first.
        assertTrue("reached " + activity.getClass().getSimpleName(), until.isInstance(activity));
        return activity;
    }

    private static void texts(View view, List<String> out) {
        // A view that is not visible is skipped together with all its children, so hidden texts
        // are never listed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void startsToLogin() throws Exception {
        Activity login = startFromLauncher(LoginActivity.class);

        View root = login.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is written to the working directory of the test run.
        File png = new File(System.getProperty("user.dir"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        System.out.println("Started: " + login.getClass().getName() + ", screenshot " + png);
        System.out.println("Texts shown: " + shown);
        assertTrue(png.length() > 0);
    }

    @Test
    public void savedLoginOpensMainAndCarving() throws Exception {
        // The saved login flag, stored before launch, makes the start sequence go on past login.
        PublicInfo.getInstance().setLogin(true);
        PublicInfo.save();
        Activity main = startFromLauncher(MainActivity.class);
        // MainActivity's first started activity is expected to be the carving screen.
        Intent carving = shadowOf(main).getNextStartedActivity();
        assertEquals(CarvingActivity.class.getName(), carving.getComponent().getClassName());
    }
}
