// Stand-in for the Dagger component of Google datatransport's runtime (DaggerTransportRuntimeComponent)
// that the merged AppInitializer fills in: its providers.
package components;

import di.Provider;
import holders.ApplicationContextHolder;
import providers.ContextProvider;

public final class ComponentBuilder {
    public Provider defaultConfig;
    public ApplicationContextHolder contextHolder;
    public Provider threadFactory;
    public ContextProvider contextProvider;
    public Provider factoryProvider;
    public Provider decoderFactory;
}
