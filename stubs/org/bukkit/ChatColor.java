// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public enum ChatColor {
	/**
	 * Just six colours here; Bukkit's ChatColor has all sixteen plus formatting codes.
	 */
	DARK_GREEN('2'), DARK_AQUA('3'), GOLD('6'), AQUA('b'), RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code) { this.code = code; }
	@Override public String toString() { return "\u00a7" + code; }
}
