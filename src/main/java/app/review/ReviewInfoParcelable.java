/*
 * Parcelable base that writes the PendingIntent and then the flag as 1 or 0. Reading back through
 * CREATOR must follow the same order.
 */
package app.review;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ReviewInfoParcelable implements Parcelable {
    public static final Parcelable.Creator<ReviewInfoParcelable> CREATOR;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Requires this to be a ReviewInfo.
        ReviewInfo reviewInfo = (ReviewInfo) this;
        parcel.writeParcelable(reviewInfo.pendingIntent, 0);
        parcel.writeInt(reviewInfo.isNoOp ? 1 : 0);
    }

    static {
        CREATOR = (Creator)(new ReviewInfoCreator(0));
    }
}
