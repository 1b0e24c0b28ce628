// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.io.PrintStream;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;

public class Player extends CommandSender {
	private Location location;
	private boolean op;

	public Player(String name, PrintStream out, Location location) {
		super(name, out);
		this.location = location;
	}

	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location; }
	public void setOp(boolean op) { this.op = op; }

	// A permission made by name alone is given to operators only.
	public boolean hasPermission(Permission permission) { return op; }

	/**
	 * Prints and moves; Bukkit's teleport fires a cancellable event and returns a boolean.
	 */
	public void teleport(Location location) {
		this.location = location;
		out.println("[" + name + " teleported to " + location + "]");
	}
}
