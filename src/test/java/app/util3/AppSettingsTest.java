/*
 * Checks that AppSettings.init, run over the app's settings preferences, lets a stored flag
 * override its default while flags left unstored keep theirs; the app's name resource is checked
 * first as a sanity step.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.am1105.ryzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void storedFlagsOverrideDefaultsAndUnknownKeysKeepTheirDefault() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("书城", context.getString(R.string.app_name));

        // commit writes synchronously, so init sees both values; KEY_UNKNOWN is stored as false
        // yet is expected to read back as its default, true.
        context.getSharedPreferences("SHARE_PREFS_APP_SETTING", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_IS_FIRST_START", false).putBoolean("KEY_UNKNOWN", false).commit();
        AppSettings.init(context);

        assertFalse(AppSettings.firstStartEnabled);
        assertTrue(AppSettings.cacheEnabled);
        assertTrue(AppSettings.getBoolean2("KEY_UNKNOWN", true));
        // The key is asked for with surrounding spaces, and index 2 is still expected.
        assertEquals(2, AppSettings.indexOfKey(" KEY_VOICE "));
    }
}
