// Stand-in for Google Play services' com.google.android.gms.vision.CameraSource and the device camera (this
// host has none): the camera's frame is the image file named by the system property camera.frame. start()
// reads it and hands it to the detector on the main looper; with no such file the camera sees nothing.
package com.google.android.gms.vision;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CameraSource {
    private final Detector<?> detector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable pendingFrame;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        stop();
        String path = System.getProperty("camera.frame");
        if (path == null || !new File(path).isFile()) {
            return this;
        }
        final BufferedImage frame = ImageIO.read(new File(path));
        if (frame == null) {
            throw new IOException("unreadable camera frame " + path);
        }
        pendingFrame = new Runnable() {
            @Override
            public void run() {
                pendingFrame = null;
                detector.receiveFrame(frame);
            }
        };
        mainHandler.post(pendingFrame);
        return this;
    }

    public void stop() {
        if (pendingFrame != null) {
            mainHandler.removeCallbacks(pendingFrame);
            pendingFrame = null;
        }
    }

    /** Stops the camera and releases the detector (and so its processor). */
    public void release() {
        stop();
        detector.release();
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        /** The frame file sets the size. */
        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        /** A still frame needs no focusing. */
        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
