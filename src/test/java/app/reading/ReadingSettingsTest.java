/*
 * Checks ReadingSettings' clamping against a fresh ConfigManager: font sizes are held to a table
 * of steps, stored spacings to their range, and an unknown page-mode name reads back as the
 * default.
 */
package app.reading;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.ConfigManager;
import com.syteria.reader.ui.reading.LineSpacingMode;
import solver.EnumHelpers;

/**
 * The reading settings' steps and bounds (mdpi, so 1dp is 1px).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingSettingsTest {

    ReadingSettings settings;

    @Before
    public void setUp() {
        // Installs a new ConfigManager as the shared instance before the settings are created, so
        // ConfigManager.get() below returns this one.
        ConfigManager.instance = new ConfigManager(RuntimeEnvironment.getApplication());
        settings = new ReadingSettings(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fontSizeStaysWithinTheSizeTable() {
        assertEquals("default is the third step", 16, settings.getFontSize());
        // Out-of-range sizes clamp to the ends of the table: 100 reads back as 26 and 3 as 12,
        // while 20 is kept as it is.
        settings.setFontSize(100);
        assertEquals(26, settings.getFontSize());
        settings.setFontSize(3);
        assertEquals(12, settings.getFontSize());
        settings.setFontSize(20);
        assertEquals(20, settings.getFontSize());
    }

    @Test
    public void storedSpacingsAreClampedAndBadModesFallBack() {
        ConfigManager cm = ConfigManager.get();
        // Raw values go straight into preferences under the keys the settings read, bypassing the
        // setters; one is too large and one too small, and each reads back as the nearest bound.
        cm.getEditor().putFloat(ConfigManager.keyOf(1, EnumHelpers.getPrefKeyName(13)), 9f).apply();
        cm.getEditor().putFloat(ConfigManager.keyOf(1, EnumHelpers.getPrefKeyName(11)), 0.2f).apply();
        assertEquals(4f, settings.getLineSpacing(), 0f);
        assertEquals(1f, settings.getParagraphSpacing(), 0f);

        settings.setPageMode(LineSpacingMode.LOOSE);
        assertEquals(LineSpacingMode.LOOSE, settings.getPageMode());
        // A stored name that matches no LineSpacingMode falls back to NORMAL instead of failing.
        cm.putString(1, EnumHelpers.getPrefKeyName(3), "NO_SUCH_MODE");
        assertEquals(LineSpacingMode.NORMAL, settings.getPageMode());

        // Custom padding is kept between 8dp and 40dp.
        assertEquals(8, settings.getMinPadding());
        assertEquals(40, settings.getMaxPadding());
    }
}
