/*
 * Builds the upgrade pitch screen. It binds the layout views, assembles a list of feature cards
 * and fills the purchase options from the activity's billing data. onCreateView must run first
 * because it sets views and adapter, and the later lifecycle methods use both without null checks.
 * The adapter's activePlayers map is shared state: onPause pauses its players, onResume plays them
 * again, and onDestroyView releases and clears them, each under the map's lock. Prices are worked
 * out in onReady, which is called from onResume and onUpdated and posts its result to the buy
 * button.
 */
package com.renlavex.divetru.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.view.PitchLinearLayout;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import billing.BillingStateListener;
import billing.PurchaseHost;
import billing.PurchaseRecord;
import bindings.PitchViews;
import com.google.gson.Gson;
import loader.Analytics;
import pipeline.ContextHelper;
import app.media.pipeline.PromoPreferences;
import app.startup.Preconditions;
import views.ViewBindings;

/**
 * Pitch screen listing premium features and purchase options. It registers as a billing listener
 * in onResume() and removes itself in onPause().
 */
public class PitchFragment extends Fragment implements BillingStateListener {
    /**
     * Set in onCreateView. It holds the cards and the activePlayers map that the lifecycle methods
     * lock on.
     */
    public MediaCardAdapter adapter;
    /**
     * Compared with card titles in onCreateView and logged with show_pitch. It may be null.
     */
    public String hint;
    /**
     * Bound in onCreateView once every required view has been found.
     */
    public PitchViews views;

    /**
     * The constant names match the string tags passed as the last PresetEntry argument in
     * onCreateView: CHRISTMAS, VIDEO, IMPORTS, HEALING and WM.
     */
    public static enum Hint {
        IMPORTS,
        VIDEO,
        HEALING,
        WM,
        RAW,
        CHRISTMAS;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The hint comes from the arguments here. Without arguments it stays null, and no entry is
        // moved.
        if (getArguments() != null) {
            this.hint = getArguments().getString("hint");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Required children are looked up one by one. id is set before each lookup, so if a view
        // is missing, the exception below names that view's resource. For example, if every view
        // up to the close button is present but the close button is not, id holds the close
        // button's ID and the message carries its resource name. Some children are checked but
        // never kept in the binding; they are still required.
        View rootView = inflater.inflate(2131427384, container, false);
        int id = 2131230967;
        if (((TextView) ViewBindings.findChildViewById(rootView, 2131230967)) != null) {
            id = 2131231061;
            PitchLinearLayout pitchLayout = (PitchLinearLayout) ViewBindings.findChildViewById(rootView, 2131231061);
            if (pitchLayout != null) {
                id = 2131231094;
                if (((Space) ViewBindings.findChildViewById(rootView, 2131231094)) != null) {
                    id = 2131231104;
                    RadioButton buttonFirst = (RadioButton) ViewBindings.findChildViewById(rootView, 2131231104);
                    if (buttonFirst != null) {
                        id = 2131231105;
                        TextView descFirst = (TextView) ViewBindings.findChildViewById(rootView, 2131231105);
                        if (descFirst != null) {
                            id = 2131231157;
                            RadioGroup purchaseGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, 2131231157);
                            if (purchaseGroup != null) {
                                id = 2131231195;
                                ImageButton closeIcon = (ImageButton) ViewBindings.findChildViewById(rootView, 2131231195);
                                if (closeIcon != null) {
                                    // The root itself must be a ConstraintLayout. Any other root
                                    // type fails this cast with a ClassCastException, not the
                                    // missing-view exception.
                                    ConstraintLayout view = (ConstraintLayout) rootView;
                                    id = 2131231252;
                                    if (((HorizontalScrollView) ViewBindings.findChildViewById(rootView, 2131231252)) != null) {
                                        id = 2131231337;
                                        if (((TextView) ViewBindings.findChildViewById(rootView, 2131231337)) != null) {
                                            id = 2131231340;
                                            Button submitButton = (Button) ViewBindings.findChildViewById(rootView, 2131231340);
                                            if (submitButton != null) {
                                                id = 2131231387;
                                                if (((TextView) ViewBindings.findChildViewById(rootView, 2131231387)) != null) {
                                                    id = 2131231453;
                                                    RadioButton buttonSecond = (RadioButton) ViewBindings.findChildViewById(rootView, 2131231453);
                                                    if (buttonSecond != null) {
                                                        id = 2131231454;
                                                        TextView descSecond = (TextView) ViewBindings.findChildViewById(rootView, 2131231454);
                                                        if (descSecond != null) {
                                                            id = 2131231455;
                                                            TextView descThird = (TextView) ViewBindings.findChildViewById(rootView, 2131231455);
                                                            if (descThird != null) {
                                                                PitchViews binding = new PitchViews();
                                                                binding.root = view;
                                                                binding.pitchLayout = pitchLayout;
                                                                binding.firstOption = buttonFirst;
                                                                binding.firstDiscountBadge = descFirst;
                                                                binding.purchaseGroup = purchaseGroup;
                                                                binding.closeButton = closeIcon;
                                                                binding.buyButton = submitButton;
                                                                binding.secondOption = buttonSecond;
                                                                binding.secondDiscountBadge = descSecond;
                                                                binding.savingsBadge = descThird;
                                                                this.views = binding;
                                                                // When start_on_yearly is set, the second option
                                                                // starts checked in the purchase group. Otherwise
                                                                // the group is left as inflated.
                                                                PromoPreferences settings = ((MainActivity) this.requireActivity()).settings;
                                                                if (settings.prefs.getBoolean("start_on_yearly", false)) {
                                                                    PitchViews pitchViews = this.views;
                                                                    pitchViews.purchaseGroup
                                                                            .check(pitchViews.secondOption.getId());
                                                                }
                                                                LinkedList entries = new LinkedList<>();
                                                                SharedPreferences prefs = settings.prefs;
                                                                // When has_winter_offer is set, the time of this
                                                                // showing is saved and the winter card is added
                                                                // first. The hint reordering below is then skipped,
                                                                // so that card stays at the front.
                                                                if (prefs.getBoolean("has_winter_offer", false)) {
                                                                    Date date = new Date();
                                                                    prefs.edit()
                                                                            .putLong("last_time_winter_offer_shown", date.getTime())
                                                                            .apply();
                                                                    entries.add(new PresetEntry("Winter sale!", 2131165483, null,
                                                                            "Get video editing, all features, removable watermark, healing and infinite imports. Scroll to the right to see.\n\n75% off for 3 months on monthly plans, or for the year on annuals plans.\n\nOffer valid until the end of the year.",
                                                                            "CHRISTMAS"));
                                                                }
                                                                // Five cards follow in a fixed order, so the list
                                                                // holds five entries, or six with the winter card.
                                                                entries.add(new PresetEntry(getString(2131755336), 0, "clown.mp4", null,
                                                                        true, getString(2131755337), "VIDEO"));
                                                                entries.add(new PresetEntry(getString(2131755157), 2131165478, null,
                                                                        getString(2131755158), "IMPORTS"));
                                                                // ContextHelper.prepare is called on the inflater's
                                                                // context before the two Preset objects are parsed
                                                                // from JSON string resources with Gson.
                                                                new ContextHelper().prepare(inflater.getContext());
                                                                entries.add(new PresetEntry(getString(2131755340), 2131165464,
                                                                        new Gson().fromJson(
                                                                                inflater.getContext().getString(2131755296), Preset.class),
                                                                        getString(2131755341), null));
                                                                // The healing card has showOverlay set to true after
                                                                // construction and before it joins the list.
                                                                PresetEntry healingEntry = new PresetEntry(getString(2131755143), 2131165379,
                                                                        new Gson().fromJson(
                                                                                inflater.getContext().getString(2131755149), Preset.class),
                                                                        getString(2131755112), "HEALING");
                                                                healingEntry.showOverlay = true;
                                                                entries.add(healingEntry);
                                                                entries.add(new PresetEntry(getString(2131755342), 2131165484, null,
                                                                        getString(2131755343), "WM"));
                                                                // Move the entry matching the requested hint to the front
                                                                if (this.hint != null && !prefs.getBoolean("has_winter_offer", false)) {
                                                                    // The first entry whose title equals the hint wins.
                                                                    // remove followed by addFirst moves it to index 0
                                                                    // and shifts the entries before it down by one. For
                                                                    // example, a match at index 3 in A, B, C, D, E gives
                                                                    // D, A, B, C, E. With no match, hintIndex stays -1
                                                                    // and the order is unchanged.
                                                                    int hintIndex = -1;
                                                                    for (int j = 0; j < entries.size(); j++) {
                                                                        if (this.hint.equals(((PresetEntry) entries.get(j)).title)) {
                                                                            hintIndex = j;
                                                                            break;
                                                                        }
                                                                    }
                                                                    if (hintIndex >= 0) {
                                                                        entries.addFirst((PresetEntry) entries.remove(hintIndex));
                                                                    }
                                                                }
                                                                // The first pitch showing is recorded in settings,
                                                                // and show_pitch is logged with the hint, which may
                                                                // be null.
                                                                Analytics.recordFirstUse(((MainActivity) this.requireActivity()).settings, "first_show_pitch");
                                                                Analytics.logEvent("show_pitch", Pair.create("hint", this.hint));
                                                                MediaCardAdapter adapter = new MediaCardAdapter(entries);
                                                                this.adapter = adapter;
                                                                // All cards are inflated, bound and added to
                                                                // pitchLayout at once, in list order, so the layout
                                                                // gets one child view per item.
                                                                for (int i = 0; i < adapter.items.size(); i++) {
                                                                    PitchLinearLayout pitchLayoutView = this.views.pitchLayout;
                                                                    MediaCardAdapter pitchItemList = this.adapter;
                                                                    CardViewHolder itemView = MediaCardAdapter.inflateHolder(pitchLayoutView);
                                                                    pitchItemList.bindItem(itemView, i);
                                                                    pitchLayoutView.addView(itemView.itemView);
                                                                }
                                                                this.views.closeButton.setOnClickListener(new ButtonClickListener(2, this));
                                                                return this.views.root;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. id then names the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        // Relies on onCreateView having set adapter. Every tracked player is released and the map
        // is emptied under its lock, before the superclass destroys the view.
        MediaCardAdapter adapter = this.adapter;
        synchronized (adapter.activePlayers) {
            for (VideoPlayer player : (Collection<VideoPlayer>) adapter.activePlayers.values()) {
                player.release();
            }
            adapter.activePlayers.clear();
        }
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // While paused, the fragment is not registered as a billing listener. onResume adds it
        // back.
        MediaCardAdapter adapter = this.adapter;
        // Players are only paused here, not released. onResume() starts them again with play(true).
        synchronized (adapter.activePlayers) {
            for (VideoPlayer player : (Collection<VideoPlayer>) adapter.activePlayers.values()) {
                player.pause();
            }
        }
        MainActivity activity = (MainActivity) this.getActivity();
        activity.removeBillingListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Window insets are applied to the root before the players restart and prices are shown.
        Preconditions.applyWindowInsets(this.requireActivity(), this.views.root, false);
        MediaCardAdapter adapter = this.adapter;
        synchronized (adapter.activePlayers) {
            for (VideoPlayer player : (Collection<VideoPlayer>) adapter.activePlayers.values()) {
                player.play(true);
            }
        }
        // onReady runs before the listener is added and purchases are queried, so the screen shows
        // the current billing state right away. When queryPurchases(false) is called, this
        // fragment is already registered.
        this.onReady();
        MainActivity activity = (MainActivity) this.getActivity();
        activity.addBillingListener(this);
        activity.billing.queryPurchases(false);
    }

    @Override
    public final void onUpdated() {
        this.onReady();
        PromoPreferences prefs = ((MainActivity) this.getActivity()).settings;
        // After re-rendering, the screen closes by popping the parent back stack when settings
        // report isBusy() and not hasWmPromoOnly().
        if (prefs.isBusy() && !prefs.hasWmPromoOnly()) {
            FragmentManager fm = this.getParentFragmentManager();
            fm.popBackStack();
        }
    }

    @Override
    public final void onReady() {
        // getActivity() must be both a PurchaseHost and a MainActivity here.
        PurchaseHost host = (PurchaseHost) this.getActivity();
        MainActivity activity = (MainActivity) host;
        // When billing is not ready, the product map stays empty, every plan value below is null,
        // and a RunnableTask is posted instead of prices.
        boolean ready = activity.billing.ready;
        HashMap activeProducts = new HashMap();
        if (ready) {
            // Only products without an offerId are kept, keyed by title. If two of them share a
            // title, the later one replaces the earlier one.
            for (PurchaseRecord prod : (List<PurchaseRecord>) activity.getPremiumProducts()) {
                if (prod.offerId == null) activeProducts.put(prod.title, prod);
            }
        }
        PurchaseRecord offerItem = (PurchaseRecord) activeProducts.get("premium-monthly-subscription");
        PurchaseRecord offerItem2 = (PurchaseRecord) activeProducts.get("premium-yearly-subscription");
        PurchaseRecord target = null;
        PurchaseRecord target2 = null;
        if (ready) {
            // For each plan, the product with the lowest priceMicros among those sharing the base
            // product's title is chosen. The base product itself takes part, and on a tie the
            // first one found is kept. For example, a monthly base at 4990000 micros and a monthly
            // offer at 1240000 leave target as the offer. A product that matches monthly is not
            // also checked against yearly.
            for (PurchaseRecord prod : (List<PurchaseRecord>) activity.getPremiumProducts()) {
                if (offerItem != null && offerItem.title.equals(prod.title) &&
                        (target == null || prod.priceMicros < target.priceMicros)) {
                    target = prod;
                    continue;
                }
                if (offerItem2 != null && offerItem2.title.equals(prod.title) &&
                        (target2 == null || prod.priceMicros < target2.priceMicros)) {
                    target2 = prod;
                }
            }
        }
        // If no cheapest product was found, the base product is used instead. That value is also
        // null when the plan was not found at all.
        PurchaseRecord offerItem4 = (target != null) ? target : offerItem;
        PurchaseRecord offerItem5 = (target2 != null) ? target2 : offerItem2;

        // PitchUpdater gets the cheapest and base products for both plans, plus the host. Posting
        // it to buyButton runs it later on the UI thread.
        if (ready) {
            this.views.buyButton.post(
                new PitchUpdater(this, offerItem4, offerItem5, offerItem, offerItem2, host));
        } else {
            this.views.buyButton.post(new RunnableTask(5, this));
        }
    }
}
