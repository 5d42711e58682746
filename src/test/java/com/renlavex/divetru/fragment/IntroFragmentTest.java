/*
 * A fresh start, with the intro flag never set, shows IntroFragment. The test checks the first
 * page's title, body and loaded picture. It then steps the compare toggle and the Next button,
 * reading the renderer's saturation and the page index after each step until the library is shown.
 */
package com.renlavex.divetru.fragment;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroFragmentTest {
    /** Page 1 with its picture and texts; compare switches page preset / original; Next: page 2, then the library. */
    @Test
    public void introPagesCompareAndNext() {
        // Settings are not touched here, so the intro is what this start shows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        IntroFragment intro = (IntroFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        TextView title = intro.requireView().findViewById(R.id.title_text);
        TextView body = intro.requireView().findViewById(R.id.intro_text);
        assertEquals(activity.getString(intro.introPages.get(0).titleRes), title.getText().toString());
        assertEquals(activity.getString(intro.introPages.get(0).bodyRes), body.getText().toString());
        // The page picture has been loaded into the renderer's input texture.
        assertTrue(intro.renderer.inputTexture.width > 0);
        // Page 1 opens unedited: no saturation on the renderer.
        assertEquals(0f, intro.renderer.saturation, 0f);

        // The page preset (saturation 15), then the original again, then the preset.
        intro.requireView().findViewById(R.id.compare_toggle).performClick();
        // The preset's saturation of 15 reaches the renderer as 0.15.
        assertEquals(0.15f, intro.renderer.saturation, 1e-6f);
        intro.requireView().findViewById(R.id.compare_toggle).performClick();
        assertEquals(0f, intro.renderer.saturation, 0f);

        // Next: the first press shows the preset, the second turns to page 2.
        intro.requireView().findViewById(R.id.next_button).performClick();
        assertEquals(0.15f, intro.renderer.saturation, 1e-6f);
        intro.requireView().findViewById(R.id.next_button).performClick();
        // Index 1 is the second page, which opens unedited again.
        assertEquals(1, intro.pageIndex);
        assertEquals(activity.getString(intro.introPages.get(1).titleRes), title.getText().toString());
        assertEquals(0f, intro.renderer.saturation, 0f);

        // On page 2 the same two presses lead out of the intro to the library.
        intro.requireView().findViewById(R.id.next_button).performClick();
        intro.requireView().findViewById(R.id.next_button).performClick();
        // Idling lets the fragment change run before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof LibraryFragment);
    }
}
