// Stands in for XUpdate's UpdateError: a failed step of an update, by code, with the message init(context) loads.
package com.xuexiang.xupdate.entity;

import android.content.Context;
import android.util.SparseArray;

import com.xuexiang.xupdate.R;

/**
 * Stores no error code: the code only picks the message, unlike XUpdate's UpdateError, which keeps
 * the code for getCode().
 */
public class UpdateError extends Throwable {
    public static final int CHECK_NET_REQUEST = 2000;
    public static final int CHECK_PARSE = 2006;
    public static final int DOWNLOAD_FAILED = 4000;
    public static final int INSTALL_FAILED = 5000;
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    public UpdateError(int code) {
        this(code, null);
    }

    public UpdateError(int code, String detail) {
        super(detail == null ? MESSAGES.get(code) : MESSAGES.get(code) + "(" + detail + ")");
    }

    public static void init(Context context) {
        MESSAGES.put(CHECK_NET_REQUEST, context.getString(R.string.xupdate_error_check_net_request));
        MESSAGES.put(CHECK_PARSE, context.getString(R.string.xupdate_error_check_parse));
        MESSAGES.put(DOWNLOAD_FAILED, context.getString(R.string.xupdate_error_download_failed));
        MESSAGES.put(INSTALL_FAILED, context.getString(R.string.xupdate_error_install_failed));
    }
}
