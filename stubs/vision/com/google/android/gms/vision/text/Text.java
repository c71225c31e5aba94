/*
 * Stand-in for the recognized-text interface of Google Play services' vision library, which no
 * registry serves. See README.md, "Stand-ins".
 */
package com.google.android.gms.vision.text;

import android.graphics.Rect;

public interface Text {
    String getValue();

    Rect getBoundingBox();
}
