/*
 * Runs the editing screens with native graphics: a collage from picked photos, stickers chosen in
 * StickerListActivity and handed back as a result, the mirror screen, and the viewer with pinch
 * zoom. Every photo is a copy of a blue circle asset. saveAndView waits until every ImageView has
 * a drawable, presses save, then decodes the saved file and checks one pixel, so layout, drawing
 * and file output are all tested together. The last test also checks ButterKnife's unbinding.
 */
package com.selridex.photocollage.collagelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selridex.photocollage.MirrorActivity;
import com.selridex.photocollage.R;
import com.selridex.photocollage.StickerListActivity;
import com.selridex.photocollage.ViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import unnamed.ImageItem;

/** Native graphics, so that the saved picture is really drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Polls up to 200 rounds, sleeping 20 ms and then idling the main looper, so image loads
     * outside the looper get time to post back. The final assert fails the test if the condition
     * never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * newFile has already created an empty file, so the copy needs REPLACE_EXISTING. Item ids run
     * from 0.
     */
    private ArrayList<ImageItem> photos(int count) throws Exception {
        ArrayList<ImageItem> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = folder.newFile("p" + i + ".png");
            Files.copy(Paths.get("src/main/assets/sticker/circles/blue.png"), file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            photos.add(new ImageItem(i, Uri.fromFile(file), 0, 1));
        }
        return photos;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClassName gives the Intent a component matching type, which an Intent built by hand
        // lacks.
        return Robolectric.buildActivity(type, intent.setClassName("com.selridex.photocollage", type.getName()))
                .setup().get();
    }

    /**
     * Walks the tree depth-first and adds ImageViews to found in child order; nested groups are
     * searched, not added.
     */
    private static List<ImageView> images(ViewGroup group, List<ImageView> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ImageView) {
                found.add((ImageView) group.getChildAt(i));
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                images((ViewGroup) group.getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Two finger pointers on y 200, centred on x 150 and span apart: a span of 200 puts them at x
     * 50 and x 250.
     */
    private static MotionEvent twoFingers(int action, long time, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 150 + (i == 0 ? -span : span) / 2;
            coords[i].y = 200;
        }
        return MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Saves the picture and checks that the viewer opens on a PNG that decodes. */
    private static Intent saveAndView(CollageActivity activity) throws Exception {
        // layoutPicture holds everything the save draws.
        List<ImageView> shown = images(activity.layoutPicture, new ArrayList<>());
        waitFor(() -> shown.stream().allMatch(view -> view.getDrawable() != null));
        activity.findViewById(R.id.btnSave).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        File saved = new File(viewer.getStringExtra("file"));
        // The picture is written into the app's internal files folder.
        assertEquals(activity.getFilesDir(), saved.getParentFile());
        BufferedImage picture = ImageIO.read(saved);
        // The photos (blue circles) are drawn into the picture.
        assertEquals(0x1E88E5, picture.getRGB(picture.getWidth() / 4, picture.getHeight() / 4) & 0xFFFFFF);
        return viewer;
    }

    @Test
    public void collageShowsThePhotosAndSavesThem() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // startCollage with mode 1 starts an Intent from the caller, and the collage is built from
        // that Intent.
        CollageActivity.startCollage(caller, 1, photos(5));
        CollageActivity activity = start(CollageActivity.class, shadowOf(caller).getNextStartedActivity());
        // Five photos make three columns over two rows.
        assertEquals(2, activity.gridPhotos.getChildCount());
        // All five photos sit inside the two rows.
        assertEquals(5, images(activity.gridPhotos, new ArrayList<>()).size());
        saveAndView(activity);
    }

    @Test
    public void stickersFromTwoCategoriesArePlacedOnTheCollage() throws Exception {
        // Built by hand with only the photos extra, without startCollage.
        Intent intent = new Intent().putExtra("photos", photos(1));
        CollageActivity collage = start(CollageActivity.class, intent);
        collage.findViewById(R.id.btnSticker).performClick();
        // The request is kept so the picker's result can be handed back to the collage later.
        Intent request = shadowOf(collage).getNextStartedActivity();
        StickerListActivity stickers = start(StickerListActivity.class, request);
        RecyclerView nav = stickers.findViewById(R.id.navRecylerView);
        RecyclerView grid = stickers.findViewById(R.id.stickerList);
        // The drawer lists both categories and the first one opens by itself.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, nav.getAdapter().getItemCount());
        // The first category, opened by itself, holds three stickers.
        assertEquals(3, grid.getAdapter().getItemCount());
        stickers.doneButton.performClick();
        assertEquals("Select at least one sticker", ShadowToast.getTextOfLatestToast());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second tap on sticker 1 clears it again, leaving only sticker 0 picked.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        nav.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to the second category swaps the grid to its two stickers once the looper has
        // run.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The pick from the first category survives the switch, so the total is 2.
        assertEquals("2 items selected", stickers.titleText.getText().toString());
        stickers.doneButton.performClick();
        assertTrue(stickers.isFinishing());
        // Robolectric does not deliver results on its own; receiveResult hands the code and Intent
        // to the collage's onActivityResult.
        shadowOf(collage).receiveResult(request, shadowOf(stickers).getResultCode(),
                shadowOf(stickers).getResultIntent());
        // The grid and the two stickers.
        assertEquals(3, collage.layoutPicture.getChildCount());
        saveAndView(collage);
    }

    @Test
    public void mirrorSavesAndTheViewerShowsItsFile() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        MirrorActivity.startMirror(caller, photos(1).get(0).getPath());
        MirrorActivity mirror = start(MirrorActivity.class, shadowOf(caller).getNextStartedActivity());
        List<ImageView> shown = images(mirror.gridPhotos, new ArrayList<>());
        // The mirror shows the photo twice, the second flipped by a scaleX of -1.
        assertEquals(2, shown.size());
        assertEquals(-1f, shown.get(1).getScaleX(), 0f);
        Intent viewerIntent = saveAndView(mirror);

        ViewerActivity viewer = start(ViewerActivity.class, viewerIntent);
        waitFor(() -> viewer.imageView.getDrawable() != null);
        // Spreading two fingers zooms the image in.
        int[] spans = {200, 200, 260, 340, 420};
        for (int i = 0; i < spans.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            viewer.zoomLayout.dispatchTouchEvent(twoFingers(action, i * 20L, spans[i]));
        }
        assertTrue(viewer.imageView.getScaleX() > 1.5f);
        viewer.btnBack.performClick();
        assertTrue(viewer.isFinishing());

        // Binding again and then unbinding sets the bound views to null.
        Unbinder binding = ButterKnife.bind(viewer);
        binding.unbind();
        assertNull(viewer.imageView);
        assertNull(viewer.zoomLayout);
        try {
            // A second unbind on the same Unbinder throws IllegalStateException.
            binding.unbind();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
