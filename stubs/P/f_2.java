// Stand-in for androidx.core's ContentInfoCompat (minified P.f_2), wrapping its Compat.
package P;

public final class f_2 {
    public final e_2 compat;

    public f_2(e_2 compat) {
        this.compat = compat;
    }
}
