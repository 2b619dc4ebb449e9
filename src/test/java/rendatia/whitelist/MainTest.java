/*
 * Drives the whitelist plug-in through the stub server: each test builds a fresh Server over a
 * temporary folder, loads the plug-in named by the classpath plugin.yml, then sends "whitelist
 * ..." lines through the command map and fake logins, checking the replies and the files under
 * Whitelist/. Calling start a second time over the same folder stands for a restart, so anything
 * the new server knows must have been read back from those files.
 */
package rendatia.whitelist;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.ArrayList;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Server server;

	/**
	 * start(true) gives a server whose own whitelist is on; the field is replaced on every call,
	 * so run and login always reach the newest server.
	 */
	JavaPlugin start(boolean whitelist) throws Exception {
		server = new Server(whitelist);
		return server.load(tmp.getRoot());
	}

	// Answers of "whitelist <args>" for each, a line each.
	String run(String... args) {
		ArrayList<String> out = new ArrayList<>();
		for (String arg : args) {
			// out::add serves as the CommandSender, so every message sent back is collected in
			// order.
			server.getCommandMap().dispatch(out::add, "whitelist " + arg);
		}
		return String.join("\n", out);
	}

	Path path(String name) {
		return tmp.getRoot().toPath().resolve("Whitelist/" + name);
	}

	@Test
	public void addRemoveList() throws Exception {
		start(false);
		assertEquals("There are no whitelisted players", run("list"));
		run("add Alex");
		assertEquals("Added Steve to the whitelist\nPlayer is already whitelisted\nRemoved Steve from the whitelist\n"
				+ "Player is not whitelisted", run("add Steve", "add Steve", "remove Steve", "remove Steve"));
		// Steve was added and removed again, so only Alex is left and the file holds exactly his
		// name with no trailing newline.
		assertEquals("Alex", new String(Files.readAllBytes(path("whitelist.txt"))));
	}

	@Test
	public void onOffAndLogin() throws Exception {
		start(false);
		run("add Steve");
		// login joins the result and the kick message with a space; an allowed login has an empty
		// message, hence the trailing space.
		assertEquals("ALLOWED ", server.login("Alex"));
		assertEquals("Whitelist is now turned on\nWhitelist is already turned on", run("on", "on"));
		assertEquals("KICK_WHITELIST You are not white-listed on this server!", server.login("Alex"));
		assertEquals("ALLOWED ", server.login("Steve"));
		assertEquals("Whitelist is now turned off\nWhitelist is already turned off", run("off", "off"));
		assertEquals("ALLOWED ", server.login("Alex"));
	}

	@Test
	public void secondServerReadsListAndSwitch() throws Exception {
		start(false);
		run("add Steve", "add Alex", "on");
		start(false);
		assertEquals("There are 2 whitelisted players: Steve, Alex", run("list"));
		assertTrue(server.login("Sam").startsWith("KICK_WHITELIST"));
	}

	@Test
	public void reloadReadsFileAgain() throws Exception {
		start(false);
		run("add Steve");
		Files.write(path("whitelist.txt"), "Alex\nSam".getBytes());
		assertEquals("Reloaded the whitelist\nThere are 2 whitelisted players: Alex, Sam", run("reload", "list"));
	}

	@Test
	public void wrongArgumentsAnswerUsage() throws Exception {
		start(false);
		String usage = "/whitelist add|remove <player> or /whitelist on|off|list|reload";
		// An empty line, a missing name, an extra word and an unknown subcommand each make
		// onCommand return false, so the server answers with the plugin.yml usage.
		assertEquals(String.join("\n", usage, usage, usage, usage), run("", "add", "on now", "nosuch"));
	}

	@Test
	public void serverWhitelistDisablesPlugin() throws Exception {
		start(true);
		// With the server's own whitelist on, no config is written, everyone gets in and list
		// reports the server's switch instead.
		assertFalse(Files.exists(path("config.yml")));
		assertEquals("ALLOWED ", server.login("Steve"));
		assertEquals("The server's whitelist is on", run("list"));
	}
}
