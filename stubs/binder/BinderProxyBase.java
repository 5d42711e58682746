// Stand-in for Google Play services' binder proxy base class (BaseProxy), the superclass of the
// merged ProviderProxy; nothing here calls a remote service.
package binder;

import android.os.IBinder;

public class BinderProxyBase {
    public BinderProxyBase(IBinder binder, String descriptor, int code) {
    }
}
