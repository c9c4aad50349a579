// Stand-in for the Bukkit API: a plug-in, with its name, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private String name;
	private File dataFolder;
	private FileConfiguration config;

	// Handed on by the server before onEnable
	public void init(String name, File dataFolder) {
		this.name = name;
		this.dataFolder = dataFolder;
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	// Read from the data folder on first use, where the file exists
	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration();
			File file = new File(dataFolder, "config.yml");
			try {
				if (file.exists()) config.load(file);
			} catch (IOException e) {
				getLogger().severe("Could not load " + file + ": " + e);
			}
		}
		return config;
	}

	public void saveConfig() {
		File file = new File(dataFolder, "config.yml");
		dataFolder.mkdirs();
		try {
			getConfig().save(file);
		} catch (IOException e) {
			getLogger().severe("Could not save " + file + ": " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
