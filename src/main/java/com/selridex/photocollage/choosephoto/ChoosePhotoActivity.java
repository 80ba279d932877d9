/*
 * Lets the user pick photos from the device's MediaStore, grouped into albums, and passes them to
 * the collage or mirror screen. setupViews reads the mode from the intent and wires three lists:
 * albums, the image grid and the strip of chosen photos. It then runs loadAlbums as a background
 * task, and showGallery fills the album list and starts an ad request. Picking an album fills the
 * grid. Picking an image either opens the next screen at once (modes 2 and 4) or adds it to the
 * selection up to getMaxCount. Each ImageItem instance is shared between the Recent album and its
 * own bucket's album, so a count changed through one shows in both.
 */
package com.selridex.photocollage.choosephoto;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.selridex.photocollage.MirrorActivity;
import com.selridex.photocollage.R;
import com.selridex.photocollage.collagelib.CollageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AdPlaceholder;
import unnamed.Album;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.FileHelper;
import unnamed.ImageItem;
import unnamed.InterstitialHelper;
import unnamed.NativeAdCallback;
import unnamed.NativeAdData;
import unnamed.NativeAdHelper;

public class ChoosePhotoActivity extends BaseActivity implements AlbumAdapter.AlbumSelectListener,
        ImageAdapter.ImageSelectListener, SelectedImageAdapter.SelectedListener, View.OnClickListener {

    public TextView titleView;
    public RecyclerView albumRecycler, imageRecycler, selectedRecycler;
    public TextView countText;
    public LinearLayout selectLayout;
    public AlbumAdapter albumAdapter;
    public ImageAdapter galleryAdapter;
    public SelectedImageAdapter selectedAdapter;
    public Album currentAlbum;
    public List<Album> albums = new ArrayList<>();
    public BackgroundTask albumLoadTask;
    public List<ImageItem> selectedImages = new ArrayList<>();
    public NativeAdData nativeAd;
    public ArrayList<Object> albumItems = new ArrayList<>();
    public ArrayList<Object> imageItems = new ArrayList<>();
    public boolean loaded = false;
    /**
     * Selection caps: mode 1 allows 15, mode 3 allows 9, and any other mode allows 1.
     */
    public int maxPhotosNormal = 15;
    public int maxPhotosMode3 = 9;
    public int mode = 1;

    /**
     * The mode travels as the "key_mode" extra. setupViews falls back to 1 when the extra is
     * absent.
     */
    public static void startChoosePhoto(Context context, int mode) {
        Intent intent = new Intent(context, ChoosePhotoActivity.class);
        intent.putExtra("key_mode", mode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_choose_photo;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        bindViews();
        mode = getIntent().getIntExtra("key_mode", 1);
        // The selection strip and counter are only needed in the multi-select modes 1 and 3.
        if (mode == 1 || mode == 3) {
            selectLayout.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.GONE);
        }
        albumAdapter = new AlbumAdapter(this, this.albumItems, this);
        albumRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        albumRecycler.setAdapter(albumAdapter);
        galleryAdapter = new ImageAdapter(this, mode, null, this);
        // Three columns. The lookup below lets a native ad fill a whole row while each image takes
        // one cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                Object item = galleryAdapter.getItem(i);
                if (item == null)
                    return -1;
                // Native ads span the full row
                if (item instanceof NativeAdData)
                    return 3;
                return 1;
            }
        });
        imageRecycler.setLayoutManager(gridLayoutManager);
        imageRecycler.setAdapter(galleryAdapter);
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        selectedAdapter = new SelectedImageAdapter(this, this.selectedImages, this);
        selectedRecycler
                .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedRecycler.setAdapter(this.selectedAdapter);
        restartAlbumLoad();
        countText.setText(selectedImages.size() + "/" + getMaxCount());
    }

    /**
     * Puts a loading placeholder where the ad will go. With more than two albums it goes at index
     * 2, the third row, so [Recent, A, B, C] becomes [Recent, A, placeholder, B, C]. With one or
     * two it is appended, so [Recent, A] becomes [Recent, A, placeholder]. An empty list gets
     * nothing. An ad or placeholder already in that slot leaves the list unchanged, so repeated
     * calls add at most one.
     */
    public final void addAdPlaceholder() {
        if (albumItems.size() > 2) {
            if (albumItems.get(2) instanceof NativeAdData || albumItems.get(2) instanceof AdPlaceholder) {
                return;
            }
            albumItems.add(2, new AdPlaceholder());
        } else {
            if (albumItems.size() <= 0)
                return;
            if (albumItems.get(albumItems.size() - 1) instanceof NativeAdData)
                return;
            if (albumItems.get(albumItems.size() - 1) instanceof AdPlaceholder) {
                return;
            }
            albumItems.add(new AdPlaceholder());
        }
        albumAdapter.setAlbums(albumItems);
    }

    /**
     * Undoes addAdPlaceholder in the same slot. An appended placeholder is found at index 2 once
     * the list has grown: [Recent, A, placeholder] has three items, so the index-2 branch removes
     * it.
     */
    public final void removeAdPlaceholder() {
        if (albumItems.size() <= 2) {
            if (albumItems.size() <= 0)
                return;
            if (albumItems.get(albumItems.size() - 1) instanceof AdPlaceholder) {
                albumItems.remove(albumItems.size() - 1);
            }
        } else if (albumItems.get(2) instanceof AdPlaceholder) {
           albumItems.remove(2);
        }
        albumAdapter.setAlbums(albumItems);
    }

    /**
     * Swaps the placeholder for the loaded ad in the same slot. It returns early if an ad already
     * sits there, so a second load never adds a duplicate row.
     */
    public final void insertAdIntoAlbums(NativeAdData ad) {
        if (albumItems.size() > 2) {
            if (albumItems.get(2) instanceof NativeAdData) {
                return;
            }
            if (albumItems.get(2) instanceof AdPlaceholder) {
                albumItems.remove(2);
            }
            albumItems.add(2, ad);
        } else {
            if (albumItems.size() <= 0)
                return;
            if (albumItems.get(albumItems.size() - 1) instanceof NativeAdData)
                return;
            if (albumItems.get(albumItems.size() - 1) instanceof AdPlaceholder) {
                albumItems.remove(albumItems.size() - 1);
            }
            albumItems.add(ad);
        }
        albumAdapter.setAlbums(albumItems);
    }

    /**
     * With more than three images the ad goes at index 3, which starts the second row of the
     * three-column grid and spans it. With exactly three it is appended after the first row. With
     * fewer, nothing is inserted and the adapter is not touched.
     */
    public final void insertAdIntoImages(NativeAdData ad) {
        if (imageItems.size() > 3) {
            // load ad cho recycler view dang gallery
            if (imageItems.get(3) instanceof NativeAdData) {
                return;
            }
            imageItems.add(3, ad);
        }
        else if (imageItems.size() == 3) {
            if (imageItems.get(imageItems.size() - 1) instanceof NativeAdData)
                return;
            imageItems.add(ad);
        } else {
            return;
        }
        galleryAdapter.setImages(imageItems);
    }

    /**
     * Cancels any earlier task before starting a new one. The scan runs in doInBackground and the
     * view work in onPostExecute through showGallery.
     */
    public final void restartAlbumLoad() {
        if (this.albumLoadTask != null) {
            this.albumLoadTask.cancel();
        }
        this.albumLoadTask = new BackgroundTask(this) {

            @Override
            public void doInBackground() {
                loadAlbums();
            }

            @Override
            public void onPostExecute() {
                showGallery();
            }
        };
        this.albumLoadTask.start();
    }

    /**
     * Used both for the "n/max" counter and the cap check in onImageSelected.
     */
    public final int getMaxCount() {
        if (mode == 1) {
            return maxPhotosNormal;
        }
        if (mode == 3) {
            return maxPhotosMode3;
        }
        return 1;
    }

    public final void bindViews() {
        titleView = findViewById(R.id.tvTitle);
        albumRecycler = findViewById(R.id.rvAlbum);
        imageRecycler = findViewById(R.id.rvImage);
        countText = findViewById(R.id.tvCountAllImageSelect);
        selectedRecycler = findViewById(R.id.rvImageSelected);
        selectLayout = findViewById(R.id.layoutSelectImage);
        findViewById(R.id.ivBackGallery).setOnClickListener(this);
        findViewById(R.id.ivDeleteAllImageSelect).setOnClickListener(this);
        findViewById(R.id.btnStart).setOnClickListener(this);
    }

    /**
     * Builds one Album per MediaStore bucket plus a Recent album that holds every image. bucketIds
     * is kept in step with albums: both grow together, so a bucket's index in one is its album's
     * index in the other. This needs albums to be empty on entry. For example, rows in buckets 7,
     * 9, 7 give bucketIds [7, 9], albums [bucket 7 with 2 images, bucket 9 with 1], and Recent
     * with 3.
     */
    public final void loadAlbums() {
        ArrayList<Integer> bucketIds = new ArrayList<>();
        Cursor cursor;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // On API 28 and below a GROUP BY clause is appended through the selection
            cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "bucket_display_name", "bucket_id", "_id",
                            "orientation"},
                    "1) GROUP BY 1,(2", null, "date_modified DESC");
        } else {
            cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "bucket_display_name", "bucket_id", "_id",
                            "orientation"},
                    null, null, null);
        }
        if (cursor != null) {
            int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
            int bucketIdColumn = cursor.getColumnIndex("bucket_id");
            int idColumn = cursor.getColumnIndex("_id");
            int orientationColumn = cursor.getColumnIndex("orientation");
            Album recentAlbum = new Album(-1, getString(R.string.recent));
            while (cursor.moveToNext()) {
                Album album = new Album();
                int bucketId = cursor.getInt(bucketIdColumn);
                int imageId = cursor.getInt(idColumn);
                int orientation = cursor.getInt(orientationColumn);
                // Each image's content URI is the external images URI with the row id appended.
                Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Integer.toString(imageId));

                // The same ImageItem instance goes into Recent and into its bucket's album.
                ImageItem image = new ImageItem(imageId, imageUri, orientation, bucketId);
                recentAlbum.images.add(image);
                if (bucketIds.contains(bucketId)) {
                    this.albums.get(bucketIds.indexOf(bucketId)).images.add(image);
                } else {
                    bucketIds.add(bucketId);
                    album.bucketId = bucketId;
                    album.name = cursor.getString(bucketNameColumn);
                    album.images.add(image);
                    this.albums.add(album);
                }
            }
            cursor.close();
            // Recent is inserted only after the loop so that the index pairing above holds while
            // scanning, and only when there is an image.
            if (recentAlbum.images.size() > 0) {
                this.albums.add(0, recentAlbum);
            }
            // Above API 28 the query has no sort order, so each album's list is reversed. Below
            // that, the query orders rows by date_modified descending.
            for (Album album : this.albums) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    Collections.reverse(album.images);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While an album's grid is open, back returns to the album list. Only from the album list
        // does it leave the screen.
        if (this.imageRecycler.getVisibility() == View.VISIBLE) {
            this.albumRecycler.setVisibility(View.VISIBLE);
            this.imageRecycler.setVisibility(View.GONE);
            this.titleView.setText(getString(R.string.gallery_select_an_album));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBackGallery) {
            onBackPressed();
        } else if (view.getId() == R.id.ivDeleteAllImageSelect) {
            // Passing false keeps deselectImage from redrawing the grid once per image. A single
            // redraw follows after the list is cleared.
            for (int i = 0; i < this.selectedImages.size(); i++) {
                deselectImage(this.selectedImages.get(i), false);
            }
            if (this.selectedImages.size() > 0) {
                this.selectedImages.clear();
                this.galleryAdapter.notifyDataSetChanged();
                this.selectedAdapter.notifyDataSetChanged();
                this.countText.setText(this.selectedImages.size() + "/" + getMaxCount());
            }
        } else if (view.getId() == R.id.btnStart) {
            // The copy is taken at tap time, before the interstitial, so the collage screen gets
            // the selection as it stood then.
            ArrayList<ImageItem> selectedList = new ArrayList<>(this.selectedAdapter.getItems());
            if (this.selectedImages.size() == 0) {
                Toast.makeText(this, String.format(getString(R.string.gallery_select_one), 1), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            InterstitialHelper.getInstance().show(this, new InterstitialHelper.AdCallback() {
                @Override
                public void onContinue() {
                    CollageActivity.startCollage(ChoosePhotoActivity.this, mode, selectedList);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NativeAdHelper.destroyAd(nativeAd);
    }

    public final void loadAd() {
        // Ads are requested only when NetworkUtils.isConnected() returns true. The placeholder is
        // shown while the request is pending.
        if (NetworkUtils.isConnected()) {
            // The placeholder goes in before the request. A failure removes it, and a success
            // swaps it for the ad. The ad is kept in nativeAd so image grids opened later can show
            // it too.
            addAdPlaceholder();
            NativeAdHelper.loadNativeAd(this, null, "YOUR_NATIVE_AD_UNIT_ID",
                    new NativeAdCallback() {
                        @Override
                        public void onAdFailed() {
                            super.onAdFailed();
                            removeAdPlaceholder();
                        }

                        @Override
                        public void onAdLoaded(NativeAdData ad) {
                            super.onAdLoaded(ad);
                            if (ad != null) {
                                nativeAd = ad;
                                insertAdIntoAlbums(ad);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Finds the album whose bucketId matches the image, then the entry with the same id, and
     * lowers its selection count by one. Only the first album with that bucket is searched, and
     * every path returns after it. The grid is redrawn only when the call comes from the selection
     * strip and that bucket's album is the one open.
     */
    public void deselectImage(ImageItem image, boolean isSelectedAdapter) {
        int i = 0;
        for (int albumIndex = 0; albumIndex < this.albums.size(); albumIndex++) {
            List<ImageItem> list = this.albums.get(albumIndex).images;
            if (image.getBucketId() == this.albums.get(albumIndex).bucketId) {
                while (i < list.size()) {
                    if (image.getId() == list.get(i).getId()) {
                        list.get(i).setCount(list.get(i).getCount() - 1);
                        if (this.currentAlbum != null && isSelectedAdapter
                                && image.getBucketId() == this.currentAlbum.bucketId) {
                            this.galleryAdapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    }
                    i++;
                }
                return;
            }
        }
    }

    /**
     * Called after the strip has removed its entry. The counter then reads the new selectedImages
     * size.
     */
    @Override
    public void onImageRemoved(ImageItem image) {
        deselectImage(image, true);
        this.countText.setText(this.selectedImages.size() + "/" + getMaxCount());
    }

    /**
     * Raises the selection count of the matching image in its bucket's album, using the same
     * search as deselectImage, and redraws the grid.
     */
    public void selectImage(ImageItem image) {
        int i = 0;
        for (int albumIndex = 0; albumIndex < this.albums.size(); albumIndex++) {
            List<ImageItem> list = this.albums.get(albumIndex).images;
            if (image.getBucketId() == this.albums.get(albumIndex).bucketId) {
                while (i < list.size()) {
                    if (image.getId() == list.get(i).getId()) {
                        list.get(i).setCount(list.get(i).getCount() + 1);
                        this.galleryAdapter.notifyDataSetChanged();
                        return;
                    }
                    i++;
                }
                return;
            }
        }
    }

    /**
     * Runs after loadAlbums. It copies the albums into the album list and re-applies the counts
     * for images already selected. If an album was already open, it refills that album's grid.
     */
    public final void showGallery() {
        if (this.albums != null && this.albums.size() > 0) {
            for (int i = 0; i < this.albums.size(); i++) {
                this.albumItems.add(this.albums.get(i));
            }
        }
        this.albumAdapter.setItems(this.albumItems);
        for (int i = 0; i < this.selectedImages.size(); i++) {
            selectImage(this.selectedImages.get(i));
        }
        if (this.currentAlbum != null) {
            this.albumRecycler.setVisibility(View.GONE);
            this.imageRecycler.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.albums.size(); i++) {
                if (this.currentAlbum.bucketId == this.albums.get(i).bucketId) {
                    this.imageItems.addAll(this.albums.get(i).images);
                    this.galleryAdapter.setItems(this.imageItems);
                }
            }
        }
        // Recent is present whenever there is an image, so an empty list means the query returned
        // none. In that case the no-photo layout is shown instead of ads.
        if (this.albumItems.size() > 0) {
            loadAd();
            return;
        }
        this.albumRecycler.setVisibility(View.GONE);
        this.selectLayout.setVisibility(View.GONE);
        findViewById(R.id.layoutNoPhoto).setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new list for each album, so items and an ad from the previous album never carry
     * over. An ad is inserted only when one has already loaded and the album has at least three
     * images.
     */
    @Override
    public void onAlbumSelected(Album album) {
        this.titleView.setText(album.getName());
        this.albumRecycler.setVisibility(View.GONE);
        this.imageRecycler.setVisibility(View.VISIBLE);
        imageItems = new ArrayList<>();
        for (int i = 0; i < album.images.size(); i++) {
            imageItems.add(album.images.get(i));
        }
        if (imageItems.size() >= 3) {
            if (nativeAd != null) {
                insertAdIntoImages(nativeAd);
            }
        }
        this.galleryAdapter.setItems(this.imageItems);
        this.currentAlbum = album;
    }

    /**
     * Silently ignores images whose file cannot be resolved from the URI. Failures are only
     * logged.
     */
    @Override
    public void onImageSelected(ImageItem image) {
        File cropFile = null;
        try {
            cropFile = FileHelper.getFile(image.getUri());
        } catch ( Exception e) {
            e.printStackTrace();
            LogUtils.d(e.getMessage());
        }
        if (cropFile == null)
            return;

        // Single-image modes skip the selection: mode 2 opens the collage with just this image,
        // and mode 4 opens the mirror screen with its path, each after the interstitial.
        if (mode == 2) {
            InterstitialHelper.getInstance().show(this, new InterstitialHelper.AdCallback() {
                @Override
                public void onContinue() {
                    ArrayList<ImageItem> list = new ArrayList<>();
                    list.add(image);
                    CollageActivity.startCollage(ChoosePhotoActivity.this, mode, list);
                }
            });
            return;
        }
        if (mode == 4) {
            InterstitialHelper.getInstance().show(this, new InterstitialHelper.AdCallback() {
                @Override
                public void onContinue() {
                    MirrorActivity.startMirror(ChoosePhotoActivity.this, image.getPath());
                }
            });
            return;
        }
        // With the cap reached, for example 15 of 15 in mode 1, a toast reports the cap and
        // nothing is added.
        if (this.selectedImages.size() >= getMaxCount()) {
            Toast.makeText(this, String.format(getString(R.string.gallery_no_more), getMaxCount()), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The same image may be added more than once. Each tap raises its count through addImage,
        // and that count is shown on its tile.
        this.selectedImages.add(image);
        this.selectedAdapter.setItems(this.selectedImages);
        this.galleryAdapter.addImage(image);
        this.countText.setText(this.selectedImages.size() + "/" + getMaxCount());
    }
}
