/*
 * Static holders that let any class read or replace the current lector activity and
 * OcrCaptureFragment session; each setter simply overwrites the shared field.
 */
package com.rensator;

/**
 * Holds references to the current activity and scan session.
 */
public class AppState {
    public static lector activity;
    public static OcrCaptureFragment scanSession;

    public static void setActivity(lector activity) { AppState.activity = activity; }
    public static lector getActivity() { return activity; }

    public static void setScanSession(OcrCaptureFragment scanSession) { AppState.scanSession = scanSession; }
    public static OcrCaptureFragment getScanSession() { return scanSession; }
}
