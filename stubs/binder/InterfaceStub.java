// Stand-in for Play Core's binder stub base class (a Binder that is also its own IInterface), which
// its service callbacks extend.
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class InterfaceStub extends Binder implements IInterface {
    public InterfaceStub(int kind) {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
