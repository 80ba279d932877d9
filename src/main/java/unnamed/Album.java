/*
 * Groups images by bucket id for the album picker.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A photo album: one bucket of the device's images, or Recent (bucketId -1) holding them all. */
public class Album {
    /**
     * -1 marks Recent, the album holding every image.
     */
    public int bucketId;
    public String name;
    /**
     * Starts empty; callers add images to it.
     */
    public List<ImageItem> images = new ArrayList<>();

    public Album() {
    }

    public Album(int bucketId, String name) {
        this.bucketId = bucketId;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
