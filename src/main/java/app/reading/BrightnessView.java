/*
 * Builds a brightness panel with a seek bar and two left-hand mode buttons, all bound to the
 * ReadingHost service looked up from the context. refreshViews redraws every widget from the
 * host's current state. The constructor calls it once, and each button click and each switch into
 * manual mode call it again. Only user drags of the bar write brightness back to the host, after
 * first forcing the host into the manual context.
 */
package app.reading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.mibenex.readercore.R;
import com.syteria.core.app.AppContext;

import app.constraint.FloatInterpolation;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.prefs.ConfigManager;

public class BrightnessView extends ComponentNode {
    /** the brightness seek bar widget */
    public final SeekBar brightnessSeekBar;

    public BrightnessView(ContextProvider node) {
        // The settings field initializer runs right after this super call returns, so settings is
        // already set for the listeners and the refreshViews call below.
        super(node);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.reading__reading_brightness_view, null);
        ConfigManager.getInstance().isLandscape();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lp);
        this.contentView = contentView;

        brightnessSeekBar = (SeekBar) findView(
                R.id.reading__reading_options_view__seek_brightness);

        findView(R.id.reading__reading_brightness_view__left_hand_off).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling the mode only stores it; refreshViews then moves the selected
                        // state between the two buttons.
                        settings.setLeftHandMode(false);
                        refreshViews();
                    }
                });

        findView(R.id.reading__reading_brightness_view__left_hand_on).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        settings.setLeftHandMode(true);
                        refreshViews();
                    }
                });

        // Initial sync so the bar, drawable and buttons match the stored settings; the seek bar
        // listener is attached afterwards, so this first setProgress triggers no callback.
        refreshViews();

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // when dragging seek bar, it enters manual mode.
                if (settings.getAppContext() != AppContext.MANUAL) {
                    // Switching to manual before the bar moves lets refreshViews enable the min
                    // and max views and show the normal progress drawable.
                    settings.attachContext(AppContext.MANUAL);
                    refreshViews();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // refreshViews also calls setProgress, so this check keeps redraws from feeding a
                // rounded brightness back into the host.
                if (fromUser) {
                    // progress is scaled by 1000.
                    float[] bounds = settings.getBrightnessRange();
                    float value = FloatInterpolation.interpolate(bounds[1], bounds[0],
                            progress / 1000f, bounds[0]);
                    settings.applyBrightness(value);
                }
            }
        });
    }

    public final void refreshViews() {
        // update seek bar view.
        boolean manual = settings.getAppContext() == AppContext.MANUAL;
        // The min and max views are enabled only in the manual context.
        findView(R.id.reading__reading_options_view__min_brightness).setEnabled(manual);
        findView(R.id.reading__reading_options_view__max_brightness).setEnabled(
                settings.getAppContext() == AppContext.MANUAL);
        // refresh drawable
        if (settings.getAppContext() == AppContext.MANUAL) {
            brightnessSeekBar.setProgressDrawable(loadDrawable(
                    R.drawable.reading__reading_options_view__seek_brightness_normal));
        } else {
            brightnessSeekBar.setProgressDrawable(loadDrawable(
                    R.drawable.reading__reading_options_view__seek_brightness_disabled));
        }
        // bounds of screen brightness.
        float[] bounds = settings.getBrightnessRange();
        float brightness = settings.getScreenBrightness();
        // bounds[0] is treated as the minimum and bounds[1] as the maximum: with bounds 0.2 and
        // 0.8 and brightness 0.5, relative is 0.5 and progress becomes 500.
        float relative = (brightness - bounds[0]) / (bounds[1] - bounds[0]);
        // progress is scaled by 1000.
        int progress = Math.round(relative * 1000);
        brightnessSeekBar.setProgress(progress);
        // left hand mode.
        findView(R.id.reading__reading_brightness_view__left_hand_off).setSelected(
                !settings.isLeftHandMode());
        findView(R.id.reading__reading_brightness_view__left_hand_on).setSelected(
                settings.isLeftHandMode());
    }

    /** overrides */

    @Override
    public void onMenuClose() {
        // it does nothing.
    }

    /** general properties */

    public final ReadingHost settings = context.findService(ReadingHost.class);
}
