/*
 * A binder interface with one call. The service extends Stub, which attaches itself under
 * DESCRIPTOR. A client passes the service's binder to Proxy.wrap, which returns that same local
 * object, so getSteps is called directly with no transaction.
 */
package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The step service's binder interface: today's step count.
 */
public interface IStepService extends IInterface {
    String DESCRIPTOR = "app.remote.IStepService";

    int getSteps() throws RemoteException;

    /** The service side. */
    abstract class Stub extends Binder implements IStepService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The client side: the step service runs in the app's process, so its binder is the service's Stub. */
    class Proxy {
        public static IStepService wrap(IBinder binder) {
            return (IStepService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
