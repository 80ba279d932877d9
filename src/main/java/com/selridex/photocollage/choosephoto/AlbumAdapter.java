/*
 * Shows the album list as a mix of three row kinds: albums, native ads and shimmering ad
 * placeholders. getItemViewType picks the kind from each item's runtime type (NativeAdData is 1,
 * AdPlaceholder is 2, anything else is 0), and onCreateViewHolder inflates the matching layout and
 * holder. Tapping an album row passes that Album to the listener, records its position and rebinds
 * every row. The item list is swapped wholesale through setAlbums, which the owning screen calls
 * after inserting or removing ad rows.
 */
package com.selridex.photocollage.choosephoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selridex.photocollage.R;

import java.io.File;
import java.util.List;

import unnamed.AdPlaceholder;
import unnamed.Album;
import unnamed.BaseRecyclerAdapter;
import unnamed.NativeAdData;
import unnamed.NativeAdHelper;

public class AlbumAdapter extends BaseRecyclerAdapter<Object> {

    public AlbumSelectListener listener;
    /**
     * Adapter position of the last tapped album row, written by the click handler after the
     * listener has been told.
     */
    public int selectedPosition;

    public AlbumAdapter(Context context, List<Object> list, AlbumSelectListener listener) {
        super(context, list);
        this.listener = listener;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row, because ad rows
     * may have been inserted or removed at any index.
     */
    public void setAlbums(List<Object> albums) {
        this.items = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = this.items.get(position);
        if (obj instanceof NativeAdData)
            return 1;
        else if (obj instanceof AdPlaceholder) {
            return 2;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_small_native_ads, parent,
                    false);
            return new AlbumNativeAdHolder(view);
        }
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_native_banner_ad_placeholder, parent, false);
            return new ShimmerViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_album_gallery, parent, false);
        return new AlbumViewHolder(view);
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

    public class AlbumViewHolder extends BaseViewHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView countView;

        public AlbumViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.imageView);
            nameView = view.findViewById(R.id.tvAlbumName);
            countView = view.findViewById(R.id.tvCount);
            // Only album rows get a click listener, so the cast to Album in the handler is only
            // reached for album items.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAlbumSelected((Album) getItem(getAdapterPosition()));
                    selectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void bindData(Object obj) {
            Album album = (Album) obj;
            if (album != null) {
                nameView.setText(album.getName());
                // Counts below 2 take the singular string, so 0 and 1 read "0 photo" and "1
                // photo", while 5 reads "5 photos".
                this.countView.setText(album.images.size() < 2 ? album.images.size() + " " + context.getString(R.string.photo)
                        : album.images.size() + " " + context.getString(R.string.photos));
                // The cover is the album's first image; an album without one shows no cover.
                Glide.with(context).clear(coverView);
                if (album.images.size() > 0) {
                    String thumbnailPath = album.images.get(0).getPath();
                    if (thumbnailPath != null) {
                        Glide.with(context).load(new File(thumbnailPath)).into(coverView);
                    }
                }
            }
        }
    }

    /**
     * Binds a native ad row. The inflated layout's root must itself be a NativeAdView or the cast
     * below fails.
     */
    public class AlbumNativeAdHolder extends BaseViewHolder {
        public NativeAdView adView;

        public AlbumNativeAdHolder(View view) {
            super(view);
            adView = (NativeAdView) view;
        }

        @Override
        public void bindData(Object obj) {
            NativeAdHelper.populateNativeAdView((NativeAdData) obj, this.adView);
        }
    }

    /**
     * Stands in for an ad while the request is pending. It starts the shimmer animation on every
     * bind.
     */
    public class ShimmerViewHolder extends BaseViewHolder {
        public ShimmerFrameLayout shimmerView;

        public ShimmerViewHolder(View view) {
            super(view);
            shimmerView = view.findViewById(R.id.shimmerLayout);
        }

        @Override
        public void bindData(Object obj) {
            shimmerView.startShimmer();
        }
    }

    /**
     * Implemented by the screen that owns the list, which then switches to that album's image
     * grid.
     */
    public interface AlbumSelectListener {

        void onAlbumSelected(Album album);
    }
}
