/*
 * Drives ChoosePhotoActivity against a PhotoLibraryProvider subclass that serves images from a
 * temporary folder. open builds that folder, points the provider's system property at it,
 * registers the provider, and waits until the albums load or the no-photo layout shows. The tests
 * then click rows through RecyclerView view holders and check counts, the selected strip, toasts
 * and started Intents. Two pieces of state are shared across tests, the static cursor list and the
 * system property, and both are reset around each test.
 */
package com.selridex.photocollage.choosephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selridex.photocollage.MirrorActivity;
import com.selridex.photocollage.R;
import com.selridex.photocollage.collagelib.CollageActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devicestub.PhotoLibraryProvider;
import unnamed.AdPlaceholder;
import unnamed.Album;
import unnamed.ImageItem;
import unnamed.NativeAdData;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearSetting() {
        // The property is process-wide; clearing it keeps one test's folder from reaching the next
        // test.
        System.clearProperty(PhotoLibraryProvider.SETTING);
    }

    /** Keeps the cursors that the library hands out, to see that the chooser closes them. */
    public static class TrackedLibrary extends PhotoLibraryProvider {
        /**
         * Static, because Robolectric creates the provider instance and the test never holds it;
         * open clears it before each registration.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // The cursor is recorded before it is returned, so a test can check isClosed once the
            // chooser is done with it.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    /** Two folders: beach with 3 images, city with 2, the city ones the newest. */
    private ChoosePhotoActivity open(int mode, boolean photos) throws Exception {
        if (photos) {
            // The folder part of each name becomes an album, as the "beach" and "city" checks
            // show.
            String[] names = {"beach/a.png", "beach/b.png", "beach/c.png", "city/d.png", "city/e.png"};
            for (int i = 0; i < names.length; i++) {
                File file = new File(folder.getRoot(), names[i]);
                file.getParentFile().mkdirs();
                Files.copy(Paths.get("src/main/assets/sticker/circles/red.png"), file.toPath());
                // Times rise one second per file from a fixed base: a.png is the oldest and e.png
                // the newest, so city holds the two newest images.
                file.setLastModified(1_000_000_000_000L + i * 1000);
            }
        }
        // Set even when photos is false, so the provider reads the empty temporary root.
        System.setProperty(PhotoLibraryProvider.SETTING, folder.getRoot().getPath());
        TrackedLibrary.cursors.clear();
        Robolectric.setupContentProvider(TrackedLibrary.class, "media");
        Intent intent = new Intent().putExtra("key_mode", mode);
        ChoosePhotoActivity activity = Robolectric.buildActivity(ChoosePhotoActivity.class, intent).setup().get();
        // Waits for either outcome, sleeping 20 ms and idling each round, for up to 100 rounds;
        // the activity is returned either way and the assertions judge it.
        for (int i = 0; i < 100 && activity.albumItems.isEmpty()
                && activity.findViewById(R.id.layoutNoPhoto).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ChoosePhotoActivity activity, int recycler, int position) {
        // Idling first runs pending layout, so a view holder exists for the position;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        idle();
        return ((RecyclerView) activity.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void choosesPhotosFromAnAlbumAndStartsTheCollage() throws Exception {
        ChoosePhotoActivity activity = open(1, true);
        // Recent first, then one album per folder, newest first; the ad slot is gone on no fill.
        assertEquals(3, activity.albumItems.size());
        // The first cursor handed out is already closed by the time the albums show.
        assertFalse(TrackedLibrary.cursors.isEmpty());
        assertTrue(TrackedLibrary.cursors.get(0).isClosed());
        assertEquals("Recent", text(row(activity, R.id.rvAlbum, 0), R.id.tvAlbumName));
        // Recent counts all five images, across both folders.
        assertEquals("5 photos", text(row(activity, R.id.rvAlbum, 0), R.id.tvCount));
        assertEquals("beach", text(row(activity, R.id.rvAlbum, 1), R.id.tvAlbumName));
        assertEquals("3 photos", text(row(activity, R.id.rvAlbum, 1), R.id.tvCount));
        assertEquals("city", text(row(activity, R.id.rvAlbum, 2), R.id.tvAlbumName));
        // The first image of Recent is e.png, the newest by the times set in open.
        assertEquals("e.png", new File(((Album) activity.albumItems.get(0)).images.get(0).getPath()).getName());

        // Opening beach swaps the album list for its three images and puts the album name in the
        // title.
        row(activity, R.id.rvAlbum, 1).performClick();
        assertEquals("beach", activity.titleView.getText().toString());
        assertEquals(View.VISIBLE, activity.imageRecycler.getVisibility());
        assertEquals(3, activity.galleryAdapter.getItemCount());
        // Tapping one image twice selects it twice: its badge reads 2 and the strip holds 3
        // entries, shown against mode 1's limit of 15.
        row(activity, R.id.rvImage, 0).performClick();
        row(activity, R.id.rvImage, 0).performClick();
        row(activity, R.id.rvImage, 1).performClick();
        assertEquals("2", text(row(activity, R.id.rvImage, 0), R.id.tvCountImage));
        assertEquals("3/15", activity.countText.getText().toString());
        assertEquals(3, activity.selectedAdapter.getItemCount());

        // Removing one from the strip lowers its count.
        row(activity, R.id.rvImageSelected, 0).findViewById(R.id.btnRemove).performClick();
        // The first strip entry came from the first image, so that image's badge drops from 2 to 1
        // and the total from 3 to 2.
        assertEquals("1", text(row(activity, R.id.rvImage, 0), R.id.tvCountImage));
        assertEquals("2/15", activity.countText.getText().toString());

        activity.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        // The photos extra is a serialized list with one entry per strip item, here 2.
        List<?> photos = (List<?>) next.getSerializableExtra("photos");
        assertEquals(2, photos.size());

        // Clearing all sets every count back.
        activity.findViewById(R.id.ivDeleteAllImageSelect).performClick();
        assertEquals("0", text(row(activity, R.id.rvImage, 0), R.id.tvCountImage));
        assertEquals("0", text(row(activity, R.id.rvImage, 1), R.id.tvCountImage));
        assertEquals("0/15", activity.countText.getText().toString());
        activity.findViewById(R.id.btnStart).performClick();
        // With nothing selected, start shows this toast.
        assertEquals("Select at least 1 photo", ShadowToast.getTextOfLatestToast());

        // The gallery's back arrow returns to the album list; a back press from there finishes the
        // chooser.
        activity.findViewById(R.id.ivBackGallery).performClick();
        assertEquals(View.VISIBLE, activity.albumRecycler.getVisibility());
        assertEquals(View.GONE, activity.imageRecycler.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachModeHasItsLimit() throws Exception {
        ChoosePhotoActivity activity = open(3, true);
        // Mode 3 shows the selection strip; mode 2 hides it, as the next test checks.
        assertEquals(View.VISIBLE, activity.selectLayout.getVisibility());
        row(activity, R.id.rvAlbum, 0).performClick();
        // Ten taps cycle positions 0 to 4 twice; the ninth reaches the limit of 9, and the tenth
        // is refused with the toast while the count stays at 9/9.
        for (int i = 0; i < 10; i++) {
            row(activity, R.id.rvImage, i % 5).performClick();
        }
        assertEquals("9/9", activity.countText.getText().toString());
        assertEquals("You can select up to 9 photos", ShadowToast.getTextOfLatestToast());
        // Limits for modes 1 to 4; mode is set directly, so getMaxCount is read without reopening
        // the screen.
        int[] limits = {15, 1, 9, 1};
        for (int mode = 1; mode <= 4; mode++) {
            activity.mode = mode;
            assertEquals(limits[mode - 1], activity.getMaxCount());
        }
    }

    @Test
    public void singleTapModesGoStraightOn() throws Exception {
        ChoosePhotoActivity activity = open(2, true);
        // Mode 2 takes one photo, so there is no strip and a tap starts the collage at once with a
        // single photo.
        assertEquals(View.GONE, activity.selectLayout.getVisibility());
        row(activity, R.id.rvAlbum, 0).performClick();
        row(activity, R.id.rvImage, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((List<?>) next.getSerializableExtra("photos")).size());

        // Switched in place to mode 4. Recent lists newest first, e.png then d.png, so position 1
        // is d.png; mirror gets a path string, not a list.
        activity.mode = 4;
        row(activity, R.id.rvImage, 1).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MirrorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d.png", new File(next.getStringExtra("path")).getName());
    }

    @Test
    public void emptyLibraryShowsTheNoPhotoLayout() throws Exception {
        // With an empty folder the no-photo layout shows and the album list is hidden.
        ChoosePhotoActivity activity = open(1, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoPhoto).getVisibility());
        assertEquals(View.GONE, activity.albumRecycler.getVisibility());
    }

    @Test
    public void adSlotRules() throws Exception {
        ChoosePhotoActivity activity = open(1, false);
        // Each lambda is its own object, so the list equality below tells which ad was placed.
        NativeAdData ad = () -> { };
        Album album = new Album(1, "a");
        // No entry: no slot.
        activity.addAdPlaceholder();
        activity.insertAdIntoAlbums(ad);
        assertTrue(activity.albumItems.isEmpty());
        // Two entries: the slot is at the end, taken once.
        activity.albumItems.addAll(Arrays.asList(album, album));
        activity.addAdPlaceholder();
        // A second add finds the slot already taken and adds nothing.
        activity.addAdPlaceholder();
        assertEquals(3, activity.albumItems.size());
        assertTrue(activity.albumItems.get(2) instanceof AdPlaceholder);
        activity.removeAdPlaceholder();
        // Removing brings back exactly the two albums.
        assertEquals(Arrays.asList(album, album), activity.albumItems);
        activity.addAdPlaceholder();
        // Three entries or more: the slot is index 2; the ad takes the placeholder's place.
        activity.albumItems.add(album);
        activity.insertAdIntoAlbums(ad);
        // This second ad finds no placeholder left and is dropped; the equality with the first ad
        // proves it.
        activity.insertAdIntoAlbums(() -> { });
        assertEquals(Arrays.asList(album, album, ad, album), activity.albumItems);
        // Once the ad fills the slot, removeAdPlaceholder leaves all four entries, since it
        // removes only placeholders.
        activity.removeAdPlaceholder();
        assertEquals(4, activity.albumItems.size());
        // Takes the ad out by hand; the add and remove that follow must leave the three albums as
        // they were.
        activity.albumItems.remove(2);
        activity.addAdPlaceholder();
        activity.removeAdPlaceholder();
        assertEquals(Arrays.asList(album, album, album), activity.albumItems);

        // Images: none below three, appended at three, at index 3 above that, once.
        ImageItem image = new ImageItem(1, android.net.Uri.parse("content://media/1"), 0, 1);
        activity.imageItems = new ArrayList<>(Arrays.asList(image, image));
        // Two images are below the threshold, so nothing is inserted.
        activity.insertAdIntoImages(ad);
        assertEquals(2, activity.imageItems.size());
        activity.imageItems.add(image);
        activity.insertAdIntoImages(ad);
        // With three images the ad is appended once; the repeat call changes nothing.
        activity.insertAdIntoImages(ad);
        assertEquals(Arrays.asList(image, image, image, ad), activity.imageItems);
        activity.imageItems = new ArrayList<>(Arrays.asList(image, image, image, image));
        // With four images the ad goes at index 3, before the fourth image, and again only once.
        activity.insertAdIntoImages(ad);
        activity.insertAdIntoImages(ad);
        assertEquals(Arrays.asList(image, image, image, ad, image), activity.imageItems);
    }
}
