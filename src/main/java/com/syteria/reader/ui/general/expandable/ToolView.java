/*
 * Shows a non-focusable image on a blue background, scaled down to fit when larger than the view,
 * and can switch between a normal and a hit state. Entering the hit state marks the view selected
 * and animates it up to hitScale; leaving it reverses both.
 */
package com.syteria.reader.ui.general.expandable;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import app.prefs.ConfigManager;

import anim.AnimHelper;

public class ToolView extends ImageView {
   
	/**
	 * Scale factor for the hit state; 1.1 makes the view 10% larger on both axes.
	 */
	public final float hitScale;
	public boolean hit = false;
	 
    public ToolView(Context context) {
        super(context);
        setFocusable(false);
        setScaleType(ScaleType.CENTER_INSIDE);
        setBackgroundColor(Color.BLUE);
        ConfigManager.getInstance().getColor();
        hitScale = 1.1f;
        
    }
    public void setHitListener(HitListener hitListener)
    {
    }
    /**
     * Returns early when the state is unchanged, so repeated calls don't restart the 100 ms scale
     * animation; otherwise the selected flag follows h and the scale animates in the matching
     * direction.
     */
    private void setHit(boolean h) {
        if (h == hit)
            return;
        hit = h;
        if (h) {
            setSelected(true);

            // grow to the hit scale
            AnimHelper.animateScale(this, 1, hitScale, 1, hitScale, 100L, true, null);
        }
        else {
            setSelected(false);

            // shrink back to normal size
            AnimHelper.animateScale(this, hitScale, 1, hitScale, 1, 100L, true, null);
        }
    }
    
    public interface HitListener {
    }
   
}
