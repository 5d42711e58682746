// Stand-in for a model loader type of the merged AppInitializer factory code.
package loaders;

public interface ModelLoader {
}
