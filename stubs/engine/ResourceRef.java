// Stand-in for Glide's Resource.
package engine;

public interface ResourceRef {
    Object get();
}
