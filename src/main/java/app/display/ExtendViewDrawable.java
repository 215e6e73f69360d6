/*
 * An InsetDrawable whose draw sets extendView.drawable to extendView.drawableBounds on every call
 * and draws that drawable, rather than the wrapped one.
 */
package app.display;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import com.syteria.core.ui.ExtendView;

public class ExtendViewDrawable extends InsetDrawable {

    public final ExtendView extendView;

    public ExtendViewDrawable(ExtendView extendView, Drawable drawable, int inset) {
        super(drawable, inset);

        this.extendView = extendView;
    }

    @Override
    public void draw(Canvas canvas) {
        extendView.drawable.setBounds(extendView.drawableBounds);
        extendView.drawable.draw(canvas);
    }
}
