// Stand-in for Firebase Remote Config's ConfigCache (only passed through by merged code).
package realtime;

public final class ConfigCache {
}
