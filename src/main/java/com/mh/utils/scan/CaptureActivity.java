package com.mh.utils.scan;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mh.utils.R;
import com.mh.utils.base.BaseActivity;
import com.mh.utils.utils.LogHelper;

import java.io.IOException;

/**
 * QR code scanner. Shows the camera preview and decodes every preview frame (NV21: its first
 * width*height bytes are the luminance) until one holds a QR code. The code's text is returned as
 * RESULT_OK with the extra "text". Back, or a camera that cannot be opened (no CAMERA permission),
 * leaves with RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    Camera camera;
    private SurfaceHolder holder;
    private boolean hasSurface = false;
    private int width, height;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    public int intiLayout() {
        return R.layout.activity_capture;
    }

    @Override
    public void initView() {
        holder = ((SurfaceView) findViewById(R.id.svPreview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            LogHelper.e(TAG, e);
            finish();
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        width = size.width;
        height = size.height;
        camera.setPreviewCallback(this);
        // After a pause the surface may still exist, and surfaceCreated then does not come again.
        if (hasSurface) startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LogHelper.e(TAG, e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Only the first code counts: no further frames are decoded.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("text", result.getText()));
            finish();
        } catch (ReaderException e) {
            // No readable code in this frame; the next frame is tried.
        } finally {
            reader.reset();
        }
    }
}
