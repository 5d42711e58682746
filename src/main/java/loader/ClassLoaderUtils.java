/*
 * Creates DelegateLastClassLoaders that look in the given dex path before asking the parent;
 * warmUp does nothing.
 */
package loader;

import dalvik.system.DelegateLastClassLoader;

public abstract class ClassLoaderUtils {
    public static void warmUp() { }

    public static DelegateLastClassLoader createClassLoader(ClassLoader parent, String dexPath) { return new DelegateLastClassLoader(dexPath, parent); }
}
