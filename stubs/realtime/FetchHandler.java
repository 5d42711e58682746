// Stand-in for Firebase Remote Config's FetchHandler (only passed through by merged code).
package realtime;

public final class FetchHandler {
}
