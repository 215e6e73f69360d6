package com.syteria.reader.ui.reading;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * A page background: the bitmap repeated over the whole page.
 */
public class TiledBitmapDrawable extends BitmapDrawable {

    public TiledBitmapDrawable(Bitmap bitmap) {
        super(Resources.getSystem(), bitmap);
        setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
}
