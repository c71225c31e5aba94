/*
 * Draws an orange horizontal line at the top of the scan box, then moves the whole view down and
 * back so that the line sweeps the box. Each draw computes the line from the reader's offsets and
 * pager size as ScanFrameView does. It then replaces the running animator with a new one whose
 * update callback shifts the view's Y by one pixel per frame. The sweep pauses while the pager's
 * current top differs from reader.viewPagerTop.
 */
package com.rensator.lib;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.rensator.CustomViewPager;
import com.rensator.R;
import com.rensator.lector;

public class ScanLineView  extends View
{
    int s = 60;
    long time = 10000;

    Matrix m = new Matrix();
    Path point1_draw = new Path();
    Paint paint_1_1 = new Paint();
    public ScanLineView lineView;
    public Boolean overlayVisible = true;
    public  ObjectAnimator lineAnimator ;
    long timeNow;
    lector reader;


    public ScanLineView(lector reader)
    {
        super(reader);
        // lineView is this view itself; the update callback moves it through this field.
        this.lineView = this;
        this.reader = reader;
        timeNow = System.currentTimeMillis();
        postInvalidate();
    }
    public void setOverlayVisible(boolean b){
        overlayVisible = b;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (overlayVisible){

        Integer percentLeft1  = reader.minOffset;
        Integer percentRight1 = reader.maxOffset;

        Path path = new Path();

        Integer leftSp = Math.abs(percentLeft1 * reader.viewPagerWidth /100);
        Integer rightSp = Math.abs(percentRight1 * reader.viewPagerWidth /100);
        // Example: viewPagerTop 200 and viewPagerHeight 600 put the line at y 700, the top of the
        // 100-pixel box.
        Integer topSp = reader.viewPagerHeight + reader.viewPagerTop-100;

        final Integer bottomSp = reader.viewPagerHeight + reader.viewPagerTop;

        String r = "scanPercentLeft"+reader.minOffset;
        r = r+"scanPercentRight"+reader.maxOffset;
        r = r+"pgWidth"+reader.viewPagerWidth ;
        r = r+"pgHeight"+reader.viewPagerHeight;
        r = r+"coTop"+reader.viewPagerTop;
        r = r+"scanTop"+topSp;
        r = r+"scanLeft"+leftSp;
        r = r+"scanRight"+rightSp;

        path.moveTo(leftSp, topSp);
        path.lineTo(rightSp, topSp);
        Paint r1 = new Paint();
        r1.setColor(Color.parseColor("#f08e0f"));
         r1.setStrokeWidth(2);
        r1.setStyle(Paint.Style.STROKE);
         canvas.drawPath(path,r1);

        // The animated property only goes to 0 rotation. The animator is used for its per-frame
        // update callback, which moves the view. The one of the last draw stops first.
        if (lineAnimator != null) lineAnimator.cancel();
        this.lineAnimator = ObjectAnimator.ofFloat(this.lineView, "rotation", 0f);
        lineAnimator.setDuration(4000);
        lineAnimator.setInterpolator(new CycleInterpolator(100));
        // Infinite repeats keep the update callback firing every frame; the 4000 ms duration and
        // the cycle interpolator shape only a rotation value that ends at 0.
        lineAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        lineAnimator.setRepeatMode(ObjectAnimator.RESTART);

        lineAnimator.removeAllListeners();
        lineAnimator.removeAllUpdateListeners();
        lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void  onAnimationUpdate(ValueAnimator animation) {

                // move the line down step by step while the pager is in place, then restart from the top
                CustomViewPager pager = reader.findViewById(R.id.container);
                Integer pagerTop = pager.getTop();
                    // equals compares values, so two Integer objects holding the same number
                    // match, which == would not guarantee.
                    if (pagerTop.equals(reader.viewPagerTop))
                {

                    // Y counts 0, 1 and so on up to 100, one step per frame; at 100 the test fails
                    // and Y resets to 0. The line thus crosses the 100-pixel box from top to
                    // bottom and starts over, at a speed set by the frame rate.
                    if (Math.abs(lineView.getY()) < 100 ) {
                        lineView.setY( lineView.getY() + 1);

                    }else
                        lineView.setY(0);
                }
            }
        });
        lineAnimator.start();
        }else
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    // Off the window the line stops; the next draw starts it again.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lineAnimator != null) lineAnimator.cancel();
    }
}
