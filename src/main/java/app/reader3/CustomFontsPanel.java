/*
 * Shows a list of the manager's font names; picking one opens a confirmation with OK and cancel
 * buttons. Both dialogs are built here and handed to ShowDialogTask on the reader's UI thread. The
 * listener objects receive the panel together with the manager or the chosen font.
 */
package app.reader3;

import android.app.AlertDialog;
import android.content.Context;

import org.geometerplus.android.fbreader.FBReader;

import app.fonts.FontItem;
import app.fonts.FontManager;

/**
 * Lets the reader pick a font: a list of the fonts offered, then a confirmation. dialog is the
 * dialog on screen, if any.
 */
public class CustomFontsPanel {
	public final FBReader reader;
	public final Context context;
	public AlertDialog dialog;

	public CustomFontsPanel(FBReader reader) {
		this.reader = reader;
		// The reader activity doubles as the Context for both dialog builders.
		this.context = reader;
	}

	public void show(final FontManager manager) {
		// Names keep the list's order, so the clicked index which maps straight back to
		// manager.fonts.
		String[] names = new String[manager.fonts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = manager.fonts.get(i).name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setItems(names, (d, which) -> confirm(manager, manager.fonts.get(which)))
				.setOnCancelListener(new DialogCancelListener(this, manager));
		reader.runOnUiThread(new ShowDialogTask(this, builder));
	}

	public void confirm(FontManager manager, FontItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(item.name)
				.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, item))
				.setNegativeButton(android.R.string.cancel, new DialogClickListener(this, manager))
				.setOnCancelListener(new DialogCancelListener(this, manager));
		reader.runOnUiThread(new ShowDialogTask(this, builder));
	}
}
