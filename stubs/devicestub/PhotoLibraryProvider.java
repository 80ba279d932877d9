package devicestub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the phone's photo library (the MediaStore provider, authority "media"), which
 * Robolectric does not have. It serves the image files found under the folder named by the
 * system property "photos.dir": one row per image, ids in the order the files were last
 * modified, each folder a bucket. A single image's uri answers its row, _data being its path.
 */
public class PhotoLibraryProvider extends ContentProvider {
    public static final String SETTING = "photos.dir";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // selection, selectionArgs and sortOrder are ignored, unlike MediaStore: every image under
        // the folder is returned, ordered by modification time and then by path.
        String folder = System.getProperty(SETTING);
        if (folder == null) {
            return null;
        }
        List<File> images = new ArrayList<>();
        collect(new File(folder), images);
        images.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getPath));
        String last = uri.getLastPathSegment();
        // Ids are only positions in that order, counted from 1 and recomputed on every query, so
        // adding or touching a file renumbers the others, unlike MediaStore's stored ids.
        long only = last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < images.size(); i++) {
            if (only == -1 || only == i + 1) {
                cursor.addRow(row(projection, i + 1, images.get(i)));
            }
        }
        return cursor;
    }

    private static void collect(File dir, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, images);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                images.add(file);
            }
        }
    }

    private static Object[] row(String[] projection, long id, File file) {
        File bucket = file.getParentFile();
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case "_id": row[i] = id; break;
                case "_data": row[i] = file.getAbsolutePath(); break;
                case "bucket_display_name": row[i] = bucket.getName(); break;
                case "bucket_id": row[i] = bucket.getAbsolutePath().toLowerCase().hashCode(); break;
                case "date_modified": row[i] = file.lastModified() / 1000; break;
                case "orientation": row[i] = orientation(file); break;
                default: row[i] = null;
            }
        }
        return row;
    }

    private static int orientation(File file) {
        try {
            return new ExifInterface(file.getAbsolutePath()).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any uri, unlike MediaStore.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
