// Bukkit API stand-in; no registry serves it.
package org.bukkit.command;

import java.util.*;

public class SimpleCommandMap {
	private Map<String, Command> knownCommands = new HashMap<>();

	public void register(Command cmd) {
		knownCommands.put(cmd.name, cmd);
	}

	public Command getCommand(String name) {
		return knownCommands.get(name);
	}

	public boolean dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		// Case-sensitive, unlike Bukkit, which lowercases the label first.
		Command cmd = getCommand(words[0]);
		if (cmd != null) {
			cmd.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		return cmd != null;
	}
}
