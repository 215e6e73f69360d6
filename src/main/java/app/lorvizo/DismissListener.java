/*
 * Tears down a LorviZoDialog when its Android dialog is dismissed: it logs, posts the POPUP MENU
 * DIALOG SHOW DISMISS tag with 0, unregisters the dialog's Wi-Fi receiver from its context, and
 * removes the dialog from RxBus, undoing the registration its constructor made.
 */
package app.lorvizo;

import android.content.DialogInterface;

import com.hwangjr.rxbus.RxBus;

import java.util.Objects;

import timber.log.Timber;

public final class DismissListener implements DialogInterface.OnDismissListener{
    public final LorviZoDialog dialog;
    public DismissListener(final LorviZoDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        LorviZoDialog shareDialog = this.dialog;
        Objects.requireNonNull(shareDialog);
        Timber.d("dialog dismiss!", new Object[0]);
        RxBus.get().post("POPUP MENU DIALOG SHOW DISMISS", 0);
        shareDialog.context.unregisterReceiver(shareDialog.wifiReceiver);
		RxBus.get().unregister(shareDialog);
    }
}
