// Stand-in for androidx.core's WindowInsetsCompat.Impl (minified P.v0_2): m() = isConsumed.
package P;

public class v0_2 {
    public boolean m() {
        return false;
    }
}
