// Stand-in for the model-loader registry of the merged AppInitializer factory code: build(model,
// data) returns the loader registered for the pair; none are registered here.
package loaders;

public class ModelLoaderRegistry {
    public ModelLoader build(Class modelClass, Class dataClass) {
        throw new IllegalStateException("No model loader registered for " + modelClass + " -> " + dataClass);
    }
}
