/*
 * Stand-in for the TUTK IOTC SDK's Monitor view (not served by any registry), the IMonitor that the
 * camera page's layout declares (com.tutk.IOTC.Monitor). While attached to a camera it draws the
 * latest frame of its channel, scaled to the view, on black.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View implements IMonitor {

    private Camera camera;
    private int avChannel;
    private final Rect dst = new Rect();

    public Monitor(Context context) {
        super(context);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void attachCamera(Camera camera, int avChannel) {
        this.camera = camera;
        this.avChannel = avChannel;
        camera.attachMonitor(this);
        postInvalidate();
    }

    @Override
    public void deattachCamera() {
        if (camera != null) {
            camera.detachMonitor(this);
        }
        camera = null;
        postInvalidate();
    }

    /** Called by the camera when a new frame of the channel is decoded. */
    void frameReady(int channel) {
        if (channel == avChannel) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        Bitmap frame = camera == null ? null : camera.lastFrame(avChannel);
        if (frame != null && !frame.isRecycled()) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(frame, null, dst, null);
        }
    }
}
