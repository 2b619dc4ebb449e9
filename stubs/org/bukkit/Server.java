// Bukkit server stand-in: loads the plug-in, reads console lines; no registry serves one.
package org.bukkit;

import java.io.File;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.command.*;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	boolean whitelist;
	PluginManager pluginManager = new PluginManager();
	SimpleCommandMap commandMap = new SimpleCommandMap();

	public Server(boolean whitelist) {
		this.whitelist = whitelist;
		commandMap.register(new Command("whitelist") {
			@Override
			public boolean execute(CommandSender sender, String label, String[] args) {
				// Ignores its arguments and only reports the switch, unlike vanilla /whitelist,
				// which handles add, remove, on, off, list and reload.
				sender.sendMessage("The server's whitelist is " + (whitelist ? "on" : "off"));
				return true;
			}
		});
	}

	public boolean hasWhitelist() {
		return whitelist;
	}

	public Logger getLogger() {
		return Logger.getLogger("Server");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public SimpleCommandMap getCommandMap() {
		return commandMap;
	}

	public JavaPlugin load(File pluginsFolder) throws Exception {
		Map<String, Object> desc = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		String name = (String) desc.get("name");
		// Bukkit loads the main class through a class loader per plug-in jar; here it comes from
		// the classpath.
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) desc.get("main")).getConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name));
		plugin.onLoad();
		Map<String, Map<String, String>> commands = (Map) desc.get("commands");
		for (String cmdName : commands.keySet()) {
			String usage = commands.get(cmdName).get("usage");
			commandMap.register(new Command(cmdName) {
				@Override
				public boolean execute(CommandSender sender, String label, String[] args) {
					if (!plugin.onCommand(sender, this, label, args)) {
						sender.sendMessage(usage.replace("<command>", label));
					}
					return true;
				}
			});
		}
		plugin.onEnable();
		return plugin;
	}

	public String login(String name) throws Exception {
		PlayerLoginEvent event = new PlayerLoginEvent(() -> name);
		pluginManager.callEvent(event);
		return event.getResult() + " " + event.getKickMessage();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(Boolean.getBoolean("whitelist"));
		JavaPlugin plugin = server.load(new File("plugins"));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String line = in.nextLine();
			if (line.startsWith("login ")) {
				System.out.println(server.login(line.substring(6)));
			} else if (!server.commandMap.dispatch(System.out::println, line)) {
				System.out.println("Unknown command");
			}
		}
		server.pluginManager.disablePlugin(plugin);
	}
}
