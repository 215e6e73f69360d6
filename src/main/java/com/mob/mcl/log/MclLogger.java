/*
 * Sends MCL log text through one shared MclLogger to MobLog's d method, joining each message with
 * the "[MC][MCL]" tag, so every entry, errors included, logs at the same debug call.
 */
package com.mob.mcl.log;

import com.mob.tools.MobLog;

import util.SourceKeyHelper;

public class MclLogger {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static MclLogger instance = new MclLogger();

    private MclLogger() {
    }

    public static MclLogger getInstance() {
        return instance;
    }

    public void logDebug(String str) {
        MobLog.getInstance().d(SourceKeyHelper.concat("[MC][MCL]", str));
    }

    public void logMessage(String str) {
        MobLog.getInstance().d(SourceKeyHelper.concat("[MC][MCL]", str));
    }

    public void logError(Throwable th) {
        // Only the tag is formatted into the entry; the throwable carries the details.
        MobLog.getInstance().d(th, "%s", new Object[]{"[MC][MCL]"});
    }

    public void logError(String str, Throwable th) {
        // This prefix ends with a space, unlike the one in logDebug and logMessage.
        MobLog.getInstance().d(th, "%s", new Object[]{SourceKeyHelper.concat("[MC][MCL] ", str)});
    }
}
