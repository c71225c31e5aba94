/*
 * Stand-in for the camera frame of Google Play services' vision library, which no registry serves.
 * A frame holds either NV21 image data or a bitmap, with its size and rotation. See README.md,
 * "Stand-ins".
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {
    private final Metadata metadata = new Metadata();
    private ByteBuffer imageData;
    private Bitmap bitmap;

    public Metadata getMetadata() {
        return metadata;
    }

    public ByteBuffer getGrayscaleImageData() {
        return imageData;
    }

    public static class Metadata {
        private int width;
        private int height;
        private int rotation;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getRotation() {
            return rotation;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.metadata.width = width;
            frame.metadata.height = height;
            return this;
        }

        /** A null bitmap (an image that could not be decoded) gives an empty frame. */
        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            frame.metadata.width = bitmap == null ? 0 : bitmap.getWidth();
            frame.metadata.height = bitmap == null ? 0 : bitmap.getHeight();
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.metadata.rotation = rotation;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
