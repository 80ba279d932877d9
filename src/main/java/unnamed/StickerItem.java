/*
 * Plain holder of a sticker's path and whether it is picked; being Serializable lets a list of
 * them go into an Intent extra.
 */
package unnamed;

import java.io.Serializable;

/** A sticker, its path relative to assets/sticker; it travels in the result Intent. */
public class StickerItem implements Serializable {
    private String path;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
