/*
 * Handles player-to-player teleport requests: tpask sends a request, and tpaccept or tpreject
 * answers it. State is kept in three maps keyed by player name: the asker's last request time for
 * the cooldown, the recipient's pending requester, and the recipient's latest expiry task.
 * sendRequest records the pending request, and a delayed task later calls killRequest unless a
 * newer request has replaced it. Accepting teleports the requester to the recipient.
 */
package com.ortiz.teleport;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Teleport extends JavaPlugin {

	 Logger log = Logger.getLogger("Minecraft");
	 Map<String, Long> tpaskCooldown = new HashMap<String, Long>(); 
	 /**
	  * Maps recipient to requester, so each recipient holds one pending request and a new tpask to
	  * them overwrites the earlier one.
	  */
	 Map<String, String> currentRequest = new HashMap<String, String>();
	 /**
	  * Holds only the newest expiry task per recipient, so older scheduled tasks can tell they
	  * were superseded.
	  */
	 Map<String, Runnable> requestExpiry = new HashMap<String, Runnable>();
	
	@Override
	public void onDisable() {
	}

	@Override
	public void onEnable() {
		saveDefaultConfig();
	}

	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		Player p = null;
		if (sender instanceof Player)
			p = (Player) sender;
		
		if (cmd.getName().equalsIgnoreCase("tpask")) {
			if (p != null) {
				if (!p.hasPermission("teleport.overridecooldown")) {
					int cooldown = getConfig().getInt("tpask-cooldown");
					if (tpaskCooldown.containsKey(p.getName())) {
						// Elapsed whole seconds: a last ask 4500 ms ago gives 4, which is below a
						// cooldown of 5 and blocks the command.
						long diff = (System.currentTimeMillis() - tpaskCooldown.get(sender.getName())) / 1000;
						if (diff < cooldown) {
							p.sendMessage(ChatColor.RED + String.format(getConfig().getString("1"), cooldown));
							return false;
						}
					}
				}

				if (args.length > 0) {
					Player target = getServer().getPlayer(args[0]);
					// keep-alive is in seconds; the scheduler counts ticks (20 per second)
					long keepAlive = getConfig().getLong("keep-alive") * 20;
					if (target == null) {
						sender.sendMessage(ChatColor.RED + getConfig().getString("2"));
						return false;
					} else if (target == p) {
						sender.sendMessage(ChatColor.RED + getConfig().getString("3"));
						return false;
					} else {
						sendRequest(p, target);
						Runnable expiry = new Runnable() {

							@Override
							public void run() {
								// Identity check so a task from an earlier request to this target
								// does nothing, rather than cancelling a newer request early.
								if (requestExpiry.get(target.getName()) == this)
									killRequest(target.getName());

							}
						};
						requestExpiry.put(target.getName(), expiry);
						getServer().getScheduler().scheduleSyncDelayedTask(this, expiry, keepAlive);
						// The cooldown is stamped only after a request is actually sent, so failed
						// attempts never restart it.
						tpaskCooldown.put(p.getName(), System.currentTimeMillis());
					}
				}

				// Returning false when no target name was given lets Bukkit show the command's
				// usage text.
				return args.length > 0;
			} else {
				sender.sendMessage(ChatColor.RED + getConfig().getString("4"));
				return false;
			}
		} else if (cmd.getName().equalsIgnoreCase("tpreject")) {
			if (p != null) {
				if (currentRequest.containsKey(p.getName())) {
					Player rejected = getServer().getPlayer(currentRequest.get(p.getName()));
					// The request is dropped even if the requester has gone offline, so it cannot
					// be answered twice.
					currentRequest.remove(p.getName());
					if (rejected != null) {
						rejected.sendMessage(ChatColor.RED + getConfig().getString("6"));
						p.sendMessage(ChatColor.YELLOW + getConfig().getString("7"));
						return true;
					}
					return true;
				} else {
					sender.sendMessage(ChatColor.YELLOW + getConfig().getString("8"));
					return false;
				}
			} else {
				sender.sendMessage(ChatColor.RED + getConfig().getString("4"));
				return false;
			}
		} else if (cmd.getName().equalsIgnoreCase("tpaccept")) {
			if (p != null) {
				if (currentRequest.containsKey(p.getName())) {
					Player accepted = getServer().getPlayer(currentRequest.get(p.getName()));
					currentRequest.remove(p.getName());
					// An offline requester consumes the request without a teleport, and control
					// falls through to return false.
					if (accepted != null) {
						// Moves the requester to the recipient's current location.
						accepted.teleport(p);
						accepted.sendMessage(ChatColor.YELLOW
								+ String.format(getConfig().getString("9"), p.getName()));
						p.sendMessage(ChatColor.YELLOW
								+ String.format(getConfig().getString("10"), accepted.getName()));

						return true;
					}
				} else {
					sender.sendMessage(ChatColor.YELLOW + getConfig().getString("8"));
					return false;
				}
			} else {
				sender.sendMessage(ChatColor.RED + getConfig().getString("4"));
				return false;
			}

		}

		return false;
	}

	public void sendRequest(Player sender, Player recipient) {
		sender.sendMessage(ChatColor.YELLOW + String.format(getConfig().getString("11"), recipient.getName()));

		String sendTpreject = "";
		String sendTpaccept = "";

		if (recipient.hasPermission("teleport.tpreject")) {
			sendTpreject = getConfig().getString("12");
		} else {
			sendTpreject = "";
		}

		if (recipient.hasPermission("teleport.tpaccept")) {
			sendTpaccept = getConfig().getString("13");
		} else {
			sendTpaccept = "";
		}

		// The %s in the assembled text is filled with the requester's name; a hint is empty when
		// the recipient lacks that command's permission.
		recipient.sendMessage(String.format(ChatColor.YELLOW + getConfig().getString("14") + ChatColor.RED
				+ sendTpreject + ChatColor.YELLOW + getConfig().getString("15") + ChatColor.GREEN + sendTpaccept,
				sender.getName()));
		currentRequest.put(recipient.getName(), sender.getName());
	}

	/**
	 * Returns true only if a pending request existed; it then tells the requester it lapsed and
	 * clears it.
	 */
	public boolean killRequest(String key) {
		if (currentRequest.containsKey(key)) {
			Player ignored = getServer().getPlayer(currentRequest.get(key));
			if (ignored != null) {
				ignored.sendMessage(ChatColor.RED + getConfig().getString("16"));
			}
			currentRequest.remove(key);
			return true;
		} else {
			return false;
		}

	}
}
