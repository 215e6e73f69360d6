/*
 * On a true result it calls the host's checkInviteMember. The callback code and the method string
 * are ignored, and a false result does nothing.
 */
package app.bookshelf;

import app.callback.ResultCallback;

public class PermissionResultListener implements ResultCallback {
    public final ChildColumnFragment host;

    public PermissionResultListener(ChildColumnFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(int callbackCode, String method, Boolean result) {
        if (result) {
            host.checkInviteMember();
        }
    }
}
