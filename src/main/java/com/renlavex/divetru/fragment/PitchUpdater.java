/*
 * Fills the subscription pitch screen from two offers and their base prices. It sets a savings
 * badge comparing the two, each option's price label, a discount badge per offer, and then an
 * enabled buy button whose PurchaseClickListener gets the same offers and host. A missing offer is
 * recorded as an exception and its option is disabled.
 */
package com.renlavex.divetru.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import app.feedback2.FeedbackHelpers;
import billing.PurchaseHost;
import billing.PurchaseRecord;

public final class PitchUpdater implements Runnable {
    public final PitchFragment fragment;
    public final PurchaseRecord firstOffer;
    public final PurchaseRecord secondOffer;
    public final PurchaseRecord firstBase;
    public final PurchaseRecord secondBase;
    public final PurchaseHost activity;

    public PitchUpdater(PitchFragment pitchFragment, PurchaseRecord firstOffer, PurchaseRecord secondOffer, PurchaseRecord firstBase, PurchaseRecord secondBase, PurchaseHost activity) {
        this.fragment = pitchFragment;
        this.firstOffer = firstOffer;
        this.secondOffer = secondOffer;
        this.firstBase = firstBase;
        this.secondBase = secondBase;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PitchFragment pitchFragment = this.fragment;
        PurchaseRecord first = this.firstOffer;
        PurchaseRecord second = this.secondOffer;
        if (first == null || second == null) {
            FeedbackHelpers.recordException(new RuntimeException("first " + first + " second " + second));
        }
        if (first != null && second != null) {
            // Savings compares the second price with twelve times the first and rounds the ratio
            // up. Example: first 5,000,000 and second 40,000,000 micros give 4,000,000,000 /
            // 60,000,000 = 66.67, ceiling 67, so the badge shows 33.
            int savings = 100 - (int) Math.ceil((float) (second.priceMicros * 100L) / (first.priceMicros * 12L));
            ((TextView) pitchFragment.views.savingsBadge).setText(String.format(pitchFragment.getString(2131755281), new Object[]{Integer.valueOf(savings)}));
            ((TextView) pitchFragment.views.savingsBadge).setVisibility(View.VISIBLE);
        }
        // Each option's label comes from a format string with the offer's formatted price, and the
        // option is enabled only when the offer exists.
        if (first != null) {
            ((RadioButton) pitchFragment.views.firstOption).setText(String.format(pitchFragment.getString(2131755206), new Object[]{first.formattedPrice}));
            ((RadioButton) pitchFragment.views.firstOption).setEnabled(true);
        } else {
            ((RadioButton) pitchFragment.views.firstOption).setEnabled(false);
        }
        if (second != null) {
            ((RadioButton) pitchFragment.views.secondOption).setText(String.format(pitchFragment.getString(2131755348), new Object[]{second.formattedPrice}));
            ((RadioButton) pitchFragment.views.secondOption).setEnabled(true);
        } else {
            ((RadioButton) pitchFragment.views.secondOption).setEnabled(false);
        }
        // Each discount is the percentage off the matching base price, rounded to the nearest
        // integer. Example: 3,000,000 against a base of 4,000,000 micros is 75 percent, so the
        // discount is 25.
        int round = Math.round(100.0f - (float) (first.priceMicros * 100L) / this.firstBase.priceMicros);
        int round2 = Math.round(100.0f - (float) (second.priceMicros * 100L) / this.secondBase.priceMicros);
        // The discount badge appears when the offer ID starts with "christmas", or otherwise when
        // offerTags contains "discount". Both cases show the same text, and nothing here hides a
        // badge shown earlier.
        if (first.offerId != null) {
            if (first.offerId.startsWith("christmas")) {
                ((TextView) pitchFragment.views.firstDiscountBadge).setText(String.format(pitchFragment.getString(2131755281), new Object[]{Integer.valueOf(round)}));
                ((TextView) pitchFragment.views.firstDiscountBadge).setVisibility(View.VISIBLE);
            } else if (!(first.offerTags == null || !first.offerTags.contains("discount"))) {
                ((TextView) pitchFragment.views.firstDiscountBadge).setText(String.format(pitchFragment.getString(2131755281), new Object[]{Integer.valueOf(round)}));
                ((TextView) pitchFragment.views.firstDiscountBadge).setVisibility(View.VISIBLE);
            }
        }
        // The second offer's badge follows the same rules with its own rounded discount.
        if (second.offerId != null) {
            if (second.offerId.startsWith("christmas")) {
                ((TextView) pitchFragment.views.secondDiscountBadge).setText(String.format(pitchFragment.getString(2131755281), new Object[]{Integer.valueOf(round2)}));
                ((TextView) pitchFragment.views.secondDiscountBadge).setVisibility(View.VISIBLE);
            } else if (!(second.offerTags == null || !second.offerTags.contains("discount"))) {
                ((TextView) pitchFragment.views.secondDiscountBadge).setText(String.format(pitchFragment.getString(2131755281), new Object[]{Integer.valueOf(round2)}));
                ((TextView) pitchFragment.views.secondDiscountBadge).setVisibility(View.VISIBLE);
            }
        }
        ((Button) pitchFragment.views.buyButton).setEnabled(true);
        ((Button) pitchFragment.views.buyButton).setText(2131755319);
        ((Button) pitchFragment.views.buyButton).setOnClickListener(new PurchaseClickListener(pitchFragment, first, second, this.activity));
    }
}
