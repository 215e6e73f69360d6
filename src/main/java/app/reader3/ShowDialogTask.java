/*
 * Runnable that creates an AlertDialog from the stored builder, keeps it in the host's dialog
 * field and shows it; the cancel and click listeners later clear that field.
 */
package app.reader3;

import android.app.AlertDialog;

public class ShowDialogTask implements Runnable {
	public final CustomFontsPanel host;
	public final AlertDialog.Builder builder;

	public ShowDialogTask(CustomFontsPanel host, AlertDialog.Builder builder) {
		this.host = host;
		this.builder = builder;
	}

	@Override
	public void run() {
		host.dialog = builder.create();
		host.dialog.show();
	}
}
