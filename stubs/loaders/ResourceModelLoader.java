// Stand-in for a resource model loader built by the merged AppInitializer factory code.
package loaders;

import android.content.Context;

public final class ResourceModelLoader implements ModelLoader {
    public ResourceModelLoader(Context context, int kind) {
    }
}
