/*
 * Click listener for the custom fonts dialog: on any button it invokes the host reader's H method
 * and drops the host's stored dialog reference.
 */
package app.reader3;

import android.content.DialogInterface;

import app.fonts.FontManager;

public class DialogClickListener implements DialogInterface.OnClickListener {
	public final CustomFontsPanel host;

	public DialogClickListener(CustomFontsPanel host, FontManager manager) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		host.reader.H();
		host.dialog = null;
	}
}
