// Stand-in for Google Play services' com.google.android.gms.vision.Detector (Play services' vision is not on
// this host): finds items in a camera frame and hands them to its processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.awt.image.BufferedImage;

public abstract class Detector<T> {
    private Processor<T> processor;

    /** The items found in one frame, keyed by id. */
    protected abstract SparseArray<T> detect(BufferedImage frame);

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    void receiveFrame(BufferedImage frame) {
        if (processor != null) {
            processor.receiveDetections(new Detections<>(detect(frame)));
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
