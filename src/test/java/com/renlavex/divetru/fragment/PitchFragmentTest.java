/*
 * Checks the subscription pitch screen under Robolectric, with purchases taken from the static
 * state of billingclient.BillingClient. The first test opens the pitch from the library with the
 * WM hint and checks the cards, both prices with the yearly badge, the buy flow and closing. The
 * second puts an owned purchase in the static list and checks that querying purchases turns
 * premium on and returns to the library. Because that list is static, it is cleared after each
 * test.
 */
package com.renlavex.divetru.fragment;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.ShadowPlaybackMediaPlayer;
import com.renlavex.divetru.StartApp;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import billingclient.BillingClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaybackMediaPlayer.class)
public class PitchFragmentTest {
    @Before
    public void mediaInfo() {
        // Same media info registration as the other screen tests, needed because the pitch plays a
        // video card.
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::mediaInfo);
    }

    @After
    public void clearPurchases() {
        // ownedPurchases is static, so without this a purchase added in one test would still be
        // reported in the next.
        BillingClient.ownedPurchases.clear();
    }

    /** A second start (library), then the pitch as showPitchFragment(hint) opens it. */
    private static MainActivity libraryThenPitch(PitchFragment.Hint hint) {
        // Clearing show_intro first makes setup() land on the library instead of the intro;
        // commit() writes at once, before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("show_intro", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the library's initial transaction finish before the pitch replaces it.
        shadowOf(Looper.getMainLooper()).idle();
        activity.showPitchFragment(hint);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        // The fragment now in the single container tells which screen is showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The cards with the hint's card first, the catalogue's offers; buy launches the flow and the user stays free. */
    @Test
    public void pitchShowsCardsAndOffersAndBuyStaysFree() {
        MainActivity activity = libraryThenPitch(PitchFragment.Hint.WM);
        PitchFragment pitch = (PitchFragment) shown(activity);
        ViewGroup cards = pitch.requireView().findViewById(R.id.pitch_cards);
        // Five cards, and with the WM hint the wm_title card comes first, ahead of video_editing.
        assertEquals(5, cards.getChildCount());
        assertEquals(activity.getString(R.string.wm_title), ((TextView) cards.getChildAt(0).findViewById(R.id.card_caption)).getText().toString());
        assertEquals(activity.getString(R.string.video_editing), ((TextView) cards.getChildAt(1).findViewById(R.id.card_caption)).getText().toString());

        // Monthly at its base price; yearly at the catalogue's lower discount offer, with its badge.
        assertEquals(String.format(activity.getString(R.string.monthly_price), "€3.99"),
                ((TextView) pitch.requireView().findViewById(R.id.monthly)).getText().toString());
        // Yearly shows the discounted offer's price rather than its base price; the badge only has
        // to be visible and contain 25.
        assertEquals(String.format(activity.getString(R.string.yearly_price), "€22.49"),
                ((TextView) pitch.requireView().findViewById(R.id.yearly)).getText().toString());
        TextView yearlyBadge = pitch.requireView().findViewById(R.id.yearly_discount);
        assertEquals(View.VISIBLE, yearlyBadge.getVisibility());
        assertTrue(yearlyBadge.getText().toString().contains("25"));

        View buy = pitch.requireView().findViewById(R.id.subscribe_button);
        assertTrue(buy.isEnabled());
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase flow is checked through the billing log line; response code 0 is
        // BillingResponseCode.OK.
        assertTrue(ShadowLog.getLogsForTag("billing").stream().anyMatch(log -> log.msg.equals("launchPurchase BillingResult: 0")));
        SharedPreferences prefs = activity.settings.prefs;
        // Launching the flow grants nothing by itself: no subscription flag, no busy state, and
        // the pitch stays open.
        assertFalse(prefs.getBoolean("has_subscription", false));
        assertFalse(activity.settings.isBusy());
        assertTrue(shown(activity) instanceof PitchFragment);

        // Close goes back to the library.
        pitch.requireView().findViewById(R.id.pitch_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof LibraryFragment);
    }

    /** A purchase the store reports (test code only): the flags turn on, the pitch closes, the library's banner hides. */
    @Test
    public void ownedSubscriptionTurnsPremiumAndClosesPitch() throws JSONException {
        MainActivity activity = libraryThenPitch(null);
        assertTrue(shown(activity) instanceof PitchFragment);
        // The JSON marks the purchase as not yet acknowledged, so the later check shows the app
        // acknowledged it.
        Purchase purchase = new Purchase("{\"productId\":\"premium\",\"purchaseState\":1,\"purchaseToken\":\"token-1\",\"acknowledged\":false}");
        BillingClient.ownedPurchases.add(purchase);

        // Queries directly; the idle then lets the main-looper work it triggers finish before the
        // flags and screen are read.
        activity.billing.queryPurchases(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.settings.prefs.getBoolean("has_subscription", false));
        assertTrue(purchase.c.optBoolean("acknowledged"));
        Fragment library = shown(activity);
        assertTrue(library instanceof LibraryFragment);
        // The library's pro banner is hidden once the user is premium.
        assertEquals(View.GONE, library.requireView().findViewById(R.id.pro_banner).getVisibility());
    }
}
