// Stand-in for the IOpenBook AIDL interface (org.geometerplus.zlibrary.ui.android), which no
// registry serves: the binder a client gets when it binds to the book-opening service.
package org.geometerplus.zlibrary.ui.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOpenBook extends IInterface {
	abstract class Stub extends Binder implements IOpenBook {
		public static final String DESCRIPTOR = "org.geometerplus.zlibrary.ui.android.IOpenBook";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IOpenBook asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IOpenBook ? (IOpenBook) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
