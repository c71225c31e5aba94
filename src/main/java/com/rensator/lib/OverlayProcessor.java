/*
 * Receives each batch of detected text blocks and redraws the overlay with them. The overlay is
 * cleared first, then one TextBlockGraphic per block is added, so only the latest frame's blocks
 * remain visible; release clears the overlay.
 */
package com.rensator.lib;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.rensator.lector;
import com.rensator.ui.camera.GraphicOverlay;

public class OverlayProcessor implements Detector.Processor<TextBlock> {
    private GraphicOverlay<TextBlockGraphic> overlay;
    public lector reader;
    public  OverlayProcessor(GraphicOverlay<TextBlockGraphic> ocrGraphicOverlay, lector reader1)
    {
        overlay =  ocrGraphicOverlay;
        reader =  reader1;
    }
    @Override
    public void release()
    {
        overlay.clear();
    }
    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections)
    {
        // Without this clear, graphics from earlier frames would accumulate.
        overlay.clear();
        SparseArray<TextBlock> blocks = detections.getDetectedItems();
        for (int i = 0; i < blocks.size(); ++i)
        {
            TextBlock item = blocks.valueAt(i);

                TextBlockGraphic graphic =  new TextBlockGraphic(overlay, item,reader);

                overlay.add(graphic);

        }
    }
}
