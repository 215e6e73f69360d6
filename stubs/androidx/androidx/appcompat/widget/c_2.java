// Stands in for a plain colour drawable of appcompat under its shrunk name c_2; a sets its colour.
package androidx.appcompat.widget;

import android.graphics.drawable.ColorDrawable;

public class c_2 extends ColorDrawable {
    public void a(int color) {
        setColor(color);
    }
}
