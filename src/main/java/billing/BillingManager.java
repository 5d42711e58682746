/*
 * Connects the app to a billing client, and also acts as a client stream that sends one message,
 * depending on which constructor built it. The activity constructor creates the billing client, an
 * empty product-details map and a listener list. BillingSetupListener later fills the map, sets
 * ready and calls queryPurchases, and the PurchasesQueryListener callbacks store flags in prefs
 * and call notifyListeners. The stream constructor puts the call options, headers and tracers into
 * the same untyped fields instead, so writePayload must run before close, which sends the headers
 * with the stored bytes and then clears them.
 */
package billing;

import static app.feedback2.FeedbackHelpers.logInfo;

import app.media.pipeline.PromoPreferences;

import support.CallbackLogger;
import setup.BillingClientBuilder;
import params.PendingPurchasesParams;
import listeners.PurchasesUpdatedListener;
import rpc.Metadata;
import rpc.MethodDescriptor;
import rpc.StreamTracer;
import stream.CallOptions;
import stream.ClientStream;
import stream.StreamTracers;
import transport.Transport;
import serialization.Serializer;
import payload.PayloadSink;

import com.android.billingclient.api.Purchase;
import com.renlavex.divetru.MainActivity;
import com.google.android.gms.internal.measurement.F1_2;
import com.google.common.base.h_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import billingclient.BillingClient;
import billingclient.ServiceBillingClient;

public final class BillingManager implements ClientStream {

    /**
     * Holds the ArrayList of BillingStateListener objects in billing use and the CallOptions in
     * stream use; it is also the lock that notifyListeners and BillingSetupListener synchronize
     * on.
     */
    public final Object listeners;
    /**
     * Holds the BillingClient or ServiceBillingClient in billing use and the request Metadata in
     * stream use; close sets it to null.
     */
    public Object client;
    /**
     * In billing use, product details keyed by productId; in stream use, the serialized payload
     * bytes, which are null until writePayload runs and null again after close.
     */
    public Object productDetailsById;
    /**
     * Either the PromoPreferences whose flags the purchase listeners read and write, or the
     * StreamTracers that writePayload reports to.
     */
    public final Object prefs;
    /**
     * Set true once product details load with response code 0, and also by close; isReady returns
     * it.
     */
    public boolean ready;

    /**
     * Sets up the billing side: the purchases-update listener is a TaggedHolder that receives this
     * manager, and the client type depends on what the builder's useServiceClient returns.
     */
    public BillingManager(MainActivity activity, PromoPreferences preferences) {
        this.productDetailsById = new HashMap();
        this.listeners = new ArrayList();
        PurchasesUpdatedListener purchasesUpdatedListener = new app.libraries.TaggedHolder(2, this);
        this.prefs = preferences;
        logInfo("Initializing billing");

        BillingClientBuilder builder = new BillingClientBuilder(activity);
        builder.listener = purchasesUpdatedListener;
        builder.pendingPurchases = new PendingPurchasesParams(24);
        // Both values were assigned just above, so these checks pass and the client is built with
        // the listener.
        if (builder.listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.pendingPurchases == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        if (builder.listener != null) {
            PendingPurchasesParams pendingPurchasesParams = (PendingPurchasesParams) builder.pendingPurchases;
            PurchasesUpdatedListener purchasesUpdatedListener2 = (PurchasesUpdatedListener) builder.listener;
            // True selects ServiceBillingClient and false the plain BillingClient; both receive
            // the same params, activity and listener.
            boolean useService = builder.useServiceClient();
            this.client = useService ? new ServiceBillingClient(pendingPurchasesParams, activity, purchasesUpdatedListener2) : new BillingClient(pendingPurchasesParams, activity, purchasesUpdatedListener2);
        } else {
            PendingPurchasesParams pendingPurchasesParams2 = (PendingPurchasesParams) builder.pendingPurchases;
            boolean useService2 = builder.useServiceClient();
            this.client = useService2 ? new ServiceBillingClient(pendingPurchasesParams2, activity) : new BillingClient(pendingPurchasesParams2, activity);
        }
    }

    @Override
    public void onReady(int i) {
    }

    @Override
    public ClientStream withOptions(MethodDescriptor methodDescriptor) {
        return this;
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public void close() {
        this.ready = true;
        // The condition paired with this message requires that writePayload has already stored the
        // payload bytes.
        h_2.m("Lack of request message. GET request is only supported for unary requests", this.productDetailsById != null);
        // In stream use, listeners holds the call options, which are cast to Transport here to
        // reach its sink.
        Transport transport = (Transport) (CallOptions) this.listeners;
        Metadata headers = (Metadata) this.client;
        // Headers and payload leave together in one writeHeaders call, which is why close must
        // follow writePayload.
        transport.sink.writeHeaders(headers, (byte[]) this.productDetailsById);
        // Both fields are cleared after sending, so the stream keeps no reference to the payload
        // or headers.
        this.productDetailsById = null;
        this.client = null;
    }

    /**
     * Serializes the single message into productDetailsById, then reports it to every tracer in
     * four passes: message, sent, wire size and uncompressed size. With a 120-byte payload, each
     * tracer sees outboundMessage(0), outboundMessageSent(0, 120, 120), outboundWireSize(120) and
     * outboundUncompressedSize(120), where 0 is the index of the only message.
     */
    @Override
    public void writePayload(PayloadSink message) {
        // The paired condition requires productDetailsById to still be null, so a second call
        // finds the bytes left by the first.
        h_2.m("writePayload should not be called multiple times", this.productDetailsById == null);

        try {
            this.productDetailsById = Serializer.toBytes(message);
        } catch (IOException ex) {
            // IOException is checked, so it is rethrown unchecked because this method declares no
            // checked exceptions.
            throw new RuntimeException(ex);
        }
        StreamTracers streamTracer = (StreamTracers) this.prefs;
        {
            for (StreamTracer s : streamTracer.tracers) {
                s.outboundMessage(0);
            }
        }
        {
            // Every size reported below is the same raw byte count, since no compression step is
            // applied here.
            long len = ((byte[]) this.productDetailsById).length;
            long len1 = ((byte[]) this.productDetailsById).length;
            StreamTracer[] streamTracerArr = streamTracer.tracers;
            for (StreamTracer tracer : streamTracerArr) {
                tracer.outboundMessageSent(0, len, len1);
            }
        }
        {
            long wireSize = ((byte[]) this.productDetailsById).length;
            for (StreamTracer s : streamTracer.tracers) {
                s.outboundWireSize(wireSize);
            }
        }
        long l = ((byte[]) this.productDetailsById).length;
        for (StreamTracer s : streamTracer.tracers) {
            s.outboundUncompressedSize(l);
        }
    }

    @Override
    public void flush() {}

    /**
     * Runs runnable at once when the purchase JSON held in c says acknowledged, or has no such
     * key, because optBoolean defaults to true here. Otherwise it sends an acknowledge request
     * carrying the purchase token, and hands the purchase and runnable to an F1_2 callback, which
     * then decides when runnable runs.
     */
    public void acknowledgePurchase(Purchase billingClient, Runnable runnable) {
        JSONObject purchase = billingClient.c;
        if (purchase.optBoolean("acknowledged", true)) {
            runnable.run();
            return;
        }
        // Uses the token key first and falls back to purchaseToken when token is absent.
        String string = purchase.optString("token", purchase.optString("purchaseToken"));
        if (string == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        // A CallbackLogger(9) serves as the acknowledge-request parameters, and its value field
        // carries the token.
        CallbackLogger acknowledgePurchaseParams = new CallbackLogger(9);
        acknowledgePurchaseParams.value = string;
        ((BillingClient) this.client).acknowledgePurchase(acknowledgePurchaseParams, new F1_2(billingClient,5,runnable));
    }

    /**
     * Starts two independent queries: subscriptions with listener kind 0 and one-time products
     * with kind 1. Each callback updates its own flags, so when withNotification is true the
     * listeners can be notified twice.
     */
    public void queryPurchases(boolean withNotification) {
        CallbackLogger queryPurchasesParams = new CallbackLogger(10);
        queryPurchasesParams.value = "subs";
        PurchasesQueryListener queryPurchasesListener = new PurchasesQueryListener(this, withNotification,0);
        ((BillingClient) this.client).queryPurchases(new CallbackLogger(queryPurchasesParams), queryPurchasesListener);
        CallbackLogger queryPurchasesParams2 = new CallbackLogger(10);
        queryPurchasesParams2.value = "inapp";
        PurchasesQueryListener queryPurchasesListener2 = new PurchasesQueryListener(this, withNotification,1);
        ((BillingClient) this.client).queryPurchases(new CallbackLogger(queryPurchasesParams2), queryPurchasesListener2);
    }

    /**
     * Calls onUpdated on every registered listener while holding the list's lock, so this loop
     * cannot overlap other code that synchronizes on the same list.
     */
    public void notifyListeners() {
        final BillingManager this_manager = this;
        synchronized (this_manager.listeners) {
            for (BillingStateListener listener : (ArrayList<BillingStateListener>) this_manager.listeners) {
                listener.onUpdated();
            }
        }
    }

    // Stream-side use: the stream, headers and tracers are kept in the billing fields.
    public BillingManager(CallOptions stream, Metadata headers, StreamTracers tracers) {
        // No billing client is built here, so acknowledgePurchase and queryPurchases need the
        // activity constructor; productDetailsById stays null, so the first writePayload call
        // meets its condition.
        this.listeners = stream;
        h_2.i(headers, "headers");
        this.client = headers;
        this.prefs = tracers;
    }
}
