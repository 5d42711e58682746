// Stand-in for a datatransport transport as merged code reads it: sendContext = its TransportContext.
package components;

public final class ComponentFactory {
    public Object sendContext;
}
