// Stand-in for a name-and-receiver pair of merged library code (app.media.pipeline.DispatchTask
// kind 11): name = the key passed on, receiver = the listeners.ValuesReceiver it goes to.
package state;

public final class NamedTarget {
    public Object name;
    public Object receiver;
}
