/*
 * Serializable record of one image from the device library, passed between screens in intents,
 * with a lazily resolved file path and a selection count.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * One image of the device's library. count is how many times it is in the current selection.
 * It travels in an Intent, so the uri is kept as text.
 */
public class ImageItem implements Serializable {
    private final int id;
    /**
     * Kept as text because android.net.Uri is Parcelable rather than Serializable; getUri parses
     * it back.
     */
    private final String uri;
    private final int orientation;
    private final int bucketId;
    /**
     * Filled on the first getPath call; not final because it is cached lazily.
     */
    private String path;
    /**
     * Starts at 0, meaning the image is not selected.
     */
    private int count;

    public ImageItem(int id, Uri uri, int orientation, int bucketId) {
        this.id = id;
        this.uri = uri.toString();
        this.orientation = orientation;
        this.bucketId = bucketId;
    }

    public int getId() {
        return id;
    }

    public Uri getUri() {
        // Parses on every call, so each call returns a new Uri object.
        return Uri.parse(uri);
    }

    public int getBucketId() {
        return bucketId;
    }

    /** The image's file path, resolved from its uri on first use; null when it has no file. */
    public String getPath() {
        // A null result is not cached, so an image with no file is looked up again on every call.
        if (path == null) {
            File file = FileHelper.getFile(getUri());
            path = file == null ? null : file.getAbsolutePath();
        }
        return path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
