/*
 * Reports a module's local and remote version numbers for a context and module id.
 */
package loader;

import android.content.Context;

public interface ModuleVersionProvider {
    int getLocalVersion(Context context, String moduleId);

    int getRemoteVersion(Context context, String moduleId, boolean flag);
}
