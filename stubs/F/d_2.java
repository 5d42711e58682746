// Stand-in for a pair holder of the merged Glide factory code (minified F.d_2): q and r are the
// two parts.
package F;

public final class d_2 {
    public Object q;
    public Object r;
}
