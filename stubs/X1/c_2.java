// Stand-in for Play services' OnCompleteListener (minified X1.c_2): a(task) = onComplete.
package X1;

public interface c_2 {
    void a(n_2 task);
}
