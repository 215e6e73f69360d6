/*
 * Bound service whose onBind always returns the one BookBinder created with the service; that
 * IOpenBook.Stub subclass adds no members and ignores its constructor argument.
 */
package com.velrevio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.geometerplus.zlibrary.ui.android.IOpenBook;

public class OpenService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public final IBinder binder = new BookBinder(this);

    public final class BookBinder extends IOpenBook.Stub {
        public BookBinder(OpenService service) {
        }
    }
}
