// Bukkit API stand-in; no registry serves it.
package org.bukkit.entity;

public interface Player {
	String getName();
}
