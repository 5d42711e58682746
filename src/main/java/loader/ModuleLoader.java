/*
 * Loads a module by id into a ModuleHandle, given a context and a source of module versions.
 */
package loader;

import android.content.Context;

public interface ModuleLoader {
    ModuleHandle load(Context context, String moduleId, ModuleVersionProvider moduleVersionProvider);
}
