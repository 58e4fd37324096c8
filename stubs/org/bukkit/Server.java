// Stand-in for the game server and its API, which no registry here serves.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<Runnable, Long> dueTimes = new LinkedHashMap<Runnable, Long>();

	/**
	 * Only an exact name matches here, whereas Bukkit's getPlayer also accepts a name prefix.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Server getScheduler() {
		return this;
	}

	/**
	 * Unlike Bukkit, no task id is returned, and due tasks run only when main reads a line, not on
	 * each tick.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long ticks) {
		dueTimes.put(task, System.currentTimeMillis() + ticks * 50);
	}

	void runDueTasks() {
		for (Runnable task : new ArrayList<Runnable>(dueTimes.keySet())) {
			if (dueTimes.get(task) <= System.currentTimeMillis()) {
				dueTimes.remove(task);
				task.run();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		Server server = new Server();
		plugin.init(server, new File("plugins", (String) description.get("name")));
		plugin.onEnable();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String[] words = in.nextLine().split("\\s+");
			if (words[0].equals("wait")) {
				Thread.sleep(Long.parseLong(words[1]) * 1000);
			}
			server.runDueTasks();
			if (words[0].equals("join")) {
				server.players.put(words[1], new Player(words[1], words[2] + " " + words[3] + " " + words[4], Arrays.asList(words).subList(5, words.length)));
			} else if (words.length > 1) {
				CommandSender sender = words[0].equals("console") ? new CommandSender("CONSOLE") : server.players.get(words[0]);
				String label = words[1].substring(1);
				Map<String, String> command = ((Map<String, Map<String, String>>) description.get("commands")).get(label);
				if (sender != null && command != null
						&& !plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 2, words.length))) {
					sender.sendMessage(command.get("usage"));
				}
			}
		}
		plugin.onDisable();
	}
}
