/*
 * Stand-in for a recognized block of text of Google Play services' vision library, which no
 * registry serves: its lines, their text joined by line breaks, and the box that holds them all.
 * See README.md, "Stand-ins".
 */
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.List;

public class TextBlock implements Text {
    private final List<? extends Text> lines;

    public TextBlock(List<? extends Text> lines) {
        this.lines = lines;
    }

    public List<? extends Text> getComponents() {
        return lines;
    }

    @Override
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (Text line : lines) {
            value.append(value.length() == 0 ? "" : "\n").append(line.getValue());
        }
        return value.toString();
    }

    @Override
    public Rect getBoundingBox() {
        Rect box = new Rect();
        for (Text line : lines) {
            box.union(line.getBoundingBox());
        }
        return box;
    }
}
