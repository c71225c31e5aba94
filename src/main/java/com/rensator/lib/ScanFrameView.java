/*
 * Draws the scan box over the camera view: a thin black outline 100 pixels tall plus orange corner
 * marks. Its sides come from the reader's minOffset and maxOffset percentages of the pager width,
 * and its bottom is the pager's bottom. When overlayVisible is false it clears the canvas instead.
 * The view never invalidates itself after the constructor, so changes to the flag or to the
 * reader's values show only after another draw is requested.
 */
package com.rensator.lib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.View;

import com.rensator.R;
import com.rensator.lector;

public class ScanFrameView  extends View
{

    int s = 60;
    long time = 10000;

    Matrix m = new Matrix();
    Path point1_draw = new Path();
    Paint paint_1_1 = new Paint();
    public Boolean overlayVisible =  true;
    long timeNow;
    lector reader;

    public ScanFrameView(lector reader1)
    {
        super(reader1);
        reader = reader1;
        timeNow = System.currentTimeMillis();
        postInvalidate();
    }

    /**
     * Does not invalidate; call invalidate afterwards for the change to appear.
     */
    public void setOverlayVisible(boolean b){
        overlayVisible = b;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (overlayVisible){

            Integer percentLeft1  = reader.minOffset;
            Integer percentRight1 = reader.maxOffset;
            // Example: minOffset 10 and maxOffset 90 on a 1080-wide pager give x 108 and 972;
            // integer division truncates before Math.abs.
            Integer leftSp = Math.abs(percentLeft1 * reader.viewPagerWidth /100);
            Integer rightSp = Math.abs(percentRight1 * reader.viewPagerWidth /100);
            // With viewPagerTop 200 and viewPagerHeight 600 the box runs from y 700 to 800, the
            // same band that ScanLineView sweeps and DimOverlayView leaves undimmed.
            Integer topSp = reader.viewPagerHeight + reader.viewPagerTop-100;

            Integer pagerTop = reader.findViewById(R.id.container).getTop();

            String topInfo = reader.viewPagerTop +" "+pagerTop;
            String info = "scanPercentLeft"+reader.minOffset;
            info = info+"scanPercentRight"+reader.maxOffset;
            info = info+"pgWidth"+reader.viewPagerWidth;
            info = info+"pgHeight"+reader.viewPagerHeight;
            info = info+"coTop"+reader.viewPagerTop;
            info = info+"scanTop"+topSp;
            info = info+"scanLeft"+leftSp;
            info = info+"scanRight"+rightSp;

            Paint r = new Paint();
            r.setStyle(Paint.Style.STROKE);
            r.setStrokeWidth(2);

            canvas.drawRect(leftSp, topSp, rightSp, (topSp + 100),r);

            Integer bottomRect=topSp+100;


            Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            p1.setColor(Color.parseColor("#f08e0f"));

            // orange corner marks around the scan rectangle
            canvas.drawRect(leftSp, (topSp - 15), (leftSp + 30), topSp,p1);
            canvas.drawRect(leftSp, topSp, (leftSp + 15), (topSp + 15),p1);

            canvas.drawRect((rightSp - 15), (topSp - 15), (rightSp + 15), topSp,p1);
            canvas.drawRect(rightSp, (topSp - 15), (rightSp + 15), (topSp + 15),p1);

            canvas.drawRect(leftSp, bottomRect, (leftSp + 30), (bottomRect + 15),p1);
            canvas.drawRect(leftSp, (bottomRect - 15), (leftSp + 15), bottomRect,p1);
            canvas.drawRect((rightSp - 15), bottomRect, (rightSp + 15), (bottomRect + 15),p1);
            canvas.drawRect(rightSp, (bottomRect - 15), (rightSp + 15), (bottomRect + 15),p1);



        }else
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
}
