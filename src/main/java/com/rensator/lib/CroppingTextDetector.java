/*
 * Wraps another text detector so that it sees only one region of each camera frame. detect
 * computes a crop rectangle from the reader activity's layout values, JPEG-encodes that region of
 * the frame's grayscale bytes, decodes it back to a bitmap and passes a new frame built from it to
 * the delegate. isOperational and setFocus forward unchanged, and every detect call overwrites
 * reader.debugText.
 */
package com.rensator.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.rensator.lector;

import org.apache.commons.io.output.ByteArrayOutputStream;

public final class CroppingTextDetector extends Detector<TextBlock> {
    private Detector mDelegate;
    private int mBoxWidth;
    private int mBoxHeight;
    public lector reader;

    public CroppingTextDetector(Detector delegate, int boxWidth, int boxHeight, lector reader) {
        mDelegate = delegate;
        mBoxWidth = boxWidth;
        mBoxHeight = boxHeight;
        this.reader = reader;
    }

    @Override
    public SparseArray detect(Frame frame) {

        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        int right = width / 2 + mBoxHeight / 2;
        int left = width / 2 - mBoxHeight / 2;
        int top = height / 2 - mBoxWidth / 2;
        int bottom = height / 2 + mBoxWidth / 2;

        YuvImage yuvImage = new YuvImage(frame.getGrayscaleImageData().array(), ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Example: viewPagerTop 200 and viewPagerHeight 600 give 800; with width 1280 the product
        // is 1,024,000, and viewPagerBottom 1000 gives cropRight 1024, the crop's right edge in
        // frame pixels.
        Integer boxBottom = reader.viewPagerHeight + reader.viewPagerTop;

        Integer scaledBottom = boxBottom * width;

        Integer cropRight = 0;


        // When the product is 0 the division is skipped and cropRight stays 0; otherwise a
        // viewPagerBottom of 0 throws ArithmeticException.
        if (scaledBottom != 0) {
            cropRight  = scaledBottom/reader.viewPagerBottom;
        }

        String log = " coTop->"+reader.viewPagerTop;
        log+=" pgHeight->"+reader.viewPagerHeight;
        log+=" photoWidth->"+width;
        log+="pixelHeight->"+boxBottom;
        log+="zlector.goBottom->"+reader.overlayBottom;
        log+="zlector.coTop->"+reader.viewPagerTop;
        log+="zlector.goHeight->"+reader.overlayHeight;
        log+="zlector.coBottom"+reader.viewPagerBottom;
        log+="zlector.coHeight"+reader.viewPagerHeight;



        reader.debugText = log;

        // With width 1280 and viewPagerHeight 600 this is 213, so in the example above the crop
        // spans x 811 to 1024; viewPagerHeight must not be 0.
        Integer cropWidth = width * 100 / reader.viewPagerHeight;

        Integer percentRight2 = 100-reader.maxOffset;
        Integer percentLeft2 = 100-reader.minOffset;

        // Screen offsets become frame rows, mirrored by 100 minus the percentage: maxOffset 90
        // gives 10 percent, which on a 1080-wide pager and a 720-high frame is row 72; minOffset
        // 10 gives row 648 for cropBottom.
        int cropTop =  Math.abs(percentRight2 * reader.viewPagerWidth /100) * height/ reader.viewPagerWidth;
        int cropBottom =  height * Math.abs(percentLeft2 * reader.viewPagerWidth /100) / reader.viewPagerWidth;

            yuvImage.compressToJpeg(new Rect(cropRight-cropWidth, cropTop, cropRight, cropBottom), 100, baos);

        byte[] jpeg = baos.toByteArray();
        Bitmap bmp =  BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);

        // get croppedFrame base on Bitmap
        Frame croppedFrame =
                new Frame.Builder()
                        .setBitmap(bmp)
                        .setRotation(
                                frame.getMetadata().getRotation()
                        )
                        .build();

        // Detected blocks come back in the cropped bitmap's coordinates, not those of the full
        // frame.
        return mDelegate.detect(croppedFrame);
    }

    @Override
    public boolean isOperational() {
        return mDelegate.isOperational();
    }

    @Override
    public boolean setFocus(int id) {
        return mDelegate.setFocus(id);
    }
}
