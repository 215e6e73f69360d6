// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ExoPlaybackException: the error the
// player reports to its listeners.
package com.google.android.exoplayer2;

import android.os.Bundle;

public final class ExoPlaybackException extends PlaybackException {

    ExoPlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause, errorCode);
    }

    public static ExoPlaybackException a(Bundle bundle) {
        return new ExoPlaybackException(bundle.getString("1"), null, bundle.getInt("0", ERROR_CODE_UNSPECIFIED));
    }
}
