// Stand-in for Google Play Billing's BillingClient (BillingClientImpl): the Play Store is not on this
// machine. The connection comes up at once; product details come from the catalogue file
// assets/billing_catalogue.json; the store knows of no purchase (the user has not paid), and every
// purchase flow ends as cancelled by the user. Only test code puts purchases in ownedPurchases.
package billingclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import billing.BillingSetupListener;
import billing.PurchasesQueryListener;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.F1_2;

import common.OfferDetails;
import common.PricingPhase;
import common.ProductDetails;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listeners.ProductDetailsListener;
import listeners.PurchasesUpdatedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import params.PendingPurchasesParams;
import pricing.ProductPricing;
import support.CallbackLogger;

/**
 * Answers every call from local data instead of the Play Store service that Play Billing uses.
 * startConnection only sets a flag, which the query, acknowledge and launch calls check. The
 * product and purchase queries read the catalogue asset again on each call, and listener answers
 * arrive through the main-thread handler.
 */
public class BillingClient {
    public static final String TAG = "BillingClient";
    public static final String CATALOGUE = "billing_catalogue.json";

    public static final int SERVICE_DISCONNECTED = -1;
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ERROR = 6;

    /** The purchases the store reports as owned. Empty: the user has not paid. Only tests add to it. */
    public static final List<Purchase> ownedPurchases = new CopyOnWriteArrayList<>();

    public final Context context;
    public final PendingPurchasesParams pendingPurchases;
    public final BroadcastManager broadcastManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public BillingClient(PendingPurchasesParams pendingPurchases, Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.pendingPurchases = pendingPurchases;
        this.broadcastManager = new BroadcastManager(listener);
    }

    public BillingClient(PendingPurchasesParams pendingPurchases, Context context) {
        this(pendingPurchases, context, null);
    }

    /** Connects; the listener hears OK on the main thread. */
    public void startConnection(BillingSetupListener listener) {
        // No Play Store service is bound, so setup always answers OK here, while Play Billing can
        // end setup with an error such as billing unavailable.
        connected = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK, "")));
    }

    /** Answers the details of the asked products that the catalogue lists with the same type. */
    public void queryProductDetails(ProductDetailsParams params, ProductDetailsListener listener) {
        ArrayList<ProductDetails> details = new ArrayList<>();
        BillingResult result;
        if (!connected) {
            result = new BillingResult(SERVICE_DISCONNECTED, "Not connected");
        } else {
            try {
                JSONArray products = readCatalogue().getJSONArray("products");
                String packageName = context.getPackageName();
                for (Object asked : params.productList) {
                    Product product = (Product) asked;
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject entry = products.getJSONObject(i);
                        if (entry.getString("productId").equals(product.productId)
                                && entry.getString("type").equals(product.productType)) {
                            details.add(toProductDetails(entry, packageName));
                        }
                    }
                }
                result = new BillingResult(OK, "");
            } catch (IOException | JSONException e) {
                Log.w(TAG, "Product catalogue unreadable", e);
                result = new BillingResult(ERROR, "Product catalogue unreadable: " + e.getMessage());
            }
        }
        BillingResult answer = result;
        mainHandler.post(() -> listener.onProductDetailsResponse(answer, details));
    }

    /** Answers the owned purchases of the asked type ("subs" or "inapp"). */
    public void queryPurchases(CallbackLogger params, PurchasesQueryListener listener) {
        ArrayList<Purchase> purchases = new ArrayList<>();
        BillingResult result;
        if (!connected) {
            result = new BillingResult(SERVICE_DISCONNECTED, "Not connected");
        } else {
            try {
                JSONArray products = readCatalogue().getJSONArray("products");
                for (Purchase purchase : ownedPurchases) {
                    // A purchase none of whose product ids the catalogue lists gets a null type
                    // and is never returned, while Play Billing reports owned purchases without
                    // any catalogue.
                    if (params.value.equals(typeOf(products, purchase.a()))) {
                        purchases.add(purchase);
                    }
                }
                result = new BillingResult(OK, "");
            } catch (IOException | JSONException e) {
                Log.w(TAG, "Product catalogue unreadable", e);
                result = new BillingResult(ERROR, "Product catalogue unreadable: " + e.getMessage());
            }
        }
        BillingResult answer = result;
        mainHandler.post(() -> listener.onQueryPurchasesResponse(answer, purchases));
    }

    /** Marks the owned purchase with the token of params as acknowledged, then answers OK. */
    public void acknowledgePurchase(CallbackLogger params, F1_2 listener) {
        BillingResult result = new BillingResult(connected ? OK : SERVICE_DISCONNECTED, "");
        if (connected) {
            for (Purchase purchase : ownedPurchases) {
                // Only the local JSON of a matching purchase changes and nothing reaches Google
                // Play; an unmatched token still answers OK.
                if (params.value.equals(purchase.c.optString("purchaseToken", purchase.c.optString("token")))) {
                    try {
                        purchase.c.put("acknowledged", true);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        mainHandler.post(() -> listener.m(result));
    }

    /**
     * Starts the purchase flow: no store sheet can be shown here, so the flow ends as cancelled by
     * the user, told to the purchases listener on the main thread. The launch itself answers OK.
     */
    public BillingResult launchBillingFlow(Activity activity, u0.c_2 params) {
        if (!connected) {
            return new BillingResult(SERVICE_DISCONNECTED, "Not connected");
        }
        for (Object item : params.c) {
            u0.b_2 product = (u0.b_2) item;
            Log.i(TAG, "Purchase flow for " + product.a.productId + " offer " + product.b + ": no store here, cancelled");
        }
        BillingResult cancelled = new BillingResult(USER_CANCELED, "User canceled");
        mainHandler.post(() -> {
            if (broadcastManager.purchasesListener != null) {
                broadcastManager.purchasesListener.onPurchasesUpdated(cancelled, null);
            }
        });
        return new BillingResult(OK, "");
    }

    /** Logs the result of one billing operation. */
    public void logResult(int apiVersion, int operation, BillingResult result) {
        Log.d(TAG, "operation " + operation + " (api " + apiVersion + "): " + result);
    }

    private JSONObject readCatalogue() throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(CATALOGUE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    private static String typeOf(JSONArray products, List<String> productIds) throws JSONException {
        for (int i = 0; i < products.length(); i++) {
            JSONObject entry = products.getJSONObject(i);
            if (productIds.contains(entry.getString("productId"))) {
                return entry.getString("type");
            }
        }
        return null;
    }

    private static ProductDetails toProductDetails(JSONObject entry, String packageName) throws JSONException {
        ArrayList<OfferDetails> offers = null;
        ProductDetails.OneTimeOffer oneTimeOffer = null;
        JSONArray offerArray = entry.optJSONArray("offers");
        if (offerArray != null) {
            offers = new ArrayList<>();
            for (int i = 0; i < offerArray.length(); i++) {
                JSONObject offer = offerArray.getJSONObject(i);
                ArrayList<String> tags = new ArrayList<>();
                JSONArray tagArray = offer.optJSONArray("offerTags");
                for (int t = 0; tagArray != null && t < tagArray.length(); t++) {
                    tags.add(tagArray.getString(t));
                }
                ArrayList<PricingPhase> phases = new ArrayList<>();
                JSONArray phaseArray = offer.getJSONArray("pricingPhases");
                for (int p = 0; p < phaseArray.length(); p++) {
                    phases.add(toPricingPhase(phaseArray.getJSONObject(p)));
                }
                offers.add(new OfferDetails(offer.getString("basePlanId"),
                        offer.isNull("offerId") ? null : offer.optString("offerId", null),
                        offer.getString("offerToken"), tags, new ProductPricing(phases)));
            }
        } else {
            JSONObject oneTime = entry.getJSONObject("oneTimeOffer");
            oneTimeOffer = new ProductDetails.OneTimeOffer(oneTime.getString("offerToken"), toPricingPhase(oneTime));
        }
        return new ProductDetails(entry.getString("productId"), entry.getString("type"),
                entry.getString("title"), packageName, offers, oneTimeOffer);
    }

    private static PricingPhase toPricingPhase(JSONObject phase) throws JSONException {
        return new PricingPhase(phase.getLong("priceMicros"), phase.getString("formattedPrice"),
                phase.getString("currencyCode"), phase.optString("billingPeriod", null));
    }

    /** Holds the listener told of purchase updates. */
    public static final class BroadcastManager {
        public final PurchasesUpdatedListener purchasesListener;

        public BroadcastManager(PurchasesUpdatedListener purchasesListener) {
            this.purchasesListener = purchasesListener;
        }
    }
}
