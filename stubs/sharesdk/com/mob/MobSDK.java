// Stands in for Mob's MobSDK: the user's answer to the share SDK's privacy policy. The stand-in sends nothing
// anywhere, so there is nothing to pass the answer to.
package com.mob;

public final class MobSDK {
    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
