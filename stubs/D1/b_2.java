// Stand-in for Play services' ConnectionResult (minified D1.b_2): p = the status code, 0 = success.
package D1;

public final class b_2 {
    public final int p;

    public b_2(int statusCode) {
        this.p = statusCode;
    }
}
