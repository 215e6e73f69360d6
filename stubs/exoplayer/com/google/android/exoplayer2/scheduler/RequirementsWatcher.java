// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.scheduler.RequirementsWatcher: watches
// whether downloads may run (network, charging, ...) and tells its listener which are not met.
package com.google.android.exoplayer2.scheduler;

public final class RequirementsWatcher {

    public interface Listener {
        void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements);
    }
}
