/*
 * Keeps a plugin-owned list of allowed player names in whitelist.txt and turns away logins by
 * names not on it while the config flag "enabled" is true. onLoad reaches into the server's
 * command map by reflection, saving the current "whitelist" command and the map of known commands.
 * onEnable and onDisable use both to put that command back under its name. onCommand handles add,
 * remove, on, off, list and reload, writing the file or config after each change. onEnable
 * disables the plugin if the vanilla whitelist is on.
 */
package rendatia.whitelist;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Names in file order; login and command checks use exact, case-sensitive contains, and
	 * duplicate lines from the file are kept.
	 */
	ArrayList<String> whitelist = new ArrayList<String>();
	/**
	 * Mirrors the config key "enabled"; while false, every login passes.
	 */
	boolean enabled;

	// knownCommands field of CommandMap, accessed by java reflection
	Map<String, Command> knownCommands = null;
	// The old whitelist command, registered back in onEnable if it has been
	// unregistered.
	Command oldCmd;

	@Override
	public void onLoad() {
		if (this.getServer().hasWhitelist()) {
			this.getServer().getLogger()
					.severe(String.format("§c[%s] You should TURN OFF vanilla whitelist to use %s.", this.getName(),
							this.getName()));
		}

		// Get knownCommands field
		try {
			// getCommandMap is found on the server's runtime class and invoked reflectively; any
			// failure in this block is only printed.
			SimpleCommandMap commandMap = (SimpleCommandMap) this.getServer().getClass().getMethod("getCommandMap")
					.invoke(this.getServer());

			// Save the old whitelist command.
			oldCmd = commandMap.getCommand("whitelist");

			// getDeclaredField searches only the runtime class itself, so the field must be
			// declared on that exact class, not on a superclass.
			Field field = commandMap.getClass().getDeclaredField("knownCommands");
			field.setAccessible(true);
			knownCommands = (Map<String, Command>) field.get(commandMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEnable() {
		// Disable self if server enabled vanilla whitelist.
		if (this.getServer().hasWhitelist()) {
			this.getServer().getLogger()
					.severe(String.format("§c[%s] Disabling %s for vanilla whitelist isn't turned off.", this.getName(),
							this.getName()));
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}

		// If the whitelist command has been already unregistered, register the old
		// whitelist command back.
		if (!knownCommands.containsKey("whitelist")) {
			knownCommands.put("whitelist", oldCmd);
		}

		// saveDefaultConfig writes the bundled config only when none exists, so a saved "enabled"
		// value survives restarts.
		this.saveDefaultConfig();
		enabled = this.getConfig().getBoolean("enabled");

		// The list is loaded before the listener is registered, so the first logins are checked
		// against the file's names.
		this.readWhitelist();
		this.getServer().getPluginManager().registerEvents(this, this); // Register events

		this.getServer().getLogger()
				.info(String.format("§a[%s] %s started successfully.", this.getName(), this.getName()));
	}

	@Override
	public void onDisable() {
		// Puts the saved server command back on the "whitelist" name, so a disabled plugin
		// leaves it to the server.
		knownCommands.put("whitelist", oldCmd);
	}

	private void readWhitelist() { // Function for reading whitelist from txt
		// If the file is absent it is created empty, which gives an empty list.
		File file = new File(this.getDataFolder().getPath() + "/whitelist.txt");
		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			FileReader fr = new FileReader(file);
			BufferedReader bf = new BufferedReader(fr);

			// Clearing first makes reload replace the list rather than append to it; every line,
			// blank ones included, becomes an entry.
			whitelist.clear();
			String str;

			while ((str = bf.readLine()) != null) {
				whitelist.add(str);
			}

			bf.close();
			fr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeWhitelist() { // Function for writing whitelist to txt
		File file = new File(this.getDataFolder().getPath() + "/whitelist.txt");
		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			// Entries are joined without a trailing newline: ["a","b"] writes "a\nb", which
			// readLine reads back as two entries, and an empty list writes an empty file.
			bw.write(String.join("\n", whitelist));

			bw.close();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent e) {
		// Check whitelist when login
		if (enabled && !whitelist.contains(e.getPlayer().getName())) {
			e.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, "You are not white-listed on this server!");
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// No arguments becomes "", which falls to default; returning false makes Bukkit show the
		// command's usage.
		switch (args.length == 0 ? "" : args[0]) {
		case "add":
			if (args.length != 2) {
				return false;
			}

			if (whitelist.contains(args[1])) {
				sender.sendMessage("Player is already whitelisted");
			} else {
				whitelist.add(args[1]);
				this.writeWhitelist();
				sender.sendMessage(String.format("Added %s to the whitelist", args[1]));
			}
			break;
		case "remove":
			if (args.length != 2) {
				return false;
			}

			if (!whitelist.contains(args[1])) {
				sender.sendMessage("Player is not whitelisted");
			} else {
				// remove(Object) drops only the first matching entry, so a duplicated name needs
				// one remove per copy.
				whitelist.remove(args[1]);
				this.writeWhitelist();
				sender.sendMessage(String.format("Removed %s from the whitelist", args[1]));
			}
			break;
		case "on":
			if (args.length != 1) {
				return false;
			}

			this.getConfig().set("enabled", true);
			this.saveConfig();
			// The message is chosen from the old value of enabled, before it is overwritten on the
			// next line.
			sender.sendMessage(enabled ? "Whitelist is already turned on" : "Whitelist is now turned on");
			enabled = true;
			break;
		case "off":
			if (args.length != 1) {
				return false;
			}

			this.getConfig().set("enabled", false);
			this.saveConfig();
			sender.sendMessage(!enabled ? "Whitelist is already turned off" : "Whitelist is now turned off");
			enabled = false;
			break;
		case "list":
			if (args.length != 1) {
				return false;
			}

			if (whitelist.isEmpty()) {
				sender.sendMessage("There are no whitelisted players");
			} else {
				sender.sendMessage(
						String.format("There are %s whitelisted players: %s", whitelist.size(), String.join(", ", whitelist)));
			}
			break;
		case "reload":
			if (args.length != 1) {
				return false;
			}

			// getConfig returns the config already held in memory, so this rereads that copy
			// rather than config.yml on disk.
			enabled = this.getConfig().getBoolean("enabled");
			this.readWhitelist();
			sender.sendMessage("Reloaded the whitelist");
			break;
		default:
			return false;
		}

		// Every recognised subcommand with the right argument count ends here, reporting the
		// command as handled.
		return true;
	}
}
