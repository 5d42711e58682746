// Stand-in for Firebase Remote Config's ConfigMetadata (only passed through by merged code).
package realtime;

public final class ConfigMetadata {
}
