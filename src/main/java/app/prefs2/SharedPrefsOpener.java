/*
 * Opens named shared preferences through the Application kept in AppHolder. When nothing has
 * stored one yet, it finds the Application by reflection on the current ActivityThread. It then
 * caches it in AppHolder, so later instances skip the lookup.
 */
package app.prefs2;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ApplySharedPref")
public final class SharedPrefsOpener {

    public static final Map<String, SharedPrefsOpener> instances = new HashMap<>();

    public SharedPrefsOpener(String name, int mode) {
        if(AppHolder.app == null){
            // fall back to the application held by the current ActivityThread
            try {
                Class<?> active = Class.forName("android.app.ActivityThread");
                Method method = active.getMethod("currentActivityThread");
                // currentActivityThread is static, hence the null receiver; a null application or
                // any reflection failure ends in a NullPointerException.
                Object currentThread = method.invoke((Object)null);
                Method application = active.getMethod("getApplication");
                Object app = application.invoke(currentThread);
                if(app == null)
                    throw new NullPointerException("u should init first");

                AppHolder.app = (Application)app;
            } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException | InvocationTargetException e) {
                e.printStackTrace();
                throw new NullPointerException("u should init first");
            }
        }

        AppHolder.app.getSharedPreferences(name,mode);
    }
}
