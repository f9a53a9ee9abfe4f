/*
 * A binder interface with one call, send, which carries a result code and an optional Bundle
 * between processes. ResultReceiverStub is the receiving side: it unpacks incoming transactions
 * and calls its own send. asInterface returns either the local stub or a ResultReceiverProxy,
 * which writes the call into a parcel. Both sides must agree on the descriptor string, transaction
 * code 1, and the presence flag that comes before the Bundle, which ParcelHelper reads.
 */
package receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ResultReceiverBinder extends IInterface {
    void send(int resultCode, Bundle resultData) throws RemoteException;

    abstract class ResultReceiverStub extends Binder implements ResultReceiverBinder {
        private static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
        private static final int TRANSACTION_send = 1;

        public ResultReceiverStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ResultReceiverBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // A binder from the same process returns its stub directly, so send becomes a plain
            // method call with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ResultReceiverBinder) {
                return (ResultReceiverBinder) iin;
            }

            return new ResultReceiverProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Call transactions must start with the matching interface token, or enforceInterface
            // throws. System codes skip this check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_send: {
                    int resultCode = data.readInt();
                    // Reads the presence flag the proxy wrote; a 0 gives a null Bundle.
                    Bundle resultData = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    send(resultCode, resultData);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        // Forwards calls to a receiver living behind a remote binder.
        private static class ResultReceiverProxy implements ResultReceiverBinder {
            private IBinder remote;

            ResultReceiverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(int resultCode, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        // Writes 1 before a present Bundle and 0 for null, matching the layout
                        // ParcelHelper expects.
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes the call return without waiting for the receiver, so no
                    // reply parcel is passed.
                    remote.transact(TRANSACTION_send, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled even if transact throws, which returns it to the
                    // pool.
                    data.recycle();
                }
            }
        }
    }

    class ParcelHelper {
        // A leading non-zero int marks a present value.
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
