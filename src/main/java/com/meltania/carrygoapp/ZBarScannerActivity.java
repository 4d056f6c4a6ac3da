/*
 * The camera is opened in onResume and released in onPause. The preview starts only once both the
 * camera and the surface exist, and the surfaceReady flag links the two callbacks that can come in
 * either order. Each preview frame goes through decode; the first hit releases the camera, sets
 * the result and finishes.
 */
package com.meltania.carrygoapp;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import extras.ZBarConstants;

/**
 * Camera scanner started for a result: it decodes the camera's preview frames and returns
 * RESULT_OK with the decoded text under ZBarConstants.SCAN_RESULT (and its format under
 * SCAN_RESULT_TYPE). Without a camera it returns RESULT_CANCELED with ERROR_INFO.
 */
public class ZBarScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ZBarScanner";
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Records whether the preview surface exists, because the camera may open before or after the
     * surface is created.
     */
    private boolean surfaceReady;
    /**
     * One reader is reused for every frame, and decode resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        holder = preview.getHolder();
        holder.addCallback(this);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws if the camera is busy or access is refused, and returns null when
            // there is no back-facing camera; both cases end the scan.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Intent data = new Intent();
            data.putExtra(ZBarConstants.ERROR_INFO, "Camera unavailable");
            setResult(RESULT_CANCELED, data);
            finish();
            return;
        }
        // The preview starts in whichever of onResume or surfaceCreated runs second. Here that is
        // only when the surface already exists, as when resuming after a pause.
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause frees the camera for other apps, and onResume opens it again.
        releaseCamera();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed " + e.toString());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so that no frame reaches onPreviewFrame
            // after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        // camera is null when the surface appears before onResume has opened it, or after the
        // camera was released.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The preview size is read on each frame so the bytes are read at the camera's current
        // resolution.
        Camera.Size size = cam.getParameters().getPreviewSize();
        Result result = decode(data, size.width, size.height);
        if (result != null) {
            // Releasing first stops further frames, so the result is set only once.
            releaseCamera();
            Intent intent = new Intent();
            intent.putExtra(ZBarConstants.SCAN_RESULT, result.getText());
            intent.putExtra(ZBarConstants.SCAN_RESULT_TYPE, result.getBarcodeFormat().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Decodes one NV21 preview frame (its luminance plane comes first); null if it holds no code.
     */
    Result decode(byte[] data, int width, int height) {
        // The crop covers the whole frame (left 0, top 0, full width and height), and false means
        // no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Resetting in finally clears the reader's state whether or not a code was found.
            reader.reset();
        }
    }
}
