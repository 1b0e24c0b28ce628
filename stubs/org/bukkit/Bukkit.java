// Stand-in for Bukkit's Bukkit.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	/**
	 * A single fixed world named world exists here; any other name gives null.
	 */
	public static World getWorld(String name) { return server.world.getName().equals(name) ? server.world : null; }
	public static BukkitScheduler getScheduler() { return server.scheduler; }
}
