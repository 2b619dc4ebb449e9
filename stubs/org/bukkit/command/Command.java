// Bukkit API stand-in; no registry serves it.
package org.bukkit.command;

public abstract class Command {
	final String name;

	protected Command(String name) {
		this.name = name;
	}

	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
