// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.RandomTrackSelection:
// picks one of the definition's tracks at random; Factory.a(..) is its shrunk factory.
package com.google.android.exoplayer2.trackselection;

import java.util.Random;

public final class RandomTrackSelection implements ExoTrackSelection {
    /** Index into the group of the track chosen. */
    public final int selectedIndexInTrackGroup;

    RandomTrackSelection(Definition definition, Random random) {
        selectedIndexInTrackGroup = definition.tracks[random.nextInt(definition.tracks.length)];
    }

    public static final class Factory {
        private final Random random = new Random();

        public static ExoTrackSelection a(Factory factory, Definition definition) {
            return new RandomTrackSelection(definition, factory.random);
        }
    }
}
