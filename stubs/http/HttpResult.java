// Stand-in for Crashlytics' HttpResponse.
package http;

public final class HttpResult {
    public int code;
    public String body;
}
