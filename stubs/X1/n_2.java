// Stand-in for Play services' Task implementation (minified X1.n_2): g() = getException,
// d = isCanceled, h() = getResult.
package X1;

public class n_2 {
    public boolean d;

    public Exception g() {
        return null;
    }

    public Object h() {
        return null;
    }
}
