/*
 * Shadows AssetManager's native listing from SDK 34 up, so code that walks assets/sticker folder
 * by folder sees under the test runner the names it would see on a device.
 */
package com.selridex.photocollage;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.Arrays;

/**
 * Host fix for Robolectric: its asset listing also names the files of sub-folders
 * ("circles/red.png" under "sticker"); a phone lists only the entries of the folder itself.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class PhoneAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        // Keeps each name only up to its first slash, and distinct merges a folder's files:
        // "circles/red.png" and "circles/blue.png" both become one "circles". A null listing
        // passes through as null.
        return names == null ? null : Arrays.stream(names).map(name -> name.split("/")[0]).distinct()
                .toArray(String[]::new);
    }
}
