/*
 * Opens the photo picker in one of four modes, one for each button on the home screen.
 */
package com.selridex.photocollage;

import android.widget.RelativeLayout;
import android.os.Bundle;

import com.selridex.photocollage.choosephoto.ChoosePhotoActivity;

import unnamed.BaseActivity;

/**
 * Home screen: one entry per ChoosePhotoActivity mode (1 collage of up to 15 photos, 2 one
 * photo, 3 up to 9 photos, 4 mirror).
 */
public class HomeActivity extends BaseActivity {
    /**
     * Must be set before setupViews runs, because setupViews finds every button through it.
     */
    public RelativeLayout layoutMain;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        int[] entries = {R.id.btnCollage, R.id.btnEditPhoto, R.id.btnGrid, R.id.btnMirror};
        for (int i = 0; i < entries.length; i++) {
            // mode is a fresh local on each pass, so the lambda can capture it. For example, index
            // 2 (btnGrid) gives mode 3.
            int mode = i + 1;
            layoutMain.findViewById(entries[i]).setOnClickListener(
                    v -> ChoosePhotoActivity.startChoosePhoto(this, mode));
        }
    }
}
