// Stand-in for an androidx.core helper before API 26 (minified Q.k_2), built by TaggedHolder kind 21.
package Q;

public class k_2 {
    public k_2(Object owner) {
    }
}
