// Stand-in for PerfMark (gRPC's tracing): no tracing here.
package trace;

public final class Tracer {
    private Tracer() {
    }

    public static void startTask() {
    }

    public static void linkIn() {
    }

    public static void linkOut() {
    }
}
