// Stand-in for the remote-interface marker of the merged Google Play services binder code
// (ProviderProxy implements it).
package ipc;

public interface RemoteProvider {
}
