/*
 * Reads a barcode or QR code from the camera preview and hands its text back to the caller.
 * onResume opens the camera and onPause releases it. The surface callbacks record whether the
 * preview surface exists, because the camera and the surface may become ready in either order.
 * Each one-shot preview callback delivers a single frame to onPreviewFrame. That method either
 * finishes with the decoded text or re-arms the callback, so frames are decoded one at a time.
 */
package com.brirolor.global.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brirolor.global.Constants;
import com.brirolor.global.util.PermissionUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welmelor.app.R;
import com.welmelor.app.base.AbsActivity;

import java.io.IOException;
import java.util.List;

/**
 * 扫码页：摄像头预览，逐帧（NV21）用 zxing 识别二维码/条码，
 * 识别成功后以 RESULT_OK 返回，文本放在 Constants.CAPTURE_RESULT（"result"）中。
 */
public class CaptureActivity extends AbsActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder surfaceHolder;
    /**
     * True from surfaceCreated until surfaceDestroyed. openCamera attaches the preview display
     * only while this is true; otherwise surfaceCreated attaches it later.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * Limits the camera-permission request to once per activity instance. After that, a failed
     * open shows a toast instead of asking again on every resume.
     */
    private boolean permissionAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        surfaceHolder = ((SurfaceView) findViewById(R.id.surface_capture)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // Releasing before super.onPause frees the camera while the screen is hidden; onResume
        // opens it again.
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            // 没有摄像头权限时 open 会失败：只申请一次，对话框关闭后 onResume 会再次打开
            if (!permissionAsked && !PermissionUtil.hasCameraPermission(this)) {
                permissionAsked = true;
            } else {
                // Reached when the request was already made, or when permission is held but the
                // camera still failed to open.
                showToast(R.string.capture_no_camera);
            }
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the device lists it among its supported
            // modes.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // 页面按竖屏使用，后置摄像头的画面需转 90 度
            camera.setDisplayOrientation(90);
            if (hasSurface) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            // Only one frame is delivered per arming. onPreviewFrame re-arms after a failed
            // decode, so frames never queue up.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Any setup failure releases the camera, so a half-configured camera is not kept open.
            releaseCamera();
            showToast(R.string.capture_no_camera);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before the preview stops. onPreviewFrame also returns early
            // once camera is null.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The first width*height bytes of the frame are its luminance plane. The source covers the
        // whole frame from offset 0,0, unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws a ReaderException when no code is found in the frame; that exception
            // re-arms the callback below.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra(Constants.CAPTURE_RESULT, result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // 本帧没有可识别的码，等下一帧
            camera.setOneShotPreviewCallback(this);
        } finally {
            // The reader's state is cleared after every attempt, whether it succeeded or failed.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            try {
                // Attaches the preview here when the camera opened before the surface existed.
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                showToast(R.string.capture_no_camera);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
