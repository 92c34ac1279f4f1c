package com.brilaria.core;

import java.util.TimerTask;

final class RefreshTask2 extends TimerTask {
  private TradeSession target;
  RefreshTask2(TradeSession session) {
    this.target = session;
  }
  
  @Override
  public final void run() {
	  // Every tick refreshes the session's quote list.
	  TradeSession.refreshQuoteList(this.target);
  }
}
