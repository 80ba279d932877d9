/*
 * Shows the chosen images in a horizontal strip, each with a remove button. Unlike the other two
 * adapters, it uses the base class's layout id and createViewHolder hooks instead of overriding
 * onCreateViewHolder. Removing an entry drops it from the adapter first, then tells the listener
 * which image left.
 */
package com.selridex.photocollage.choosephoto;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selridex.photocollage.R;

import java.io.File;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.ImageItem;

public class SelectedImageAdapter extends BaseRecyclerAdapter<ImageItem> {

    public SelectedListener listener;

    public SelectedImageAdapter(Context context, List<ImageItem> list, SelectedListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_image_selected;
    }

    @Override
    public BaseRecyclerAdapter<ImageItem>.BaseViewHolder createViewHolder(View view) {
        return new SelectedViewHolder(view);
    }

    public interface SelectedListener {

        void onImageRemoved(ImageItem image);
    }

    public class SelectedViewHolder extends BaseViewHolder {

        public ImageView thumbnailView;
        public ImageView removeButton;

        public SelectedViewHolder(View view) {
            super(view);
            this.thumbnailView = view.findViewById(R.id.imageView);
            this.removeButton = view.findViewById(R.id.btnRemove);
            this.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled at once so a second tap before the rebind cannot
                    // remove another entry. The item is read before removal, while the position
                    // still points at it.
                    SelectedViewHolder.this.removeButton.setEnabled(false);
                    ImageItem image = getItem(getAdapterPosition());
                    removeItem(getAdapterPosition());
                    listener.onImageRemoved(image);
                }
            });
        }

        @Override
        public void bindData(ImageItem image) {
            Glide.with(context).load(new File(image.getPath())).into(this.thumbnailView);
            // Re-enables the button that a previous removal may have disabled on this recycled
            // holder.
            this.removeButton.setEnabled(true);
        }
    }
}
