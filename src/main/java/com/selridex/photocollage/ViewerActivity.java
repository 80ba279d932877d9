/*
 * Shows the image whose path arrives in the "file" intent extra inside a zoomable image view, with
 * a back button. Its view fields are filled by ViewerActivity_ViewBinding.
 */
package com.selridex.photocollage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.selridex.photocollage.utils.ScaleImageView;
import com.selridex.photocollage.utils.ZoomLayout;

import unnamed.BaseActivity;

public class ViewerActivity extends BaseActivity {
    @BindView(R.id.imageView)
    public ScaleImageView imageView;

    @BindView(R.id.btnBack)
    public ImageView btnBack;

    @BindView(R.id.layoutZoom)
    public ZoomLayout zoomLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_viewer;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // get data from intent
        String filePath = getIntent().getStringExtra("file");

        // The path string from the intent is passed to Glide unchanged.
        Glide.with(this).load(filePath).into(imageView);

        // The toolbar back button does the same as the system back key.
        btnBack.setOnClickListener(view -> onBackButtonClicked(view));
    }

    private void onBackButtonClicked(View v) {
        onBackPressed();
    }
}
