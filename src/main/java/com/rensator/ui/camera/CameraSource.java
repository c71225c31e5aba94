/*
 * Wraps the old Camera API so that a detector receives every preview frame. The Builder writes its
 * settings straight into one instance. start then opens the first camera whose facing matches,
 * picks the supported preview size and fps range nearest the request, and applies flash and focus
 * only when the device lists them. A preview callback wraps each frame with the rotation worked
 * out when the camera opened. The camera field is the shared state: pausePreview keeps it open so
 * a later start only restarts the preview, while stop clears it so the next start opens it afresh.
 */
package com.rensator.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs one camera's preview on a surface and hands every preview frame (NV21) to a detector.
 */
public class CameraSource {
    private final Context context;
    private final Detector<?> detector;
    /**
     * The defaults here hold unless the Builder changes them before start; start reads them only
     * when it opens the camera.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private float requestedFps = 30.0f;
    private String flashMode;
    private String focusMode;

    /**
     * Null means closed. start, stop, pausePreview, cancelAutoFocus and zoom all test it, and all
     * of them are synchronized on this object.
     */
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * Quarter turns, 0 to 3, set by openCamera. It is used both for the display orientation and
     * for every frame handed to the detector.
     */
    private int rotation;

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public static class Builder {
        /**
         * build returns this same instance, not a copy, so each setter writes directly into the
         * source that build hands out.
         */
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            source = new CameraSource(context, detector);
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.requestedFps = fps;
            return this;
        }

        /** A null mode leaves the camera's own setting. */
        public Builder setFlashMode(String mode) {
            source.flashMode = mode;
            return this;
        }

        /** A null mode leaves the camera's own setting. */
        public Builder setFocusMode(String mode) {
            source.focusMode = mode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }

    /**
     * Opens the camera and starts its preview on the holder's surface; on a source whose camera is
     * open already (paused), it restarts the preview.
     */
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        // An open camera means a paused preview. Only the preview restarts: the holder passed in
        // and any changed settings are not applied again.
        if (camera != null) {
            camera.startPreview();
            return this;
        }
        camera = openCamera();
        Camera.Parameters parameters = camera.getParameters();
        previewSize = closestSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        // Null when the camera lists no ranges. The camera then keeps its own default rate.
        int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }
        if (flashMode != null && supports(parameters.getSupportedFlashModes(), flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        if (focusMode != null && supports(parameters.getSupportedFocusModes(), focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        camera.setParameters(parameters);
        // Converts quarter turns back to degrees, e.g. rotation 1 gives a display orientation of
        // 90.
        camera.setDisplayOrientation(rotation * 90);
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Frames can arrive while the camera is being set up, so a frame is passed on only
                // when it has data and a known size.
                if (data != null && previewSize != null) {
                    detector.receiveFrame(new Frame.Builder()
                            .setImageData(ByteBuffer.wrap(data), previewSize.width, previewSize.height, ImageFormat.NV21)
                            .setRotation(rotation)
                            .build());
                }
            }
        });
        camera.startPreview();
        return this;
    }

    /** Stops the preview and closes the camera; the source can be started again. */
    public synchronized void stop() {
        if (camera != null) {
            camera.stopPreview();
            // Detaching the callback before release stops frames from reaching the detector from a
            // camera that is closing.
            camera.setPreviewCallback(null);
            camera.release();
            // Clearing the field makes the next start open and configure the camera from scratch,
            // not merely restart it.
            camera = null;
        }
    }

    /** Stops and frees the detector too: the source is not used again. */
    public void release() {
        stop();
        detector.release();
    }

    /** Holds the preview on its last image while the camera stays open. */
    public synchronized void pausePreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public synchronized void cancelAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    /** Zooms in (scale above 1) or out by one step; returns the zoom level set. */
    public synchronized int zoom(float scale) {
        // Returns 0 both when the camera is closed and when it cannot zoom, and changes nothing.
        if (camera == null) {
            return 0;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return 0;
        }
        // One step per call: at zoom 5 with a maximum of 10, scale 1.2 gives 6. A scale of exactly
        // 1 counts as zooming out, and a step below 0 is clamped back to 0.
        int zoom = parameters.getZoom() + (scale > 1 ? 1 : -1);
        zoom = Math.max(0, Math.min(parameters.getMaxZoom(), zoom));
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
        return zoom;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    private Camera openCamera() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera with the requested facing wins. Its rotation is recorded before it is
        // opened.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                rotation = frameRotation(info);
                return Camera.open(id);
            }
        }
        throw new IOException("No camera facing " + facing);
    }

    /** Quarter turns from the sensor's image to the screen's upright, as the frame's rotation. */
    private int frameRotation(Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenDegrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: screenDegrees = 90; break;
            case Surface.ROTATION_180: screenDegrees = 180; break;
            case Surface.ROTATION_270: screenDegrees = 270; break;
        }
        // Back camera at 90 with the screen at 0: (90 - 0 + 360) % 360 = 90, which is 1 quarter
        // turn. Front camera at 270 with the screen at 90: (360 - 0) % 360 = 0. The front branch
        // turns the other way because that image is mirrored.
        int degrees = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + screenDegrees) % 360) % 360
                : (info.orientation - screenDegrees + 360) % 360;
        return degrees / 90;
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Closeness is the sum of the width and height gaps, and a tie keeps the earlier size.
            // With 1024x768 requested, 960x720 scores 64 + 48 = 112 and beats 1280x720 at 256 + 48
            // = 304.
            int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
            if (best == null || diff < Math.abs(best.width - requestedWidth) + Math.abs(best.height - requestedHeight)) {
                best = size;
            }
        }
        return best;
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        // Camera fps ranges are in thousandths of a frame per second, so 30 fps becomes 30000. The
        // range [30000, 30000] then scores 0 and beats [15000, 30000] at 15000.
        int wanted = (int) (requestedFps * 1000);
        int[] best = null;
        for (int[] range : ranges == null ? java.util.Collections.<int[]>emptyList() : ranges) {
            int diff = Math.abs(wanted - range[0]) + Math.abs(wanted - range[1]);
            if (best == null || diff < Math.abs(wanted - best[0]) + Math.abs(wanted - best[1])) {
                best = range;
            }
        }
        return best;
    }

    private static boolean supports(List<String> modes, String mode) {
        // A null list is taken to mean the camera supports no modes of that kind.
        return modes != null && modes.contains(mode);
    }
}
