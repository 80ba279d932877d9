/*
 * Checks the first two screens: the splash hands over to home only once its maximum time has
 * passed, and each home button opens ChoosePhotoActivity with its own key_mode.
 */
package com.selridex.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selridex.photocollage.choosephoto.ChoosePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void splashOpensHomeAfterItsTime() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // No app-open ad is ever served, so the splash waits out its maximum time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.minimumDuration + 500));
        // After minimumDuration plus 500 ms of looper time nothing has started yet.
        assertNull(shadow.getNextStartedActivity());
        // Total looper time is now minimumDuration + 500 + maximumDuration, past the maximum, so
        // the hand-over must have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.maximumDuration));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeOpensEachChoosePhotoMode() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] entries = {R.id.btnCollage, R.id.btnEditPhoto, R.id.btnGrid, R.id.btnMirror};
        for (int i = 0; i < entries.length; i++) {
            home.layoutMain.findViewById(entries[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(ChoosePhotoActivity.class.getName(), next.getComponent().getClassName());
            // The buttons map to modes 1 to 4 in array order; the default of 0 would fail every
            // check.
            assertEquals(i + 1, next.getIntExtra("key_mode", 0));
        }
    }
}
