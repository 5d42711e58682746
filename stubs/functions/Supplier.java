// Stand-in for the supplier interface the merged AppInitializer implements: get() = the value.
package functions;

public interface Supplier {
    Object get();
}
