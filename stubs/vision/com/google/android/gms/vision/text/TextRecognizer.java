/*
 * Stand-in for the text recognizer of Google Play services' vision library, which no registry
 * serves: the recognizer runs inside Play services on a device. This one behaves as on a device
 * whose Play services lack the text module: it is not operational and finds no text. See README.md,
 * "Stand-ins".
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

public class TextRecognizer extends Detector<TextBlock> {

    @Override
    public SparseArray<TextBlock> detect(Frame frame) {
        return new SparseArray<TextBlock>();
    }

    @Override
    public boolean isOperational() {
        return false;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
