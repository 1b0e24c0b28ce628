/*
 * Keeps one spawn point in the plugin config, set by /setspawn and used by /spawn. /spawn can wait
 * through an optional warmup delay before it teleports the player. The player then sits in a
 * cooldown set until a repeating once-per-second task lets them go. /ss or /smartspawn shows help
 * and reads or changes the warmup and cooldown, writing changes back to the config. The warmup and
 * cooldown fields and the two player sets are shared by the command handler, the delayed teleport
 * tasks and the cooldown task. All of these run as sync tasks on the main server thread.
 */
package net.telbevex.smartspawn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class SmartSpawn extends JavaPlugin {

	public final Logger logger = Logger.getLogger("Minecraft");
	public static SmartSpawn plugin;
    PluginDescriptionFile pdfFile;
	/**
	 * Both values are in seconds and are multiplied by 20 ticks when scheduling. A value of 0
	 * turns off that stage.
	 */
	public int warmup, cooldown;
	/**
	 * Holds players whose delayed teleport is pending, so a repeated /spawn is refused instead of
	 * scheduling a second teleport.
	 */
	public HashSet<Player> warmupers = new HashSet<Player>();
	/**
	 * Holds players who have teleported and may not use /spawn until the cd task removes them.
	 */
	public HashSet<Player> cooldowners = new HashSet<Player>();
	
	@Override
	public void onEnable() {
		pdfFile = this.getDescription();
		this.logger.info("SmartSpawn version " + pdfFile.getVersion() + " by Quillmoor has been enabled");
		// Both values are read before copyDefaults and saveConfig, which then write any default
		// keys into the saved config file.
		warmup = getConfig().getInt("warmup");
		cooldown = getConfig().getInt("cooldown");
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		// The four permission nodes are registered with the plugin manager here and removed again
		// in onDisable.
		this.getServer().getPluginManager().addPermission(new Permissions().setspawn);
		this.getServer().getPluginManager().addPermission(new Permissions().smartspawn);
		this.getServer().getPluginManager().addPermission(new Permissions().warmup);
		this.getServer().getPluginManager().addPermission(new Permissions().cooldown);
		// A 20-tick delay and period means cd runs about once per second at the normal rate of 20
		// ticks per second.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, cd, 20, 20);
	}

	@Override
	public void onDisable() {
		this.logger.info("SmartSpawn has been disabled");
		this.getServer().getPluginManager().removePermission(new Permissions().setspawn);
		this.getServer().getPluginManager().removePermission(new Permissions().smartspawn);
		this.getServer().getPluginManager().removePermission(new Permissions().warmup);
		this.getServer().getPluginManager().removePermission(new Permissions().cooldown);
	}
	

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Dispatch uses the label the sender typed, so each branch lists the exact names it
		// accepts.
		if (label.equalsIgnoreCase("setspawn")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission(new Permissions().setspawn)) {
					World world = player.getWorld();
					Location location = player.getLocation();
					double x = location.getX();
					double y = location.getY();
					double z = location.getZ();
					float yaw = location.getYaw();
					float pitch = location.getPitch();
					// The spawn is stored as separate config keys: x, y, z, world name, yaw and
					// pitch. The /spawn branch reads back these same keys.
					this.getConfig().set("x", x);
					this.getConfig().set("y", y);
					this.getConfig().set("z", z);
					this.getConfig().set("world", world.getName());
					this.getConfig().set("yaw", yaw);
					this.getConfig().set("pitch", pitch);
					this.saveConfig();
					player.sendMessage(ChatColor.DARK_GREEN + "Spawn has been set to your current location.");
				}
				else {
					player.sendMessage(ChatColor.RED + "You don't have permission to use that command.");
				}
			}
			else {
				sender.sendMessage(ChatColor.RED + "You can only use that command if you are a player.");
			}
		}
		else if (label.equalsIgnoreCase("spawn")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (!this.cooldowners.contains(player)) {
					// The world is looked up by its saved name. If that world isn't loaded,
					// getWorld returns null and the check below sends an error message instead of
					// teleporting.
					World world = Bukkit.getWorld(this.getConfig().getString("world"));
					double x = this.getConfig().getDouble("x");
					double y = this.getConfig().getDouble("y");
					double z = this.getConfig().getDouble("z");
					// Yaw and pitch are read back as doubles and narrowed to float to match the
					// Location constructor.
					float yaw = (float) this.getConfig().getDouble("yaw");
					float pitch = (float) this.getConfig().getDouble("pitch");
					final Location l = new Location(world, x, y, z, yaw, pitch);
					if (world != null) {
						// With a warmup of 0, the else branch below teleports at once and skips
						// the warmup set entirely.
						if (warmup != 0) {
							if (!this.warmupers.contains(player)) {
								this.warmupers.add(player);
								player.sendMessage(ChatColor.GOLD + "You will teleport to spawn in " + warmup + " seconds.");
								// The task runs warmup * 20 ticks later, so a warmup of 5 waits
								// 100 ticks. It teleports the player, clears their warmup entry
								// and then starts their cooldown.
								Bukkit.getScheduler().scheduleSyncDelayedTask(this, new BukkitRunnable() {
									@Override
									public void run() {
										player.teleport(l);
										warmupers.remove(player);
										// With a cooldown of 0, the player is never added to
										// cooldowners and can use /spawn again right away.
										if (cooldown != 0) {
											cooldowners.add(player);
										}
									}
								}, this.warmup * 20);
							}
							else {
								player.sendMessage(ChatColor.RED + "Don't spam, your teleport is already counting down.");
							}
						}
						else {
							player.teleport(l);
							if (cooldown != 0) {
								cooldowners.add(player);
							}
						}
					}
					else {
						player.sendMessage(ChatColor.RED + "The spawn is not in a valid world, please contact an administrator.");
					}
				}
				else {
					player.sendMessage(ChatColor.RED + "You can't teleport to spawn again, yet");
				}
			}
			else {
				sender.sendMessage(ChatColor.RED + "You can only use that command if you are a player.");
			}
		}
		else if (label.equalsIgnoreCase("ss") | label.equalsIgnoreCase("smartspawn")) {
			// The header goes to every caller. The console gets only this header, because the help
			// and settings below are reserved for players with the smartspawn permission.
			String pl = ChatColor.DARK_GREEN + "SmartSpawn v" + pdfFile.getVersion() + ChatColor.WHITE + " | by Quillmoor" + "\n" + ChatColor.DARK_AQUA + "============================================";
			if (sender instanceof  Player) {
				Player player = (Player) sender;
				player.sendMessage(pl);
				if (player.hasPermission(new Permissions().smartspawn)) {
					// With no arguments the help list is shown, the same list that "/ss help"
					// prints.
					if (args.length == 0) {
						player.sendMessage(ChatColor.AQUA + "- " + ChatColor.DARK_GREEN + "/ss help" + ChatColor.DARK_AQUA + " - " + ChatColor.WHITE + "Shows this help.");
						player.sendMessage(ChatColor.AQUA + "- " + ChatColor.DARK_GREEN + "/spawn" + ChatColor.DARK_AQUA + " - " + ChatColor.WHITE + "Takes you to the spawn.");
						player.sendMessage(ChatColor.AQUA + "- " + ChatColor.DARK_GREEN + "/setspawn" + ChatColor.DARK_AQUA + " - " + ChatColor.WHITE + "Sets the spawn.");
						player.sendMessage(ChatColor.AQUA + "- " + ChatColor.DARK_GREEN + "/ss warmup <seconds>" + ChatColor.DARK_AQUA + " - " + ChatColor.WHITE + "Sets how " +
										   "long it takes to teleport after /spawn command has been issued.");
					}
					else if (args.length == 1) {
						// A single argument only reports the current value. Changing it needs the
						// two-argument form handled below.
						if (args[0].equalsIgnoreCase("warmup")) {
							if (player.hasPermission(new Permissions().warmup)) {
								player.sendMessage(ChatColor.DARK_GREEN + "The current warmup is " + warmup + " seconds.\n ");
								player.sendMessage(ChatColor.DARK_GREEN + "To change the warmup time, type /ss warmup <seconds>.");
							}
							else {
								player.sendMessage(ChatColor.RED + "You don't have permission to set the warmup time.");
							}
						}
						else if (args[0].equalsIgnoreCase("cooldown")) {
							if (player.hasPermission(new Permissions().cooldown)) {
								player.sendMessage(ChatColor.DARK_GREEN + "The current cooldown is " + cooldown + " seconds.\n ");
								player.sendMessage(ChatColor.DARK_GREEN + "To change the cooldown time, type /ss cooldown <seconds>.");
							}
							else {
								player.sendMessage(ChatColor.RED + "You don't have permission to set the cooldown time.");
							}
						}
						else if (args[0].equalsIgnoreCase("help")) {
							player.sendMessage(ChatColor.AQUA + "- " + ChatColor.DARK_GREEN + "/ss help" + ChatColor.DARK_AQUA + " - " + ChatColor.WHITE + "Shows this help.");
							player.sendMessage(ChatColor.AQUA + "- " + ChatColor.DARK_GREEN + "/spawn" + ChatColor.DARK_AQUA + " - " + ChatColor.WHITE + "Takes you to the spawn.");
							player.sendMessage(ChatColor.AQUA + "- " + ChatColor.DARK_GREEN + "/setspawn" + ChatColor.DARK_AQUA + " - " + ChatColor.WHITE + "Sets the spawn.");
							player.sendMessage(ChatColor.AQUA + "- " + ChatColor.DARK_GREEN + "/ss warmup <seconds>" + ChatColor.DARK_AQUA + " - " + ChatColor.WHITE + "Sets how " +
											   "long it takes to teleport after /spawn command has been issued.");
						}
					}
					else if (args.length == 2) {
						if (args[0].equalsIgnoreCase("warmup")) {
							if (player.hasPermission(new Permissions().warmup)) {
								try {
									// The new warmup is kept both in the field and in the config
									// file, so the next /spawn uses it without a restart. Input
									// that isn't a whole number is caught below, leaving the old
									// value unchanged.
									warmup = Integer.parseInt(args[1]);
									this.getConfig().set("warmup", warmup);
									this.saveConfig();
									player.sendMessage(ChatColor.DARK_GREEN + "Warmup time has been set to " + warmup + " seconds");
								}
								catch (NumberFormatException e) {
									player.sendMessage(ChatColor.RED + args[1] + " is not a number.");
								}
							}
							else {
								player.sendMessage(ChatColor.RED + "You don't have permission to set the warmup time.");
							}
						}
						else if (args[0].equalsIgnoreCase("cooldown")) {
							if (player.hasPermission(new Permissions().cooldown)) {
								try {
									// The cd task compares against this field on every run, so a
									// new cooldown also applies to players who are already cooling
									// down.
									cooldown = Integer.parseInt(args[1]);
									this.getConfig().set("cooldown", cooldown);
									this.saveConfig();
									player.sendMessage(ChatColor.DARK_GREEN + "Cooldown time has been set to " + cooldown + " seconds");
								}
								catch (NumberFormatException e) {
									player.sendMessage(ChatColor.RED + args[1] + " is not a number.");
								}
							}
							else {
								player.sendMessage(ChatColor.RED + "You don't have permission to set the cooldown time.");
							}
						}
					}
				}
				else {
					player.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
				}
			}
			else {
				sender.sendMessage(pl);
			}
		}
		return false;
	}
	
	// Cooldown task: counts each player's seconds in cooldowners, and lets each go at the cooldown.
	Runnable cd = new BukkitRunnable() {
		// Counts, for each player in cooldowners, how many times this task has run since they
		// joined. Only this task reads or writes it.
		HashMap<Player, Integer> counter = new HashMap<Player, Integer>();
		@Override
		public void run() {
			// merge starts a player's count at 1 and adds 1 on each run, and the player is removed
			// once the count reaches cooldown. For example, with a cooldown of 3 the player leaves
			// on the third run after joining. Because the first run comes anywhere within the next
			// second, that is two to three seconds after the teleport.
			cooldowners.removeIf(player -> counter.merge(player, 1, Integer::sum) >= cooldown);
			// Drops the counts of players just removed, so their next cooldown starts again from
			// zero.
			counter.keySet().retainAll(cooldowners);
		}
	};

}
