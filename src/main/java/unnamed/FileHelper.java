/*
 * Static helper that resolves a uri to a file on disk.
 */
package unnamed;

import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

public final class FileHelper {

    /**
     * Private constructor, so the class is never instantiated.
     */
    private FileHelper() {
    }

    /** The file behind a file or content uri, or null when it has none. */
    public static File getFile(Uri uri) {
        return UriUtils.uri2File(uri);
    }
}
