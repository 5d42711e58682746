// Stand-in for a factory interface of Glide's engine (minified E2.i_2, Pools factory): c() makes a
// new instance.
package E2;

public interface i_2 {
    Object c();
}
