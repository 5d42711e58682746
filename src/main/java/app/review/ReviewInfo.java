/*
 * Immutable value pairing a PendingIntent with a no-op flag. Equality, hash and string form are
 * all derived from both fields.
 */
package app.review;

import android.app.PendingIntent;

public final class ReviewInfo extends ReviewInfoParcelable {
    public final PendingIntent pendingIntent;
    public final boolean isNoOp;

    public ReviewInfo(PendingIntent pendingIntent, boolean isNoOp) {
        // Rejecting null here lets equals, hashCode and toString dereference pendingIntent without
        // checks.
        if (pendingIntent == null) {
            throw new NullPointerException("Null pendingIntent");
        } else {
            this.pendingIntent = pendingIntent;
            this.isNoOp = isNoOp;
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof ReviewInfoParcelable)) {
            return false;
        } else {
            ReviewInfo other = (ReviewInfo) object;
            return this.pendingIntent.equals(other.pendingIntent) && this.isNoOp == other.isNoOp;
        }
    }

    @Override
    public final int hashCode() {
        int hash = this.pendingIntent.hashCode();
        // Mixes the intent's hash with the prime 1000003, then XORs the flag's Boolean-style hash,
        // 1231 for true and 1237 for false.
        return ((hash ^ 1000003) * 1000003 ^ (this.isNoOp ? 1231 : 1237));
    }

    @Override
    public final String toString() {
        return "ReviewInfo{pendingIntent=" + this.pendingIntent.toString() + ", isNoOp=" + this.isNoOp + "}";
    }
}
