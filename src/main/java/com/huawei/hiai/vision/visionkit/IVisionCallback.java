package com.huawei.hiai.vision.visionkit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;

/**
 * Callback interface for receiving super vision detection results.
 *
 */
public interface IVisionCallback extends IInterface {
    /**
     * The abstract static class for Stub
     */
    abstract class Stub extends Binder implements IVisionCallback {
        /**
         * Both ends must use this exact token: Proxy writes it into each request and onTransact
         * checks it before handling the call.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.vision.visionkit.IVisionCallback";

        /**
         * Proxy sends this code and onTransact dispatches on it, so both must keep the same value.
         */
        static final int TRANSACTION_onDetectedResult = 1;

        /**
         * Basic constructor
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Get the interface of super vision
         *
         * @param obj binder object
         * @return super vision callback interface, for remote or local call
         */
        public static IVisionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from the same process returns its own Stub here, so calls go to the object
            // directly without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IVisionCallback)) {
                return (IVisionCallback) iin;
            }
            return new Proxy(obj);
        }

        /**
         * Handle transaction of super vision
         *
         * @param code Transaction Code
         * @param data In parcel with data for request
         * @param reply Out parcel with data for reply
         * @param flags Transaction call flags
         * @return True after handle the transaction
         * @throws RemoteException Exception for remote process
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDetectedResult: {
                    // Throws SecurityException when the request's interface token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // The request data is not read for the result. A fresh AnnotateResult is
                    // filled by the implementation and written back, so res acts as an out
                    // parameter.
                    AnnotateResult res = new AnnotateResult();
                    onDetectedResult(res);
                    reply.writeNoException();
                    if ((res != null)) {
                        // The int flag tells the reader whether a result follows. It must come
                        // before the parcelable, matching the readInt in Proxy.
                        reply.writeInt(1);
                        res.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Codes other than the ones above go to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Get the parent binder
         *
         * @return the binder object in local
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IVisionCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDetectedResult(AnnotateResult res) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onDetectedResult, data, reply, 0);
                    // Rethrows any exception recorded by the remote side before the result payload
                    // is read.
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        res.readFromParcel(reply);
                    }
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or a read
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Get the detected result
     *
     * @param res The parcelable object of super vision result set
     * @throws RemoteException Exception for remote process
     */
    public void onDetectedResult(AnnotateResult res) throws RemoteException;
}
