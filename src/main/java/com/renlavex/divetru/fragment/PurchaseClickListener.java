/*
 * Starts a subscription purchase when the buy button is clicked. It takes whichever offer's radio
 * button is checked, records analytics for the click, finds that product's details in the billing
 * manager's map, builds flow parameters around the offer token, and passes them with the main
 * activity to the billing client's launchBillingFlow.
 */
package com.renlavex.divetru.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RadioButton;

import app.feedback2.FeedbackHelpers;
import billing.BillingManager;
import billing.PurchaseHost;
import billing.PurchaseRecord;
import com.renlavex.divetru.MainActivity;
import com.google.android.gms.internal.play_billing.zzco;
import loader.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class PurchaseClickListener implements View.OnClickListener {
    public final PitchFragment fragment;
    public final PurchaseRecord firstOffer;
    public final PurchaseRecord secondOffer;
    public final PurchaseHost activity;

    public PurchaseClickListener(PitchFragment pitchFragment, PurchaseRecord firstOffer, PurchaseRecord secondOffer, PurchaseHost activity) {
        this.fragment = pitchFragment;
        this.firstOffer = firstOffer;
        this.secondOffer = secondOffer;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PurchaseRecord purchaseRecord;
        PitchFragment pitchFragment = this.fragment;
        // The first option wins if it is checked. With neither option checked, the click ends in a
        // RuntimeException before any logging.
        if (((RadioButton) pitchFragment.views.firstOption).isChecked()) {
            purchaseRecord = this.firstOffer;
        } else if (((RadioButton) pitchFragment.views.secondOption).isChecked()) {
            purchaseRecord = this.secondOffer;
        } else {
            throw new RuntimeException();
        }
        // Both the activity from the fragment and the stored host are cast to MainActivity, so
        // this listener works only inside it.
        Analytics.recordFirstUse(((MainActivity) pitchFragment.requireActivity()).settings, "first_subscribe_button");
        Analytics.logEvent("subscribe_button", Pair.create("product", purchaseRecord.productId), Pair.create("offer", purchaseRecord.offerId), Pair.create("price", purchaseRecord.formattedPrice));
        MainActivity mainActivity = (MainActivity) this.activity;
        BillingManager billingManager = mainActivity.billing;
        HashMap hashMap = (HashMap) billingManager.productDetailsById;
        // The size of the product details map is logged before the lookup, so an empty map is
        // visible when the product is missing.
        FeedbackHelpers.logToCrashlytics("billing", "launchPurchase with productDetailsMap size " + hashMap.size());
        common.ProductDetails productDetails = (common.ProductDetails) hashMap.get(purchaseRecord.productId);
        // Product details are looked up by the chosen offer's productId. If none are loaded, the
        // else branch throws RuntimeException.
        if (productDetails != null) {
            // Builds the billing flow parameters for the chosen offer.
            f.u_2 paramsBuilder = new f.u_2(23, false);
            paramsBuilder.p = productDetails;
            if (productDetails.a() != null) {
                productDetails.a().getClass();
                String oneTimeToken = productDetails.a().a;
                if (oneTimeToken != null) {
                    paramsBuilder.q = oneTimeToken;
                }
            }
            // An empty or null offerToken on the chosen record throws IllegalArgumentException, so
            // nothing is launched for an offer without a token.
            String offerToken = purchaseRecord.offerToken;
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            paramsBuilder.q = offerToken;
            if (((common.ProductDetails) paramsBuilder.p).offers != null && offerToken == null) {
                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
            }
            List of = Collections.singletonList(new u0.b_2(paramsBuilder));
            ArrayList arrayList = new ArrayList(of);
            boolean isEmpty = arrayList.isEmpty();
            if (isEmpty) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            arrayList.forEach(new u0.s_2());
            u0.c_2 flowParams = new u0.c_2();
            flowParams.a = !isEmpty && !((u0.b_2) arrayList.get(0)).a.d().isEmpty();
            boolean noOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null);
            boolean noExternalId = TextUtils.isEmpty(null);
            if (!noOldPurchase && !noExternalId) {
                throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }
            flowParams.b = new T1.B_2(23);
            flowParams.d = new ArrayList();
            flowParams.c = zzco.t(arrayList);
            // Only the response code of launchBillingFlow is logged; this method does nothing else
            // with the result.
            Log.d("billing", "launchPurchase BillingResult: " + ((billingclient.BillingClient) billingManager.client).launchBillingFlow(mainActivity, flowParams).responseCode);
        } else {
            throw new RuntimeException();
        }
    }
}
