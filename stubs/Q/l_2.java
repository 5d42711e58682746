// Stand-in for an androidx.core helper on API 26 and later (minified Q.l_2), built by TaggedHolder
// kind 21.
package Q;

public class l_2 extends k_2 {
    public l_2(Object owner) {
        super(owner);
    }
}
