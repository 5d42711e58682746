// Stand-in for Play services' TaskCompletionSource (minified X1.g): d = trySetResult, which keeps
// the first result only.
package X1;

public final class g {
    private boolean complete;
    private Object result;

    public synchronized boolean d(Object value) {
        if (complete) {
            return false;
        }
        complete = true;
        result = value;
        return true;
    }
}
