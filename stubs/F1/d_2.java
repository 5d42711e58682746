// Stand-in for Play services' BaseGmsClient.ConnectionProgressReportCallbacks (minified F1.d_2):
// o(result) = onReportServiceBinding.
package F1;

public interface d_2 {
    void o(D1.b_2 result);
}
