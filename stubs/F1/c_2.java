// Stand-in for Play services' BaseGmsClient.BaseOnConnectionFailedListener (minified F1.c_2):
// h(result) = onConnectionFailed.
package F1;

public interface c_2 {
    void h(D1.b_2 connectionResult);
}
