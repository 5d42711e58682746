// Stand-in for Play Core's in-app review client (the ReviewManager's service client): there is no
// Play Store here, so a review flow is answered at once, without UI (see playcore.ServiceRequest).
package app.review;

import android.content.Context;

import playcore.Logger;
import playcore.ServiceClient;

public final class ReviewSession {
    public static final Logger logger = new Logger("ReviewService");
    public final Context context;
    public final String packageName;
    public final ServiceClient service;

    public ReviewSession(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        this.service = new ServiceClient();
    }
}
