/*
 * UnityPlayer subclass built with a null context whose kill() does nothing.
 */
package com.am1105.unitylibrary;

import com.unity3d.player.UnityPlayer;

public class MyUnityPlayer extends UnityPlayer {

    protected MyUnityPlayer() {
        super(null);
    }

    @Override
    public void kill() {
    }
}
