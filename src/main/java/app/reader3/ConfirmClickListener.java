/*
 * Confirms a font choice from a dialog: it applies the stored FontItem's value with the owning
 * panel's context, then clears the panel's dialog reference.
 */
package app.reader3;

import android.content.DialogInterface;

import app.fonts.FontItem;
import app.reader4.ReaderUtils;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final CustomFontsPanel owner;
    public final FontItem item;

    public ConfirmClickListener(CustomFontsPanel panel, FontItem item) {
        this.owner = panel;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReaderUtils.apply(this.owner.context, this.item.getValue());
        this.owner.dialog = null;
    }
}
