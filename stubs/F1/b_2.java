// Stand-in for Play services' BaseGmsClient.BaseConnectionCallbacks (minified F1.b_2):
// g() = onConnected, d(int) = onConnectionSuspended.
package F1;

public interface b_2 {
    void g();

    void d(int cause);
}
