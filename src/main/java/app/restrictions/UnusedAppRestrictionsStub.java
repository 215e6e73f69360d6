/*
 * Binder endpoint for the unused-app-restrictions backport interface. The constructor registers
 * this object under the interface descriptor, and onTransact answers a descriptor query and call
 * code 1. Code 1 reads a callback binder, turns it into a local UnusedAppRestrictionsCallback or
 * an UnusedAppRestrictionsCallbackProxy, and hands it wrapped in a TypedHolder to the enclosing
 * service.
 */
package app.restrictions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.content.UnusedAppRestrictionsBackportService;
import androidx.core.content.UnusedAppRestrictionsBackportService$a;

import app.constraint.TypedHolder;

public abstract class UnusedAppRestrictionsStub extends Binder implements IInterface {

    public UnusedAppRestrictionsStub() {
        // attachInterface makes queryLocalInterface on this binder return this object for the
        // descriptor, so callers in the same process get it without marshalling.
        attachInterface(this, "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            // Other codes go to Binder's default handling; this one code gets the descriptor
            // string written to the reply.
            if (code != 1598968902) {
                return super.onTransact(code, parcel, reply, flags);
            }
            reply.writeString("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
            return true;
        }
        // enforceInterface throws SecurityException unless the caller wrote the same descriptor
        // first, so mismatched calls stop before any data is read.
        parcel.enforceInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
        IBinder binder;
        UnusedAppRestrictionsCallback callback;
        // A null binder yields no callback; the service is then not called, yet the transaction
        // still returns true.
        if ((binder = parcel.readStrongBinder()) == null) {
            callback = null;
        } else {
            IInterface iInterface = binder.queryLocalInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback");
            // A callback from the same process is used directly; otherwise the raw binder is
            // wrapped in UnusedAppRestrictionsCallbackProxy.
            if (iInterface != null && iInterface instanceof UnusedAppRestrictionsCallback) {
                callback = (UnusedAppRestrictionsCallback) iInterface;
            } else {
                callback = new UnusedAppRestrictionsCallbackProxy(binder);
            }
        }
        // Code 1 requires this object to be UnusedAppRestrictionsBackportService$a, whose this$0
        // field gives the enclosing service.
        UnusedAppRestrictionsBackportService$a serviceStub = (UnusedAppRestrictionsBackportService$a) this;
        UnusedAppRestrictionsBackportService service = serviceStub.this$0;
        if (callback != null) {
            TypedHolder typedHolder =
                new TypedHolder(callback);

            service.a(typedHolder);
        }
        return true;
    }
}
