/*
 * Checks that IVisionCallback's binder code carries a detection result back to the caller and
 * refuses a transaction whose interface token names another interface. Because queryLocalInterface
 * returns null, asInterface wraps the stub in a proxy, so each call is marshalled through Parcels
 * into the stub's transaction handling.
 */
package com.huawei.hiai.vision.visionkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.IInterface;
import android.os.Parcel;

import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IVisionCallbackTest {

    /** An implementation that a local lookup does not find, so calls go through a binder. */
    private final IVisionCallback.Stub remote = new IVisionCallback.Stub() {
        @Override
        public void onDetectedResult(AnnotateResult res) {
            res.setResult("{\"type\":3}");
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }
    };

    @Test
    public void resultComesBackThroughTheBinder() throws Exception {
        AnnotateResult res = new AnnotateResult();
        // The result is set on the receiving side, so the assertion holds only if the call reads
        // the argument back from the reply.
        IVisionCallback.Stub.asInterface(remote).onDetectedResult(res);
        assertEquals("{\"type\":3}", res.getResult());
    }

    @Test
    public void aWrongInterfaceTokenIsRefused() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("some.other.Interface");
        // The test expects the refusal to be written into reply as an exception, which
        // readException then rethrows.
        remote.transact(IVisionCallback.Stub.TRANSACTION_onDetectedResult, data, reply, 0);
        assertThrows(SecurityException.class, reply::readException);
    }
}
