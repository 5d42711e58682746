/*
 * Binder-backed proxy typed as RemoteProvider, passing its binder, name and code unchanged to
 * BinderProxyBase.
 */
package ipc;

import android.os.IBinder;

import binder.BinderProxyBase;

public final class ProviderProxy extends BinderProxyBase implements RemoteProvider {
  public ProviderProxy(IBinder binder, String name, int code) {
    super(binder, name, code);
  }
}
