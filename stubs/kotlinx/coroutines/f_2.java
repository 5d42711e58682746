// Stand-in for kotlinx-coroutines' CancellableContinuationImpl (minified f_2; coroutines are not
// served): q = resume with cancellation, j = resumeWith(result).
package kotlinx.coroutines;

public class f_2 {
    public void q(Throwable cause) {
    }

    public void j(Object result) {
    }
}
