/*
 * A name and a value string forming the fourth section of ConfigTable.
 */
package com.brilaria.core.config;

public final class Setting {
	public String settingName;
	public String settingValue;

	public Setting() {
	}
}
