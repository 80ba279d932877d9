/*
 * Plain holder of a category's name, icon and sticker list, filled through its setters.
 */
package unnamed;

import java.util.ArrayList;

/** A folder of assets/sticker: its name, its icon and its stickers. */
public class StickerCategory {
    private String name;
    private String icon;
    /**
     * Starts as an empty list, so getStickers gives null only after setStickers(null); the list
     * itself is handed out, not a copy.
     */
    private ArrayList<StickerItem> stickers = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<StickerItem> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<StickerItem> stickers) {
        this.stickers = stickers;
    }
}
