// Stand-in for the result type of the library decoder merged into ImportRunnable (kind 1).
package result;

public class DecodeResult {
    public final Header header = new Header();

    public static class Header {
        public Object key;
    }
}
