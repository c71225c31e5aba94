/*
 * Overlay graphic for one recognized text block. Hit tests map the block's bounding box into view
 * coordinates. Each draw pass turns every line of the block into a digit string by mapping
 * look-alike characters to digits and dropping everything else. It hands the result to
 * reader.scanFragment.onBarcodeDetected when few enough characters were dropped and the length
 * fits the saved minimum and maximum.
 */
package com.rensator.lib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.rensator.lector;
import com.rensator.ui.camera.GraphicOverlay;

public class TextBlockGraphic extends GraphicOverlay.Graphic {
    private static final int TEXT_COLOR = Color.WHITE;
    /**
     * Shared by all instances and set up by the first constructor call; later instances reuse them
     * unchanged.
     */
    private static Paint strokePaint;
    private static Paint textPaint;
    private final TextBlock textBlock;
    private int id;
    /**
     * Supplies the size limits and receives accepted codes during draw, so it must be set before
     * the overlay draws.
     */
    public lector reader;
    public TextBlockGraphic(GraphicOverlay overlay, TextBlock text,lector reader) {
        super(overlay);
        this.reader=reader;
        textBlock = text;

        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(TEXT_COLOR);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(4.0f);
        }

        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(TEXT_COLOR);
            textPaint.setTextSize(54.0f);
        }
        // Redraw the overlay, as this graphic has been added.
        postInvalidate();
    }
    /**
     * Returns the text block ID.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the text block contained by this graphic.
     */
    public TextBlock getTextBlock() {
        return textBlock;
    }

    /**
     * Returns true if the supplied coordinates are within this graphic's bounding box.
     */
    @Override
    public boolean contains(float x, float y) {
        TextBlock text = textBlock;
        if (text == null) {
            return false;
        }
        // The box is translated to view coordinates before the comparison.
        RectF rect = new RectF(text.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        // The comparisons are strict, so a point exactly on an edge counts as outside.
        return (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (textBlock == null) {
            return;
        }
        RectF rect = new RectF(textBlock.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);


        // Each line is filtered and reported on its own, and this runs on every redraw, so the
        // same line can be reported many times.
        for (Text line : textBlock.getComponents()) {
            float left = translateX(line.getBoundingBox().left);
            float bottom = translateY(line.getBoundingBox().bottom);


            //filtro
            String text = line.getValue().toString().trim().replace(" ","");
            Integer sizetxt= text.length();
            text = text.replace(" ", "") ;
            text= text.toUpperCase();
            // Maps look-alike letters to digits. Example: "Lot: 1234" becomes "LOT:1234" (8
            // characters), then "L0T:1234", and the digit filter leaves "01234", which is 5
            // characters.
            text= text.replace("O","0");
            text= text.replace("A","4");
            text= text.replace("S","5");
            text= text.replace("G","6");
            text= text.replace("E","6");
            text= text.replace("?","7");
            text= text.replace("B","8");
            text= text.replace(" ","");
            text = text.replaceAll("[^0-9]", "");
            text=text.trim();
            Integer sizeObtenido=text.length();
            // Counts the characters the filter dropped; in the example 8 - 5 = 3, which is within
            // the limit of 4, so the line stays eligible.
            Integer sizediff = sizetxt - sizeObtenido;
            Boolean sizeOK =true;

            if(sizediff<=4)
            {
            }
            else
            {
                sizeOK =false;
            }

            // savedSizeMin and savedSizeMax must hold integer text; otherwise Integer.parseInt
            // throws NumberFormatException out of draw.
            Integer sizeMin = Integer.parseInt(reader.settingsFragment.savedSizeMin);
            Integer sizeMax = Integer.parseInt(reader.settingsFragment.savedSizeMax);

            // Longer results keep only their first sizeMax digits, so 14 digits with a maximum of
            // 12 leave the first 12.
            if(sizeObtenido>=sizeMax)
            {
                text = text.substring(0, sizeMax);
                sizeObtenido=text.length();
            }

            // Reports only when the length is within the saved range and no more than 4 characters
            // were dropped.
            if (( sizeObtenido>=sizeMin)&&( sizeObtenido<=sizeMax)&&(sizeOK) ) {
                reader.scanFragment.onBarcodeDetected(text);
            }
        }
    }
}
