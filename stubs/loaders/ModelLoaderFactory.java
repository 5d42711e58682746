// Stand-in for the model-loader factory interface the merged AppInitializer implements:
// createModelLoader builds a loader, using the registry for the loaders it wraps.
package loaders;

public interface ModelLoaderFactory {
    ModelLoader createModelLoader(ModelLoaderRegistry registry);
}
