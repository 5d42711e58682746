/*
 * Handles clicks for the edit screen and bottom menu, with the mode choosing the action and the
 * types that target and payload must have. Mode 1 turns the player position from milliseconds to
 * microseconds for getFrameAtTime, so 2500 ms becomes 2,500,000 µs. OPTION_CLOSEST picks the frame
 * nearest that time, and the frame goes to a kind-12 PlayerListener. Mode 2 logs six license flags
 * under "edit_fragment". It then clears the watermark and refreshes only when settings.isBusy()
 * holds and the promo is not watermark-only; otherwise it opens the pitch screen with the WM hint.
 */
package ui;

import app.feedback2.FeedbackHelpers;

import app.media.pipeline.PlayerListener;
import app.media.pipeline.PromoPreferences;
import app.media.pipeline.TaggedHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import billing.PurchaseHost;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.fragment.PitchFragment;
import com.renlavex.divetru.view.BottomMenu;

import java.io.IOException;

/**
 * In mode 0 the item is selected only when the menu's smallButtonListener returns true. In the
 * default mode, clicking a selected view deselects the view held by the active target under the
 * controller's lock and clears that target. Clicking an unselected view selects it and makes it
 * the active target, tagged with the payload string.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object target;
    /**
     * The payload holds a PromoItem in mode 0, a Context in mode 1, PromoPreferences in mode 2 and
     * a String otherwise.
     */
    public final Object payload;

    public ClickHandler(Object target, int mode, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    // mode 0: bottom menu item, 1: frame capture, 2: watermark removal, else: toggles the active touch target
    @Override
    public void onClick(View v) { switch(mode) { case 0: BottomMenu menu = (BottomMenu) target; if (menu.smallButtonListener.onButtonClick((PromoItem) payload)) menu.setSelected((PromoItem) payload); break; case 1: EditFragment ef = (EditFragment) target; long ts = ef.videoPlayer.player.getCurrentPosition() * 1000L; Uri uri = ef.mediaUri; Context ctx = (Context) payload; PlayerListener listener = new PlayerListener(ef, 12, ctx); MediaMetadataRetriever retriever = new MediaMetadataRetriever(); retriever.setDataSource(ctx, uri); Bitmap bitmap = retriever.getFrameAtTime(ts, MediaMetadataRetriever.OPTION_CLOSEST); try { retriever.release(); } catch (IOException e) { throw new RuntimeException(e); } listener.accept(bitmap); break; case 2: final EditFragment ef2 = (EditFragment) target; PromoPreferences promo = (PromoPreferences) payload; boolean hasSubscription = promo.prefs.getBoolean("has_subscription", false); boolean licenseActive = promo.isBusy(); boolean hasWmPromo = promo.prefs.getBoolean("has_wm_promo", false); boolean hasPromo = promo.prefs.getBoolean("has_promo", false); boolean hasOnlyWmPromo = promo.hasWmPromoOnly(); boolean isSubscriptionSuppressed = promo.prefs.getBoolean("is_subscription_suppressed", false); StringBuilder sb = new StringBuilder(); sb.append("license: hasSubscription: "); sb.append(hasSubscription); sb.append(" hasPro: "); sb.append(licenseActive); sb.append(" hasWmPromo: "); sb.append(hasWmPromo); sb.append(" hasPromo: "); sb.append(hasPromo); sb.append(" hasOnlyWmPromo: "); sb.append(hasOnlyWmPromo); sb.append(" isSubscriptionSupressed: "); sb.append(isSubscriptionSuppressed); FeedbackHelpers.logToCrashlytics("edit_fragment", sb.toString()); if (ef2.settings.isBusy() && !promo.hasWmPromoOnly()) { ef2.preset.setWatermark(-1); ef2.updateWatermark(); ef2.refreshControls(); ef2.refreshPreview(); } else ((MainActivity) ef2.getActivity()).showPitchFragment(PitchFragment.Hint.WM); break; default: EditFragment ef3 = (EditFragment) target; if (v.isSelected()) synchronized (ef3.touchController) { TaggedHolder tagged = ef3.touchController.activeTarget; if (tagged != null) ((View) tagged.third).setSelected(false); ef3.touchController.activeTarget = null; } else { v.setSelected(true); ef3.touchController.setActiveTarget(new TaggedHolder(24, ef3, (String) payload, v, false)); } break; } }
}
