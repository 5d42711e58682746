// Stand-in for Google datatransport's TransportContext (merged uploader code in ImportRunnable).
package transport;

public class TransportTarget {
}
