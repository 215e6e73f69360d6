/*
 * Uncaught-exception handler. It prints the stack trace to stderr, then tries to open a crash
 * activity in one fixed package through an implicit intent. If no activity matches, it opens
 * BugReportActivity with the trace text as an extra. Finally it finishes the context when that is
 * an Activity and kills the process.
 */
package app.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.geometerplus.zlibrary.ui.android.error.BugReportActivity;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    public final Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        exception.printStackTrace(printWriter);
        System.err.println(result);

        // The URI scheme carries the exception's simple class name, e.g. NullPointerException.
        final Intent intent = new Intent("android.fbreader.action.CRASH", new Uri.Builder().scheme(exception.getClass().getSimpleName()).build());
        intent.setPackage("com.example.ebookapp");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            final Intent bugIntent = new Intent(context, BugReportActivity.class);
            bugIntent.putExtra("fbreader.stacktrace", result.toString());
            context.startActivity(bugIntent);
        }
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
        // The process is ended here, and System.exit(10) runs only if killProcess returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
