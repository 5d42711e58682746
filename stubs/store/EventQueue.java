// Stand-in for Google datatransport's EventStore (merged uploader code in ImportRunnable).
package store;

public class EventQueue {
}
