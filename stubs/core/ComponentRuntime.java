// Stand-in for FirebaseApp as Remote Config's realtime client takes it.
package core;

public final class ComponentRuntime {
}
