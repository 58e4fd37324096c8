// Stand-in for the game server's API, which no registry here serves.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	private final List<String> permissions;
	private String position;

	public Player(String name, String position, List<String> permissions) {
		super(name);
		this.position = position;
		this.permissions = permissions;
	}

	/**
	 * Only the nodes listed on the join line count; Bukkit also applies permission defaults.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void teleport(Player destination) {
		position = destination.position;
		System.out.println(getName() + " is now at " + position);
	}
}
