// Stand-in for a settable future's completer (firebase-common's delegating executor service).
package executors;

public interface SettableResult {
    void set(Object value);

    void setException(Exception error);
}
