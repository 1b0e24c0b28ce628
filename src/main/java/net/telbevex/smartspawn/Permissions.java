/*
 * Creates the four smartspawn permission nodes (setspawn, smartspawn, warmup and cooldown) as
 * fields of each instance.
 */
package net.telbevex.smartspawn;

import org.bukkit.permissions.Permission;

public class Permissions {

	public Permission setspawn = new Permission("smartspawn.setspawn");
	public Permission smartspawn = new Permission("smartspawn.smartspawn");
	public Permission warmup = new Permission("smartspawn.warmup");
	public Permission cooldown = new Permission("smartspawn.cooldown");

}
