/*
 * Defines a Binder interface with two remote calls, one returning an identifier string and one
 * returning a limit flag, plus the stub and proxy that connect a caller to a service implementing
 * it. asInterface turns an IBinder into an IdentifierService. An object in the same process is
 * used directly; otherwise a proxy packs each call into a Parcel transaction on the binder.
 */
package sdk.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdentifierService extends IInterface {
    String getOaid() throws RemoteException;

    boolean isLimited() throws RemoteException;

    public static abstract class IdentifierServiceStub extends Binder implements IdentifierService {

        public static IdentifierService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This is the same descriptor that each proxy call writes as its interface token. A
            // local match skips the proxy entirely, and a null binder gives null.
            final IInterface iInterface = binder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (iInterface != null && iInterface instanceof IdentifierService) {
                return (IdentifierService) iInterface;
            }
            return new IdentifierServiceProxy(binder);
        }

        public static class IdentifierServiceProxy implements IdentifierService {
            public IBinder remote;

            public IdentifierServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                // Both parcels come from the shared pool and go back to it in finally, even when
                // transact or readException throws.
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // This proxy sends code 1 for getOaid and code 2 for isLimited, and the remote
                    // side must use the same numbering. Flags 0 make the call synchronous, so the
                    // reply is filled when transact returns.
                    remote.transact(1, dataParcel, replyParcel, 0);
                    // readException rethrows any exception the remote side wrote before the
                    // result, so a remote failure surfaces here instead of being read as a string.
                    replyParcel.readException();
                    return replyParcel.readString();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isLimited() throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    remote.transact(2, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                    // The boolean travels as an int, and any non-zero value means true.
                    return replyParcel.readInt() != 0;
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }
        }
    }
}
