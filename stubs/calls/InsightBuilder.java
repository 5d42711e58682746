// Stand-in for gRPC's InsightBuilder: text about a stream's state.
package calls;

public final class InsightBuilder {
    private final StringBuilder text = new StringBuilder();

    public InsightBuilder(int unused) {
    }

    @Override
    public String toString() {
        return "[" + text + "]";
    }
}
