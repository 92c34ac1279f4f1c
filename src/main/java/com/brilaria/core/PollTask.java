/*
 * On each timer tick, calls updateOnTimer and then checkOnTimer on the same PushClient, then
 * prints a marker line.
 */
package com.brilaria.core;

import java.util.TimerTask;

final class PollTask extends TimerTask {
  private PushClient target;
  
  PollTask(PushClient client) {
    this.target = client;
  }
  
  @Override
  public final void run() {
    this.target.updateOnTimer();
    this.target.checkOnTimer();
    System.out.println("====TimerTaskTimerTask====");
  }
}
