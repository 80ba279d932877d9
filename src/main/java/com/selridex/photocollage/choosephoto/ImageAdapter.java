/*
 * Shows the images of one album in a grid that can also hold a native ad row, with the row kind
 * chosen by item type. Image tiles load their thumbnail from the file path. In modes 1 and 3 they
 * also show how many times the image is in the selection. Tapping a tile hands its ImageItem to
 * the listener, and addImage raises that item's count and redraws every tile.
 */
package com.selridex.photocollage.choosephoto;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selridex.photocollage.R;

import java.io.File;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.ImageItem;
import unnamed.NativeAdData;
import unnamed.NativeAdHelper;

public class ImageAdapter extends BaseRecyclerAdapter<Object> {

    public ImageSelectListener listener;
    /**
     * Decides only whether the count badge is shown.
     */
    public int mode;

    public ImageAdapter(Context context, int mode, List<Object> list, ImageSelectListener listener) {
        super(context, list);
        this.listener = listener;
        this.mode = mode;
    }

    /**
     * Changes the item itself rather than a copy, so its album entries show the new count too.
     */
    public void addImage(ImageItem image) {
        image.setCount(image.getCount() + 1);
        notifyDataSetChanged();
    }

    /**
     * Takes the list by reference, including any ad item at index 3.
     */
    public void setImages(List<Object> images) {
        this.items = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = this.items.get(position);
        if (obj instanceof NativeAdData)
            return 1;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_small_native_ads, parent,
                    false);
            return new ImageNativeAdHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_gallery, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Holders come from the onCreateViewHolder override above, so these two base hooks return
     * fixed values.
     */
    @Override
    public int getItemLayoutId() {
        return 0;
    }

    @Override
    public BaseRecyclerAdapter<Object>.BaseViewHolder createViewHolder(View view) {
        return null;
    }

    public class ImageViewHolder extends BaseViewHolder {
        public ImageView thumbnailView;
        public TextView countView;

        public ImageViewHolder(View view) {
            super(view);
            this.thumbnailView = view.findViewById(R.id.ivImageGallery);
            this.countView = view.findViewById(R.id.tvCountImage);
            // Ad rows have no click listener, so the cast to ImageItem only runs for image tiles.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageItem image = (ImageItem) getItem(getAdapterPosition());
                    listener.onImageSelected(image);
                }
            });
        }

        @Override
        public void bindData(Object obj) {
            // The badge is set on every bind because recycled tiles may be reused in any mode.
            this.countView.setVisibility(mode == 1 || mode == 3 ? View.VISIBLE : View.GONE);
            ImageItem image = (ImageItem) obj;
            // For a null item or empty path, no image is loaded and the count is not set.
            if (image != null && !TextUtils.isEmpty(image.getPath())) {
                File imageFile = new File(image.getPath());
                Glide.with(context).load(imageFile).into(this.thumbnailView);
                this.countView.setText("" + image.getCount());
            }
        }
    }

    /**
     * Binds a native ad row. The inflated layout's root must itself be a NativeAdView or the cast
     * below fails.
     */
    public class ImageNativeAdHolder extends BaseViewHolder {
        public NativeAdView adView;

        public ImageNativeAdHolder(View view) {
            super(view);
            adView = (NativeAdView) view;
        }

        @Override
        public void bindData(Object obj) {
            NativeAdHelper.populateNativeAdView((NativeAdData) obj, this.adView);
        }
    }

    public interface ImageSelectListener {

        void onImageSelected(ImageItem image);
    }

}
