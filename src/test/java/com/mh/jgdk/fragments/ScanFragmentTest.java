/*
 * Drives the scan tab end to end. The fixture connects Engraver through AppSerialPort and waits
 * for the scan button to enable. The tests then scan text through CaptureActivity fed with
 * synthetic camera frames. scan returns the tab's message after CaptureActivity's result reaches
 * MainActivity, and frame turns a ZXing BitMatrix into the NV21 bytes the preview callback
 * receives. The port is closed after each test, so the next fixture starts disconnected.
 */
package com.mh.jgdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mh.jgdk.MainActivity;
import com.mh.jgdk.VendorServerTestBase;
import com.mh.jgdk.R;
import com.mh.jgdk.bean.QRCode;
import com.mh.utils.bluetooth.AppSerialPort;
import com.mh.utils.scan.CaptureActivity;
import com.mh.utils.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.Engraver;

/**
 * The scan tab's job: a connected engraver enables the scan button, CaptureActivity decodes the QR
 * code of a camera preview frame, and the tab posts the code to the licence server, which refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest extends VendorServerTestBase {
    private MainActivity main;

    /** Opens the scan tab and switches the engraver on: its start-up (status 17) enables scanning. */
    @Before
    public void openScanTab() throws Exception {
        // Engraver and AppSerialPort are reset before the screen starts, so each test begins from
        // the same state.
        Engraver.reset();
        AppSerialPort.init();
        main = show(MainActivity.class);
        click(main, R.id.btnScan);
        shadowOf(Looper.getMainLooper()).idle();
        final View btnOk = main.findViewById(R.id.btnOk);
        // Without a connected engraver, the scan button starts disabled.
        assertFalse(btnOk.isEnabled());
        AppSerialPort.instence().openBleDevice(Engraver.MAC, Engraver.NAME);
        await(() -> btnOk.isEnabled());
    }

    @After
    public void disconnect() throws Exception {
        AppSerialPort.instence().closePort();
        // Waits until the port reports closed before the next test starts.
        await(() -> !AppSerialPort.instence().isOpen());
    }

    @Test
    public void scannedCodeIsPostedAndTheLicenceServerRefusesIt() throws Exception {
        QRCode code = new QRCode();
        code.ID = 7;
        code.Content = "A1B2C3";
        code.Count = 50;
        code.CreateDate = "2024-05-01";
        // An empty message means the code was accepted and a confirmation dialog is waiting.
        assertEquals("", scan(StringUtils.toJson(code)));

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation quotes the code's Count, 50.
        assertEquals(main.getString(R.string.txtScanConfirmMsgFormat, "50"), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !message().isEmpty());
        // The tab's message wraps the licence server's refusal text.
        assertEquals(main.getString(R.string.txtScanFailFormat, "The licence service refuses this request."), message());
    }

    @Test
    public void textThatIsNoCodeAndCancelledScanShowTheirErrors() throws Exception {
        assertEquals(main.getString(R.string.txtScanFailWithDataErrorFormat, "not a code"), scan("not a code"));
        assertEquals(main.getString(R.string.txtScanFail), scan(null));
    }

    /**
     * Taps scan and shows CaptureActivity a preview frame without a code, then one holding text,
     * or leaves it with back when text is null. Returns the tab's message.
     */
    private String scan(String text) throws Exception {
        click(main, R.id.btnOk);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        // The private camera field is read by reflection to reach its shadow and its preview size.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-white frame holds no code, and the capture screen must keep running after it.
        shadowOf(camera).invokePreviewCallback(frame(new BitMatrix(size.width, size.height)));
        assertFalse(capture.isFinishing());
        if (text == null) {
            capture.onBackPressed();
        } else {
            // The QR image is drawn at the preview size, so it fills the frame.
            shadowOf(camera).invokePreviewCallback(frame(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height)));
        }
        assertTrue(capture.isFinishing());
        // Hands the capture result back to MainActivity as the system would.
        shadowOf(main).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return message();
    }

    /** An NV21 frame: the image's luminance (black where the matrix is set), then neutral chroma. */
    private static byte[] frame(BitMatrix image) {
        int width = image.getWidth(), height = image.getHeight();
        // NV21 holds a full-size luminance plane, then interleaved chroma at half its size:
        // 640x480 needs 307200 plus 153600, which is 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma; the luminance bytes are overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 255 cast to byte is -1, which reads as 0xFF unsigned, that is, white.
                frame[y * width + x] = (byte) (image.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private String message() {
        return ((TextView) main.findViewById(R.id.tvMsg)).getText().toString();
    }
}
