/*
 * Binder interface that fetches install-referrer data as a Bundle from a remote service.
 * asInterface turns an IBinder into an implementation: it uses a same-process object when the
 * binder holds one, and otherwise it wraps the binder in Proxy. Proxy marshals the request Bundle
 * into a Parcel, sends it and reads the reply Bundle back.
 */
package referrer.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.BaseStub;
import binder.ParcelCodec;

public interface InstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends BaseStub implements InstallReferrerService {

        public static class Proxy extends BaseProxy implements InstallReferrerService {
            public Proxy(IBinder iBinder) {
                super(iBinder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel request = obtainRequest();
                ParcelCodec.writeParcelable(request, bundle);
                Parcel reply = transactRequest(request);
                Bundle result = ParcelCodec.readParcelable(reply, Bundle.CREATOR);
                // The reply is recycled only after readParcelable has built the result from it.
                reply.recycle();
                return result;
            }
        }

        public static InstallReferrerService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                // A null binder yields null rather than a Proxy.
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            // queryLocalInterface returns a same-process object when one is registered under this
            // descriptor; otherwise calls go across the binder through Proxy.
            return queryLocalInterface instanceof InstallReferrerService ? (InstallReferrerService) queryLocalInterface : new Proxy(iBinder);
        }
    }

}
