// Stand-in for gRPC's Status as merged Firestore code reads it.
package rpc;

public final class Status {
    public final boolean ok;

    public Status(boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }
}
