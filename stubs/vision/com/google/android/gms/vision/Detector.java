/*
 * Stand-in for the detector base class of Google Play services' vision library, which no registry
 * serves (the recognizers run inside Play services on a device). Only the members that the app
 * calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return true;
    }

    public boolean setFocus(int id) {
        return false;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Runs detect on the frame and hands what it found to the processor. */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        if (processor != null) {
            processor.receiveDetections(new Detections<T>(items));
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
