/*
 * Ties a camera source to a SurfaceView that it creates itself. The source starts only when both a
 * source is set and the surface exists, whichever of the two comes second. After starting, it
 * tells the overlay the preview size in screen orientation and its facing. Every child is laid out
 * at the full size of this view.
 */
package com.rensator.ui.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows a camera source's preview on a SurfaceView, with its child views (the graphic overlay)
 * laid over it at the same size. The source starts once both it and the surface are there.
 */
public class CameraSourcePreview extends ViewGroup {
    private final SurfaceView surfaceView;
    /**
     * Set and cleared by the surface callbacks. It is one of the two conditions startIfReady
     * checks.
     */
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The flag must be set before startIfReady, or that call would return without
                // starting. A failure to start is handled by closing the camera rather than passed
                // on.
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    stop();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the flag is cleared here; the camera source keeps running until stop or
                // release is called.
                surfaceAvailable = false;
            }
        });
        // Index 0 puts the surface first, so children added later, such as the overlay, draw over
        // it.
        addView(surfaceView, 0);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        // Does nothing until the surface exists; surfaceCreated then makes the same call.
        startIfReady();
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            // Dropping the source means a later surfaceCreated has nothing to start.
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (cameraSource == null || !surfaceAvailable) {
            return;
        }
        cameraSource.start(surfaceView.getHolder());
        Camera.Size size = cameraSource.getPreviewSize();
        if (overlay != null && size != null) {
            // In portrait the preview's width and height swap, e.g. 1024x768 becomes an overlay
            // frame 768 wide and 1024 high.
            boolean portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            overlay.setCameraInfo(portrait ? size.height : size.width, portrait ? size.width : size.height,
                    cameraSource.getCameraFacing());
            // Graphics placed for the previous preview frame are dropped once the new frame is
            // set.
            overlay.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured and laid out at exactly this view's size.
            child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            child.layout(0, 0, right - left, bottom - top);
        }
    }
}
