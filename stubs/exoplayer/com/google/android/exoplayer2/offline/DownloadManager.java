// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.offline.DownloadManager: keeps which
// download requirements are not met; a(..) is its shrunk requirements-watcher callback.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

public final class DownloadManager {
    public int notMetRequirements;

    public static void a(DownloadManager manager, RequirementsWatcher watcher, int notMetRequirements) {
        manager.notMetRequirements = notMetRequirements;
    }
}
