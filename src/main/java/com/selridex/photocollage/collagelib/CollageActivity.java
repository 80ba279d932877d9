/*
 * Builds a collage screen from a list of photo items: a grid of equal cells inside a picture
 * frame. Stickers chosen on the sticker screen come back through onActivityResult and are stacked
 * on the frame. Saving draws the frame into a bitmap, writes a PNG to app storage and opens
 * ViewerActivity with its path. addRow and addPhoto are also used by subclasses that fill the grid
 * their own way.
 */
package com.selridex.photocollage.collagelib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.selridex.photocollage.R;
import com.selridex.photocollage.StickerListActivity;
import com.selridex.photocollage.ViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.ImageItem;
import unnamed.StickerItem;

/**
 * Shows the chosen photos as one picture, a grid whose columns follow their number, takes
 * stickers onto it, and saves it as a PNG that ViewerActivity then shows.
 */
public class CollageActivity extends BaseActivity {
    /**
     * Request code for the sticker screen; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int REQUEST_STICKER = 1;

    /**
     * Set from the key_mode extra, and 1 when the intent carries none.
     */
    public int mode;
    public FrameLayout layoutPicture;
    public LinearLayout gridPhotos;

    /**
     * The list goes into the intent as a Serializable, which is why ImageItem implements
     * Serializable.
     */
    public static void startCollage(Context context, int mode, ArrayList<ImageItem> photos) {
        Intent intent = new Intent(context, CollageActivity.class);
        intent.putExtra("key_mode", mode);
        intent.putExtra("photos", photos);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_collage;
    }

    @Override
    public void bindViews(Bundle savedInstanceState) {
        layoutPicture = findViewById(R.id.layoutPicture);
        gridPhotos = findViewById(R.id.gridPhotos);
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnSticker).setOnClickListener(v ->
                startActivityForResult(new Intent(this, StickerListActivity.class), REQUEST_STICKER));
        findViewById(R.id.btnSave).setOnClickListener(v -> savePicture());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setupViews(Bundle savedInstanceState) {
        mode = getIntent().getIntExtra("key_mode", 1);
        // The list is read back with an unchecked cast, so it must hold ImageItems; a missing
        // extra would make photos null.
        ArrayList<ImageItem> photos = (ArrayList<ImageItem>) getIntent().getSerializableExtra("photos");
        // The column count is the square root rounded up. For example, 5 photos give ceil(2.236) =
        // 3 columns, so two rows of 3 and 2; 4 photos give 2 by 2. An empty list gives 0 columns,
        // but then the loop never runs.
        int columns = (int) Math.ceil(Math.sqrt(photos.size()));
        LinearLayout row = null;
        for (int i = 0; i < photos.size(); i++) {
            // A new row starts every columns photos. Because i = 0 always starts a row, row is
            // never null when addPhoto is called.
            if (i % columns == 0) {
                row = addRow();
            }
            addPhoto(row, photos.get(i).getPath());
        }
    }

    public final LinearLayout addRow() {
        LinearLayout row = new LinearLayout(this);
        // A height of 0 with weight 1 shares the grid's height equally among the rows.
        gridPhotos.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return row;
    }

    public final ImageView addPhoto(LinearLayout row, String path) {
        ImageView photo = new ImageView(this);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Cells share their row's width equally, so a short last row has wider cells. With 5
        // photos, the second row's two cells each take half the width.
        row.addView(photo, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Glide loads the file asynchronously; the cell stays empty until the image arrives.
        Glide.with(this).load(new File(path)).into(photo);
        return photo;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sticker screen, or any other request, changes nothing.
        if (requestCode != REQUEST_STICKER || resultCode != RESULT_OK) {
            return;
        }
        ArrayList<StickerItem> stickers = (ArrayList<StickerItem>) data.getSerializableExtra("imgSticker");
        // Stickers are square, twice the platform app icon size.
        int size = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) * 2;
        for (int i = 0; i < stickers.size(); i++) {
            ImageView sticker = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            // Each sticker is placed a little lower and to the right of the one before it.
            params.leftMargin = params.topMargin = i * size / 2;
            layoutPicture.addView(sticker, params);
            // A sticker's path is taken as relative to the app's sticker asset folder.
            Glide.with(this).load("file:///android_asset/sticker/" + stickers.get(i).getPath()).into(sticker);
        }
    }

    /** Draws the picture into a bitmap, writes it among the app's files and opens the viewer. */
    public final void savePicture() {
        Bitmap bitmap = Bitmap.createBitmap(layoutPicture.getWidth(), layoutPicture.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Draws the frame and everything inside it, including stickers added in onActivityResult,
        // at its current on-screen size.
        layoutPicture.draw(new Canvas(bitmap));
        // The time in the name gives each save a new file instead of overwriting the last one.
        File file = new File(getFilesDir(), "collage_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.e(e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ViewerActivity.class);
        // The viewer receives the absolute path under the file extra.
        intent.putExtra("file", file.getAbsolutePath());
        startActivity(intent);
    }
}
