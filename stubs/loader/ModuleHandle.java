// Stand-in for Google Play services' DynamiteModule selection result (the value a
// DynamiteModule.VersionPolicy returns), named by the merged ModuleLoader interface.
package loader;

public final class ModuleHandle {
}
