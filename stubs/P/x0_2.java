// Stand-in for androidx.core's WindowInsetsCompat (minified P.x0_2): a = its implementation,
// d() = the top system-window inset.
package P;

public final class x0_2 {
    public final v0_2 a;
    private final int top;

    public x0_2(v0_2 impl, int top) {
        this.a = impl;
        this.top = top;
    }

    public int d() {
        return top;
    }
}
