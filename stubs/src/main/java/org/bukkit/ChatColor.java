// Stand-in for the Bukkit API's ChatColor: only the colours CommandRunner uses.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only four of Bukkit's colours.
	 */
	AQUA('b'), BLUE('9'), GOLD('6'), RED('c');

	private char mCode; //The colour's character after the section sign.

	ChatColor(char code) {
		mCode = code;
	}

	public String toString() {
		return "\u00a7" + mCode;
	}
}
