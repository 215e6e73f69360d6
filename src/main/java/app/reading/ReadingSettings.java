/*
 * Reads and writes reading preferences through the ConfigManager singleton, in section 1, with
 * keys named by EnumHelpers.getPrefKeyName. The constructor loads the config and runs a one-time
 * migration driven by a stored version number under key 1. Getters clamp stored numbers into fixed
 * ranges and fall back to defaults for missing keys or unknown enum names. Font size and paddings
 * are pixel values converted from dp through DensityUtil, so their limits depend on the screen.
 * Setters only put values; commit is a separate call.
 */
package app.reading;

import android.content.Context;

import app.display.DensityUtil;
import app.prefs.ConfigManager;
import com.syteria.reader.ui.reading.LineSpacingMode;
import com.syteria.reader.ui.reading.PageTurnStyle;
import com.syteria.reader.ui.reading.ReadingTheme;
import solver.EnumHelpers;

public class ReadingSettings {
    public final Context context;
    /**
     * Font sizes in dp: index 2 (16) is the default, and the first and last entries (12 and 26)
     * are the clamp limits.
     */
    public final int[] fontSizes;

    public ReadingSettings(Context context) {
        this.context = context;
        ConfigManager.get().load();
        this.fontSizes = new int[] {12, 14, 16, 18, 20, 22, 24, 26};

        // Stored settings version; 0 when the key is absent.
        int version = ConfigManager.get()
                .getInt(1, EnumHelpers.getPrefKeyName(1), 0);

        // Any version below 3 is stamped as 3 and committed before the per-version steps below.
        if (version < 3) {
            ConfigManager.get()
                    .putInt(1, EnumHelpers.getPrefKeyName(1), 3);
            commit();

            // Version 0 gets no padding change. The shared preferences are read under the
            // manager's lock, and a second commit happens only if global__last_version_code is
            // non-zero.
            if (version < 1) {
                ConfigManager manager = ConfigManager.get();
                int lastVersionCode;
                synchronized (manager) {
                    lastVersionCode = manager.preferences.getInt("global__last_version_code", 0);
                }
                if (lastVersionCode != 0) {
                    commit();
                }
            } else {
                int old14;
                // From version 1, key 14 becomes the horizontal padding, and key 15, clamped to the
                // stored padding range, is copied to key 17.
                if (version < 2) {
                    if (ConfigManager.get().contains(1, EnumHelpers.getPrefKeyName(14)))
                        this.setHorizontalPadding(ConfigManager.get().getInt(1, EnumHelpers.getPrefKeyName(14), 0));

                    if (ConfigManager.get().contains(1, EnumHelpers.getPrefKeyName(15))) {
                        old14 = ConfigManager.get()
                                .getInt(1, EnumHelpers.getPrefKeyName(15), 0);
                        // Example: if 100dp converts to 200px, a stored 250 is written to key 17
                        // as 200.
                        old14 = Math.max(this.getMinStoredPadding(), Math.min(old14, this.getMaxStoredPadding()));
                        ConfigManager.get().putInt(1, EnumHelpers.getPrefKeyName(17), old14);
                    }
                }

                // Always true here. The horizontal padding becomes 18dp plus the stored key 16 value,
                // then clamped: with 18dp at 36px and 4 stored, it is 40.
                if (version < 3) {
                    old14 = ConfigManager.get().getInt(1, EnumHelpers.getPrefKeyName(16), DensityUtil.dipToPx(context, 18f));
                    // When key 16 is absent, its 18dp default applies, giving 36dp, which is
                    // inside the stored range.
                    this.setHorizontalPadding(DensityUtil.dipToPx(context, 18f) + old14);
                }

                // Commits the padding values written by this migration.
                commit();
            }
        }
    }

    // ReadingSettings: 提交配置
    public void commit() {
        ConfigManager.get().commit();
    }

    // ReadingSettings: 获取是否为竖排
    public boolean isVerticalReading() {
        return ConfigManager.get()
                .getBoolean(1, EnumHelpers.getPrefKeyName(32), false);
    }
    // ReadingSettings: 水平页边距
    public void setHorizontalPadding(int size) {
        // The stored padding range is 0 to 100dp, wider than the 8 to 40dp of getMinPadding and getMaxPadding.
        size = Math.max(this.getMinStoredPadding(),
                Math.min(size, getMaxStoredPadding()));
        ConfigManager.get().putInt(1, EnumHelpers.getPrefKeyName(16), size);
    }

    // ReadingSettings: 行距
    public float getLineSpacing() {
        // Key 13, default 2.0, clamped to 0 through 4.
        float value = ConfigManager.get().getFloat(
                1, EnumHelpers.getPrefKeyName(13), 2.0f);
        return Math.max(0f, Math.min(value, 4f));
    }

    // ReadingSettings: 段距
    public float getParagraphSpacing() {
        // Key 11. When the key is absent, the 0.625 default is raised to the 1.0 minimum, so 1.0
        // is returned.
        float value = ConfigManager.get().getFloat(
                1, EnumHelpers.getPrefKeyName(11), 0.625f);
        return Math.max(1f, Math.min(value, 3f));
    }

    // ReadingSettings: 字体颜色
    public int getTextColor() {
        // ARGB colour from key 21, default opaque black, returned without clamping.
        return ConfigManager.get()
                .getInt(1, EnumHelpers.getPrefKeyName(21), 0xFF000000);
    }

    public float getMarginScale() {
        // Key 12, default 0.5, clamped to 0 through 3.
        float value = ConfigManager.get()
                .getFloat(1, EnumHelpers.getPrefKeyName(12), 0.5f);
        return Math.max(0f, Math.min(value, 3f));
    }

    // ReadingSettings: 获取字号
    public int getFontSize() {
        // Stored in pixels under key 2 with a default of 16dp in pixels, then clamped between the
        // pixel values of 12dp and 26dp.
        int pref = ConfigManager.get().getInt(1,
                EnumHelpers.getPrefKeyName(2), DensityUtil.dipToPx(context, fontSizes[2]));

        int minSize = DensityUtil.dipToPx(context, fontSizes[0]);
        int maxSize = DensityUtil.dipToPx(context, fontSizes[fontSizes.length - 1]);

        return Math.max(minSize, Math.min(pref, maxSize));
    }

    // ReadingSettings: 页边距存储上限
    public int getMaxStoredPadding() {
        return DensityUtil.dipToPx(context, 100f);
    }

    // ReadingSettings: 最大页边距
    public int getMaxPadding() {
        return DensityUtil.dipToPx(context, 40f);
    }

    // ReadingSettings: 最小页边距
    public int getMinPadding() {
        return DensityUtil.dipToPx(context, 8f);
    }

    // ReadingSettings: 页边距存储下限
    public int getMinStoredPadding() {
        return DensityUtil.dipToPx(context, 0f);
    }

    // ReadingSettings: 获取翻页方式
    public PageTurnStyle getTurnMode() {
        // Enum stored by name under key 30. An unknown name prints the stack trace and yields
        // SLIDE_OUT, just as getTheme and getPageMode fall back to THEME0 and NORMAL.
        String saved = ConfigManager.get().getString(1,
                EnumHelpers.getPrefKeyName(30), PageTurnStyle.SLIDE_OUT.name());
        try {
            return PageTurnStyle.valueOf(saved);
        } catch (Exception e) {
            e.printStackTrace();
            return PageTurnStyle.SLIDE_OUT;
        }
    }

    // ReadingSettings: 获取主题
    public ReadingTheme getTheme() {
        String saved = ConfigManager.get().getString(1,
                EnumHelpers.getPrefKeyName(10), ReadingTheme.THEME0.name());
        try {
            return ReadingTheme.valueOf(saved);
        } catch (Exception e) {
            e.printStackTrace();
            return ReadingTheme.THEME0;
        }
    }

    // ReadingSettings: 获取空闲超时
    public int getIdleTimeout() {
        // Key 6, default 300000, returned without clamping.
        return ConfigManager.get().getInt(1,
                EnumHelpers.getPrefKeyName(6), 300000);
    }

    // ReadingSettings: 获取排版模式
    public LineSpacingMode getPageMode() {
        String saved = ConfigManager.get().getString(1,
                EnumHelpers.getPrefKeyName(3), LineSpacingMode.NORMAL.name());
        try {
            return LineSpacingMode.valueOf(saved);
        } catch (Exception e) {
            e.printStackTrace();
            return LineSpacingMode.NORMAL;
        }
    }

    // ReadingSettings: 设置字号
    public void setFontSize(int size) {
        int minSize = DensityUtil.dipToPx(context, fontSizes[0]);
        int maxSize = DensityUtil.dipToPx(context, fontSizes[fontSizes.length - 1]);

        // Clamped with the same pixel limits as getFontSize, so reading it back returns the stored
        // value.
        size = Math.max(minSize, Math.min(size, maxSize));
        ConfigManager.get().putInt(1, EnumHelpers.getPrefKeyName(2), size);
    }

    // ReadingSettings: 设置翻页方式
    public void setTurnMode(PageTurnStyle mode) {
        // Stores the enum name that getTurnMode parses back; a null mode throws
        // NullPointerException.
        ConfigManager.get().putString(1, EnumHelpers.getPrefKeyName(30), mode.name());
    }

    // ReadingSettings: 设置排版模式
    public void setPageMode(LineSpacingMode mode) {
        ConfigManager.get().putString(1, EnumHelpers.getPrefKeyName(3), mode.name());
    }
}
