// Stand-in for a Bukkit server, not a game: loads the plug-in as a real server does and takes typed commands.
package org.bukkit;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	final World world = new World("world");
	public final BukkitScheduler scheduler = new BukkitScheduler();
	public final Set<String> permissions = new HashSet<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final PrintStream out;
	private final JavaPlugin plugin;

	public Server(File folder, PrintStream out) throws ReflectiveOperationException {
		Bukkit.server = this;
		this.out = out;
		PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		description.getCommands().forEach((name, entry) -> {
			commands.put(name, new Command());
			for (Object alias : (List<?>) entry.getOrDefault("aliases", List.of())) commands.put((String) alias, commands.get(name));
		});
		plugin.onEnable();
	}

	/**
	 * Returns the server itself, which holds the permission methods; Bukkit returns a separate
	 * PluginManager.
	 */
	public Server getPluginManager() { return this; }
	/**
	 * Adding a name already present is ignored here; Bukkit's plugin manager throws
	 * IllegalArgumentException for a permission defined twice.
	 */
	public void addPermission(Permission permission) { permissions.add(permission.getName()); }
	public void removePermission(Permission permission) { permissions.remove(permission.getName()); }

	private Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, out, new Location(world, 0, 0, 0, 0, 0)));
	}

	// A line: "NAME /command args", "/command args" (by the console), "op NAME", "tp NAME x y z [yaw pitch]" or "stop".
	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].startsWith("/")) dispatch(new CommandSender("CONSOLE", out), words, 0);
		else if (words[0].equals("stop")) plugin.onDisable();
		else if (words[0].equals("op")) player(words[1]).setOp(true);
		else if (words[0].equals("tp")) {
			double[] at = Arrays.copyOf(Arrays.stream(words, 2, words.length).mapToDouble(Double::parseDouble).toArray(), 5);
			player(words[1]).teleport(new Location(world, at[0], at[1], at[2], (float) at[3], (float) at[4]));
		}
		else if (words.length > 1 && words[1].startsWith("/")) dispatch(player(words[0]), words, 1);
	}

	/**
	 * Whatever onCommand returns is dropped; Bukkit sends the command's usage text when it returns
	 * false.
	 */
	private void dispatch(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		Command command = commands.get(label.toLowerCase());
		if (command == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
		else plugin.onCommand(sender, command, label, Arrays.copyOfRange(words, at + 1, words.length));
	}

	// The console: reads lines from standard input and ticks the scheduler every 50 ms on this same thread.
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		CompletableFuture.runAsync(() -> {
			new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
			lines.add("stop");
		});
		long next = System.currentTimeMillis();
		for (String line = ""; !line.trim().equals("stop"); ) {
			line = Objects.requireNonNullElse(lines.poll(50, TimeUnit.MILLISECONDS), "");
			for (; System.currentTimeMillis() >= next; next += 50) server.scheduler.tick();
			if (!line.isBlank()) server.handle(line);
		}
	}
}
