/*
 * Checks ResultReceiver after it passes through a Parcel. A copy made in the same process reaches
 * the original's onResult through the very same binder object. A copy built around a foreign
 * Binder reaches it through one-way transactions. original() records every onResult call in
 * results, and roundTrip() writes a receiver into a parcel and reads it back.
 */
package receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {

    /**
     * Each entry is {resultCode, resultData} in call order; JUnit makes a new instance per test,
     * so each test starts from an empty list.
     */
    private final List<Object[]> results = new ArrayList<>();

    /** The original receiver: built the only way the class allows, from a parcel with no binder. */
    private ResultReceiver original() {
        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        // The parcel is rewound so the constructor reads the null binder from the start.
        empty.setDataPosition(0);
        ResultReceiver receiver = new ResultReceiver(empty) {
            @Override
            protected void onResult(int resultCode, Bundle resultData) {
                results.add(new Object[]{resultCode, resultData});
            }
        };
        // The parcel is recycled once the constructor returns.
        empty.recycle();
        return receiver;
    }

    private static ResultReceiver roundTrip(ResultReceiver receiver) {
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        // The parcel is rewound so that createFromParcel reads back from the start what
        // writeToParcel wrote.
        parcel.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void parcelledReceiverSendsToTheOriginalsOnResultWithAndWithoutBundle() throws RemoteException {
        ResultReceiver original = original();
        ResultReceiver copy = roundTrip(original);
        // Every parcel of the original carries the same binder, and in this process the copy uses
        // the original's local stub directly instead of a proxy.
        assertSame(original.receiver, copy.receiver);
        assertSame(original.receiver, roundTrip(original).receiver);
        // The copy only forwards: it has no handler and a further round trip keeps the same binder.
        assertNull(copy.handler);
        assertSame(original.receiver, roundTrip(copy).receiver);

        Bundle data = new Bundle();
        data.putString("status", "done");
        // Sends go straight to the copy's binder interface, and results is checked right after, so
        // each call must have reached onResult by the time send returns.
        copy.receiver.send(7, data);
        copy.receiver.send(-1, null);
        assertEquals(2, results.size());
        assertEquals(7, results.get(0)[0]);
        assertEquals("done", ((Bundle) results.get(0)[1]).getString("status"));
        assertEquals(-1, results.get(1)[0]);
        assertNull(results.get(1)[1]);
    }

    @Test
    public void remoteBinderIsReachedThroughAProxyTransaction() throws RemoteException {
        final ResultReceiver original = original();
        // The original's local binder is taken from a parcelled copy, which shares it.
        final IBinder local = roundTrip(original).receiver.asBinder();
        // A binder of another process: it has no local interface and only takes transactions.
        final int[] transactions = {0};
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                transactions[0]++;
                // Every send is expected to be a one-way transaction.
                assertEquals(IBinder.FLAG_ONEWAY, flags);
                // Forwarding to the local binder is how the remote calls still end in the
                // original's onResult.
                return local.transact(code, data, reply, flags);
            }
        };
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(remote);
        parcel.setDataPosition(0);
        ResultReceiver fromOtherProcess = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The foreign binder gets a new proxy rather than the original's stub.
        assertTrue(fromOtherProcess.receiver != original.receiver);
        assertSame(remote, fromOtherProcess.receiver.asBinder());

        Bundle data = new Bundle();
        data.putInt("count", 3);
        fromOtherProcess.receiver.send(1, data);
        fromOtherProcess.receiver.send(2, null);
        // There is one transaction per send, including the send with a null bundle.
        assertEquals(2, transactions[0]);
        assertEquals(2, results.size());
        assertEquals(1, results.get(0)[0]);
        assertEquals(3, ((Bundle) results.get(0)[1]).getInt("count"));
        assertEquals(2, results.get(1)[0]);
        assertNull(results.get(1)[1]);
    }
}
