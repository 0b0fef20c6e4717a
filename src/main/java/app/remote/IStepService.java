package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The step service's binder interface (AIDL form): today's step count.
 */
public interface IStepService extends IInterface {
    String DESCRIPTOR = "app.remote.IStepService";
    int TRANSACTION_getSteps = IBinder.FIRST_CALL_TRANSACTION;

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

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getSteps) {
                data.enforceInterface(DESCRIPTOR);
                int result = getSteps();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    /** The client side. */
    class Proxy implements IStepService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        /** The local service itself when in the same process, else a proxy that transacts. */
        public static IStepService wrap(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IStepService) {
                return (IStepService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public int getSteps() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_getSteps, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
