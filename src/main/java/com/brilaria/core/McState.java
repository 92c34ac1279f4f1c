/*
 * A plain holder for the message center's naming flag.
 */
package com.brilaria.core;

/**
 * How the message center names itself: flag 1 = with the text the auth data gives (TradeSession.mcParam).
 */
public final class McState {
	public int flag;
}
