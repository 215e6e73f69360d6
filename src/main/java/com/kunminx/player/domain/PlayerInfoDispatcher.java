/*
 * Casts any incoming object to PlayerEvent and forwards it to the inherited e.
 */
package com.kunminx.player.domain;

import com.kunminx.architecture.domain.dispatch.MviDispatcher;

import event.PlayerEvent;

public class PlayerInfoDispatcher extends MviDispatcher<PlayerEvent> {

  public void f(Object event) {
    e((PlayerEvent) event);
  }

}
