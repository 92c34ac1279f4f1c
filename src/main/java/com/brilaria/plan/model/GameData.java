/*
 * Groups an info block, a main data block and an extra stat block, all created in the constructor
 * so none starts null.
 */
package com.brilaria.plan.model;

public final class GameData {
	public InfoBlock info;
	public DataBlock mainData;
	public StatBlock extra;

	public GameData() {
		info = new InfoBlock();
		mainData = new DataBlock();
		extra = new StatBlock();
	}
}
