/*
 * Resolves the launcher activity through the package manager instead of naming a class, builds it,
 * then steps the main looper in 100 ms slices until it starts another activity, and builds that
 * one from the started Intent. The PhotoLibraryProvider.SETTING system property decides two
 * things: whether the stub media provider is registered, and whether the run goes on into the
 * photo chooser.
 */
package com.selridex.photocollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selridex.photocollage.choosephoto.ChoosePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import devicestub.PhotoLibraryProvider;

/**
 * Starts the app as the phone would, under Robolectric: the manifest's MAIN/LAUNCHER activity,
 * with the main looper run until it hands over; prints the activity reached.
 * Run with: mvn -B test -Dtest=StartApp; with -Dphotos.dir=FOLDER it serves that folder's images
 * as the phone's photo library and goes on from home to the photo chooser's album list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (System.getProperty(PhotoLibraryProvider.SETTING) != null) {
            // Registered under the "media" authority before any activity is built, so the first
            // library query already reaches it.
            Robolectric.setupContentProvider(PhotoLibraryProvider.class, "media");
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // setPackage limits the match to this app's own manifest.
        ActivityInfo info = context.getPackageManager().resolveActivity(launch, 0).activityInfo;
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Started: " + activity.getClass().getName());
        Intent next = null;
        // At most 300 slices, 30 seconds of looper time; the loop stops at the first started
        // Intent.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        // The class comes from the Intent's component, and the Intent itself is passed on so its
        // extras reach the new activity.
        activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Reached: " + activity.getClass().getName());
        if (System.getProperty(PhotoLibraryProvider.SETTING) != null) {
            // With photos, go on as a user would: the first entry opens the photo chooser.
            activity.findViewById(R.id.btnCollage).performClick();
            // The Intent started by the click is fed to the chooser, so it gets the button's
            // key_mode.
            ChoosePhotoActivity choose = Robolectric.buildActivity(ChoosePhotoActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            // The sleep gives work outside the main looper time to progress, and idle then runs
            // what it posted. It stops at the first album or after 100 rounds of 50 ms.
            for (int i = 0; i < 100 && choose.albumItems.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            RecyclerView albums = choose.findViewById(R.id.rvAlbum);
            System.out.println("Reached: " + choose.getClass().getName() + ", albums:");
            // Only the rows the RecyclerView has laid out are printed, not every adapter item.
            for (int i = 0; i < albums.getChildCount(); i++) {
                View row = albums.getChildAt(i);
                System.out.println("  " + ((TextView) row.findViewById(R.id.tvAlbumName)).getText()
                        + " (" + ((TextView) row.findViewById(R.id.tvCount)).getText() + ")");
            }
        }
    }
}
