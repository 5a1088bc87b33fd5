/*
 * Carries three calls from a client to the MQTT service across processes. A client turns the
 * service's binder into a PushInterface with asInterface. A Proxy then writes the interface token
 * and the string arguments into a Parcel and transacts. The Stub's onTransact checks the token,
 * reads the arguments in the same order and runs the service's implementation.
 */
package app.ipc.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What MqttCommunicationService offers the app through its binder, in the form an AIDL interface
 * takes: onDeviceListChange (the service reads the watches again and subscribes to their
 * topics), subscribe, and publish (publish a message on a topic).
 */
public interface PushInterface extends IInterface {

    void onDeviceListChange() throws RemoteException;

    void subscribe(String topic) throws RemoteException;

    void publish(String topic, String message) throws RemoteException;

    abstract class Stub extends Binder implements PushInterface {
        /**
         * Both sides write and check this token, so a Proxy and a Stub built with different
         * descriptors would fail enforceInterface.
         */
        private static final String DESCRIPTOR = "app.ipc.push.PushInterface";
        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION, so onTransact can recognize its
         * own calls with one range check; a new call takes the next number and moves the upper
         * bound.
         */
        static final int TRANSACTION_onDeviceListChange = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_subscribe = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_publish = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's own object in its process, else a proxy that calls it through the binder. */
        public static PushInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the service's own process the binder is this Stub, and calls run directly without
            // any parcel; in other processes they go through a Proxy.
            return local instanceof PushInterface ? (PushInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the range, such as Binder's own interface and dump transactions, go to
            // Binder's default handling.
            if (code < TRANSACTION_onDeviceListChange || code > TRANSACTION_publish) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_onDeviceListChange) {
                onDeviceListChange();
            } else if (code == TRANSACTION_subscribe) {
                subscribe(data.readString());
            } else {
                // The arguments are read in the order Proxy.call writes them: topic first, then
                // message.
                publish(data.readString(), data.readString());
            }
            // Pairs with readException in the proxy, which finds no error here and returns
            // normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements PushInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDeviceListChange() throws RemoteException {
                call(TRANSACTION_onDeviceListChange);
            }

            @Override
            public void subscribe(String topic) throws RemoteException {
                call(TRANSACTION_subscribe, topic);
            }

            @Override
            public void publish(String topic, String message) throws RemoteException {
                call(TRANSACTION_publish, topic, message);
            }

            /**
             * Every proxy call goes through here. The args are written in order after the token,
             * and flags 0 makes transact wait for the reply.
             */
            private void call(int code, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows, in this process, an exception that the service's side wrote into
                    // the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from a shared pool and go back to it even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
