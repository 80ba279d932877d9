package com.facebook.ads;

/** Stand-in for the second ad network's settings (not rebuilt here). */
public class AdSettings {
    public static String[] dataProcessingOptions = new String[0];

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
