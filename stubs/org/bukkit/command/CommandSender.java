// Stand-in for Bukkit's CommandSender.
package org.bukkit.command;

import java.io.PrintStream;

public class CommandSender {
	protected final String name;
	protected final PrintStream out;

	public CommandSender(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	/**
	 * Prints with a [to NAME] prefix and colour codes removed; Bukkit delivers the coloured
	 * message to the sender.
	 */
	public void sendMessage(String message) { out.println("[to " + name + "] " + message.replaceAll("\u00a7.", "")); }
}
