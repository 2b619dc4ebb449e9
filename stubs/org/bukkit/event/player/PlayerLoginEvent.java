// Bukkit API stand-in; no registry serves it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {
	public enum Result {
		/**
		 * Bukkit also has KICK_FULL, KICK_BANNED and KICK_OTHER.
		 */
		ALLOWED, KICK_WHITELIST
	}

	Player player;
	Result result = Result.ALLOWED;
	String message = "";

	public PlayerLoginEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public Result getResult() {
		return result;
	}

	public String getKickMessage() {
		return message;
	}

	public void disallow(Result result, String message) {
		this.result = result;
		this.message = message;
	}
}
