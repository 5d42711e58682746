// Stand-in for a stream model loader built by the merged AppInitializer factory code; it wraps a
// factory or another loader.
package loaders;

import android.content.Context;

public final class StreamModelLoader implements ModelLoader {
    public StreamModelLoader(Context context, Object delegate) {
    }
}
