/*
 * start() builds and sets up MainActivity, idles the main looper so its fragment transaction runs,
 * and returns the fragment in the container. Both starts run in one Robolectric app, so the second
 * sees the preferences the first left: the intro comes only once and the run count goes from 1 to
 * 2.
 */
package com.renlavex.divetru;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.renlavex.divetru.fragment.IntroFragment;
import com.renlavex.divetru.fragment.LibraryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static Fragment start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void firstStartShowsIntroThenLibraryAndCountsRuns() {
        Fragment first = start();
        assertTrue(first instanceof IntroFragment);
        assertNotNull(first.requireView().findViewById(R.id.next_button));
        SharedPreferences prefs = first.requireContext().getSharedPreferences("settings", 0);
        assertEquals(1, prefs.getInt("run_number", 0));
        assertFalse(prefs.getBoolean("show_intro", true));

        Fragment second = start();
        assertTrue(second instanceof LibraryFragment);
        assertNotNull(second.getView());
        // The same preferences object, read again, shows the second start's count.
        assertEquals(2, prefs.getInt("run_number", 0));
    }
}
