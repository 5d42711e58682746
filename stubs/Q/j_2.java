// Stand-in for an androidx.core provider/channel entry of the merged code (minified Q.j_2).
package Q;

public class j_2 {
}
