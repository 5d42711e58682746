/*
 * Binder stub registered under the in-app review callback interface descriptor. It keeps the
 * review session, a logger tagged "OnRequestInstallCallback" and a result callback for later use.
 */
package app.review;

import binder.CallbackLogger;
import binder.InterfaceStub;

public final class InAppReviewCallback extends InterfaceStub {
    public final ReviewSession session;
    public final CallbackLogger logger;
    public final X1.g resultCallback;

    public InAppReviewCallback(ReviewSession session, X1.g resultCallback) {
        super(0);
        CallbackLogger callbackLogger = new CallbackLogger("OnRequestInstallCallback", 0);
        this.session = session;
        this.attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
        this.logger = callbackLogger;
        this.resultCallback = resultCallback;
    }
}
