// Stand-in for Play Core's ReviewInfo parcelable creator: reads back the pending intent and the
// no-op flag in the order ReviewInfoParcelable writes them.
package app.review;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ReviewInfoCreator implements Parcelable.Creator<ReviewInfoParcelable> {
    public ReviewInfoCreator(int kind) {
    }

    @Override
    public ReviewInfoParcelable createFromParcel(Parcel parcel) {
        PendingIntent pendingIntent = parcel.readParcelable(PendingIntent.class.getClassLoader());
        return new ReviewInfo(pendingIntent, parcel.readInt() != 0);
    }

    @Override
    public ReviewInfoParcelable[] newArray(int size) {
        return new ReviewInfoParcelable[size];
    }
}
