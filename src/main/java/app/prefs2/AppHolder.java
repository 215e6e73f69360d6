/*
 * Holds a process-wide Application reference, which SharedPrefsOpener fills when it is still null.
 */
package app.prefs2;

import android.annotation.SuppressLint;
import android.app.Application;

public final class AppHolder {

    @SuppressLint("StaticFieldLeak")
    public static Application app = null;

}
