// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names and runs console lines until "stop".
package org.bukkit;

import java.io.File;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	public final File pluginsFolder;
	public String pluginName;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<Player> players = new ArrayList<Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();

	public Server(File pluginsFolder)
	{
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() { return pluginManager; }

	public BukkitScheduler getScheduler() { return scheduler; }

	/**
	 * Returns the live list that the tests add to, whereas Bukkit's online-player collection is a
	 * view that cannot be changed.
	 */
	public List<Player> getOnlinePlayers() { return players; }

	public Command getCommand(String name) { return commands.get(name.toLowerCase()); }

	// Reads plugin.yml, creates its main class, registers its commands and enables it.
	public JavaPlugin load() throws Exception
	{
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		pluginName = (String) description.get("name");
		if (description.get("commands") instanceof Map<?, ?> declared)
			for (Object name : declared.keySet())
				commands.put(name.toString().toLowerCase(), new Command());
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		// Enables without first calling onLoad, which Bukkit calls before onEnable.
		plugin.onEnable();
		return plugin;
	}

	// Runs a typed command line, with or without its leading '/', through its command's executor.
	public void dispatch(CommandSender sender, String line)
	{
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		Command command = getCommand(words[0]);
		if (command == null)
			sender.sendMessage("Unknown command");
		else
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public static void main(String[] args) throws Exception
	{
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		Server server = new Server(new File("plugins"));
		JavaPlugin plugin = server.load();
		CommandSender console = System.out::println;
		Scanner in = new Scanner(System.in);
		String line;
		while (in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop"))
			if (!line.isEmpty())
				server.dispatch(console, line);
		plugin.onDisable();
	}
}
