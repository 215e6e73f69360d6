/*
 * Cancel listener for the custom fonts dialog: it invokes the host reader's H method and drops the
 * host's stored dialog reference.
 */
package app.reader3;

import android.content.DialogInterface;

import app.fonts.FontManager;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
	public final CustomFontsPanel host;

	public DialogCancelListener(CustomFontsPanel host, FontManager manager) {
		this.host = host;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		host.reader.H();
		host.dialog = null;
	}
}
