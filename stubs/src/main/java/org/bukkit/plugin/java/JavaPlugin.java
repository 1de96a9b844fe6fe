// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin
{
	// Set before the subclass's own fields, so that they may use the data folder.
	private final Server server = Bukkit.getServer();
	private final File dataFolder = new File(server.pluginsFolder, server.pluginName);
	private FileConfiguration config;

	public void onEnable() {}

	public void onDisable() {}

	public Server getServer() { return server; }

	public File getDataFolder() { return dataFolder; }

	public Logger getLogger() { return Logger.getLogger(server.pluginName); }

	public Command getCommand(String name) { return server.getCommand(name); }

	public void saveResource(String path, boolean replace)
	{
		File out = new File(dataFolder, path);
		// Returns silently here, whereas Bukkit logs a warning when the file already exists.
		if (out.exists() && !replace)
			return;
		out.getParentFile().mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/" + path))
		{
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets no defaults from the bundled config.yml, unlike Bukkit's reloadConfig.
	 */
	public void reloadConfig() { config = new FileConfiguration(new File(dataFolder, "config.yml")); }

	public FileConfiguration getConfig()
	{
		if (config == null)
			reloadConfig();
		return config;
	}
}
