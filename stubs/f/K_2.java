// Stand-in for a Glide engine part named by the merged factory code (minified f.K_2).
package f;

public final class K_2 {
}
