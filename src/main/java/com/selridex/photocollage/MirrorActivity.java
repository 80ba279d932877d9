/*
 * Mirror screen: one row with two copies of the same photo, the second one flipped horizontally.
 */
package com.selridex.photocollage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selridex.photocollage.collagelib.CollageActivity;

/**
 * Shows a photo beside its mirror image, on the collage screen without stickers; it saves as
 * the collage does.
 */
public class MirrorActivity extends CollageActivity {

    /**
     * Only a path is passed; no photos list is put in the intent.
     */
    public static void startMirror(Context context, String path) {
        Intent intent = new Intent(context, MirrorActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // The sticker button is hidden, so no stickers can be added to the mirror picture.
        findViewById(R.id.btnSticker).setVisibility(View.GONE);
        // This replaces CollageActivity.setupViews without calling it, so the photos extra that
        // the parent reads is never needed here.
        String path = getIntent().getStringExtra("path");
        LinearLayout row = addRow();
        addPhoto(row, path);
        // A negative horizontal scale flips the second view around its centre, which makes the
        // mirror image.
        addPhoto(row, path).setScaleX(-1f);
    }
}
