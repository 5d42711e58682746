// Stand-in for firebase-components' Deferred.DeferredHandler: called once a provider is available.
package inject;

public interface DeferredHandler {
    void handle(Provider provider);
}
