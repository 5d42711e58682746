// Stand-in for javax.inject's Provider as Google datatransport's runtime component uses it.
package di;

public interface Provider {
    Object get();
}
