/*
 * Keeps a list of graphics that can be added, cleared and hit-tested, and draws them over the
 * preview. Each graphic converts preview-frame coordinates to view pixels through its overlay:
 * both axes are scaled by view size over preview size, and x is mirrored for a front camera. The
 * list and the camera info are changed under one lock, and onDraw copies the list under that lock
 * before drawing.
 */
package com.rensator.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws graphics over the camera preview. Each graphic gives its coordinates in the preview
 * image's frame; translateX and translateY scale them to this view.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    /**
     * Guards the graphics list and the fields written by setCameraInfo. Every method that changes
     * them ends with postInvalidate, which may be called from any thread.
     */
    private final Object lock = new Object();
    private final List<T> graphics = new ArrayList<T>();
    private int previewWidth;
    private int previewHeight;
    /**
     * A front-facing value makes translateX mirror x across the view's width.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Whether the point, in this view's coordinates, lies on the graphic. */
        public abstract boolean contains(float x, float y);

        public float translateX(float x) {
            // A preview 768 wide shown on a view 1080 wide scales by 1.40625, so x = 100 becomes
            // 140.6. For a front camera that becomes 1080 - 140.6 = 939.4.
            float scaled = x * overlay.widthScale();
            return overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? overlay.getWidth() - scaled : scaled;
        }

        public float translateY(float y) {
            return y * overlay.heightScale();
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    /** The last graphic under the screen point, or null. */
    public T getGraphicAt(float rawX, float rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        synchronized (lock) {
            // Searching from the end returns the most recently added graphic, the one drawn on
            // top, when several overlap.
            for (int i = graphics.size() - 1; i >= 0; i--) {
                // Subtracting this view's position on screen turns raw screen coordinates into the
                // view's own, which is what contains expects.
                if (graphics.get(i).contains(rawX - location[0], rawY - location[1])) {
                    return graphics.get(i);
                }
            }
        }
        return null;
    }

    private float widthScale() {
        // A preview width of 0, before setCameraInfo has run, gives a scale of 1 and so leaves
        // coordinates unchanged.
        return previewWidth == 0 ? 1.0f : (float) getWidth() / previewWidth;
    }

    private float heightScale() {
        return previewHeight == 0 ? 1.0f : (float) getHeight() / previewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<T> snapshot;
        synchronized (lock) {
            // Drawing a copy made under the lock lets add and clear go on during drawing without
            // changing the list being iterated.
            snapshot = new ArrayList<T>(graphics);
        }
        for (T graphic : snapshot) {
            graphic.draw(canvas);
        }
    }
}
