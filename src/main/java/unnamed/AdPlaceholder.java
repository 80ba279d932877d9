package unnamed;

/** Marks the list slot kept for a native ad while it loads. */
public class AdPlaceholder {
}
