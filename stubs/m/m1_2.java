// Stand-in for the parts holder of the merged Glide engine factory (minified m.m1_2): a-d are
// executors, e and f engine parts, g the options.
package m;

public final class m1_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
}
