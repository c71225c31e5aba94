package com.rensator;

/**
 * Central application configuration.
 */
public class config {

    /** Base URL of the backend */
    public static String baseUrl = "http://demoscan.example";

    /** App version code and name */
    public static String appVersionCode = "4";
    /**
     * Both version values are strings, so any comparison against them is textual, not numeric.
     */
    public static String versionName = "4.0";
}
