/*
 * A single process-wide instance maps market ids to Contract definitions and remembers the last
 * trading-day hash per market and per contract key, returning 0 for anything not yet seen. load
 * replaces all definitions, while reload drops only the hashes. findIndex is a static helper that
 * walks a contract's sessions to move a minute of the day forward by trading minutes.
 */
package com.brilaria.plan.model;

import java.util.Hashtable;

/**
 * The market definitions of the session and the trading-day hash last seen per market and per
 * contract (a changed hash means a new trading day).
 */
public final class ContractRegistry {
	private static ContractRegistry instance = new ContractRegistry();
	/**
	 * Hashtable methods are synchronized, so each single call is atomic, but a get followed by a
	 * put is not.
	 */
	private Hashtable<Integer, Contract> contracts = new Hashtable<Integer, Contract>();
	private Hashtable<Integer, Long> marketHashes = new Hashtable<Integer, Long>();
	private Hashtable<String, Long> hashes = new Hashtable<String, Long>();

	public static ContractRegistry getInstance() {
		return instance;
	}

	public final Contract find(int marketId) {
		return contracts.get(marketId);
	}

	public final void put(Contract contract) {
		// Keyed by marketId widened to int; a second contract with the same id replaces the first.
		contracts.put((int) contract.marketId, contract);
	}

	public final void load(Contract[] list) {
		contracts.clear();
		for (int i = 0; i < list.length; i++) {
			put(list[i]);
		}
	}

	/** Forgets the trading-day hashes, so the next quote of each market records a fresh one. */
	public final void reload() {
		marketHashes.clear();
		hashes.clear();
	}

	public final long getMarketHash(int marketId) {
		Long value = marketHashes.get(marketId);
		// 0 stands for "no hash recorded yet".
		return value == null ? 0 : value;
	}

	public final void putMarketHash(int marketId, long hash) {
		marketHashes.put(marketId, hash);
	}

	public final long getHash(PlanMessage key) {
		// The key joins marketId and the code bytes decoded in the platform default charset, zero
		// padding included, e.g. market 1 and code "AB" give "1:AB" followed by 14 NUL characters.
		Long value = hashes.get(key.marketId + ":" + new String(key.code));
		return value == null ? 0 : value;
	}

	public final void putHash(PlanMessage key, long hash) {
		hashes.put(key.marketId + ":" + new String(key.code), hash);
	}

	/** The minute of the day that lies count trading minutes after start, skipping the breaks. */
	public static int findIndex(int start, int count, Contract contract) {
		int minute = start;
		int left = count;
		// Example with sessions 570-690 and 780-900: start 680 and count 20 use 10 minutes up to
		// 690, resume at 780 and return 790.
		for (int i = 0; i < contract.sessionCount; i++) {
			TradePair session = contract.sessions[i];
			if (minute < session.start) {
				minute = session.start;
			}
			if (minute + left <= session.end) {
				return minute + left;
			}
			if (minute < session.end) {
				left -= session.end - minute;
				minute = session.end;
			}
		}
		// Reached when the minutes run past every session: the end of the last session, or start
		// itself when no session lies after it.
		return minute;
	}
}
