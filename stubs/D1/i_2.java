// Stand-in for a Glide engine part named by the merged factory code (minified D1.i_2).
package D1;

public final class i_2 {
}
