/*
 * Darkens the pager area with translucent black (alpha 100 of 255) on each draw, and writes the
 * canvas height into reader.debugText.
 */
package com.rensator.lib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.rensator.lector;

public class DimOverlayView extends View {
    lector reader;
    public DimOverlayView(lector reader1) {
        super(reader1);
        reader = reader1;
    }
    @Override
    protected  void onDraw(Canvas canvas){
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setARGB(100, 0, 0, 0);

        Integer maxWidth1 = canvas.getWidth();

        Integer maxHeight1 = canvas.getHeight();

        reader.debugText = maxHeight1+"";
        Integer m = reader.viewPagerTop;

        // The band stops 100 pixels above the pager's bottom, where ScanFrameView draws its
        // 100-pixel scan box, so the box stays undimmed.
        canvas.drawRect(0,m,maxWidth1, (m + reader.viewPagerHeight-100),paint);

        super.onDraw(canvas);

    }
}
