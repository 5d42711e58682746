// Stand-in for Glide's GlideExecutor as the merged factory code names it (minified U0.d_2).
package U0;

public final class d_2 {
}
