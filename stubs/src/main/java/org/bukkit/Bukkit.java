// Stand-in for the Bukkit server: loads the plug-in that plugin.yml names and hands it the console's commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
	private static final Map<String, World> worlds = new HashMap<>();
	private static final Map<String, Player> players = new HashMap<>();
	private static Map<String, Object> description;
	private static JavaPlugin plugin;

	// The console holds every permission, and its messages print bare
	public static final CommandSender CONSOLE = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public static World getWorld(String name) {
		return worlds.get(name);
	}

	/**
	 * Exact name in any case; Bukkit also accepts a name prefix.
	 */
	public static Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	// Creates the plug-in that plugin.yml names, with its data folder in the plugins folder, and enables it
	public static JavaPlugin load(File pluginsFolder) throws ReflectiveOperationException {
		description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(pluginsFolder, name));
		plugin.onEnable();
		return plugin;
	}

	// A player joins, or moves, there; the world exists from then on
	public static Player join(String name, boolean op, String world, double x, double y, double z, float yaw, float pitch) {
		Player p = new Player(name, op, new Location(worlds.computeIfAbsent(world, World::new), x, y, z, yaw, pitch));
		players.put(name.toLowerCase(), p);
		return p;
	}

	// Runs a command line as the sender; a command that plugin.yml does not declare is not handed on
	public static void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		if (!((Map<?, ?>) description.get("commands")).containsKey(words[0].toLowerCase())) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		// The return value is dropped; Bukkit sends the usage when it is false.
		plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public static void main(String[] args) throws Exception {
		load(new File("plugins"));
		Pattern asPlayer = Pattern.compile("(\\S+):\\s*(.*)");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] w = line.trim().split("\\s+");
			Matcher m = asPlayer.matcher(line.trim());
			try {
				if (w[0].equals("player") && w.length == 9) {
					join(w[1], w[2].equals("op"), w[3], Double.parseDouble(w[4]), Double.parseDouble(w[5]), Double.parseDouble(w[6]), Float.parseFloat(w[7]), Float.parseFloat(w[8]));
				} else if (m.matches()) {
					Player p = getPlayer(m.group(1));
					if (p == null) System.out.println("No player " + m.group(1) + " online.");
					else dispatch(p, m.group(2));
				} else if (!line.isBlank()) {
					dispatch(CONSOLE, line);
				}
			} catch (RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
		plugin.onDisable();
	}
}
