/*
 * An immutable placement model holding an x, y, z position, one rotation and separate x and y
 * scales, with speed passed to Model (1.0 by default). Each constructor clones its position array,
 * so later writes to the caller's array do not change the model.
 */
package com.syteria.reader.ui.general;

import app.balloon.Model;

public class PageTransform extends Model {
    /**
     * x, y, z
     */
    public final float[] position;
    public final float rotation;
    public final float scaleX;
    public final float scaleY;

    public PageTransform() {
        super(1.0F);
        position = (new float[]{0.0F, 0.0F, 0.0F}).clone();
        rotation = 0.0F;
        scaleX = 1.0F;
        scaleY = 1.0F;
    }

    public PageTransform(float[] pos, float rot, float scaleX, float scaleY) {
        super(1.0F);
        position = pos.clone();
        rotation = rot;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public PageTransform(float[] pos, float rot, float scaleX, float scaleY, float speed) {
        super(speed);
        position = pos.clone();
        rotation = rot;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
