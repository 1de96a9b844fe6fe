/*
 * Drives the plug-in end to end through the stub server. Each test calls start to load it over a
 * fresh temporary plugins folder, then sends it console or player command lines, fires combust
 * events through the plugin manager and advances the scheduler one tick at a time. Results are
 * read from cancelled events, player fire ticks and messages, and the config.yml on disk as parsed
 * by SnakeYAML. Every other helper needs start called first, because start sets the server, plugin
 * and config fields; calling it again replaces all three.
 */
package com.gmail.alexdion93;

import static org.bukkit.entity.EntityType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.function.Consumer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class SunscreenTest
{
	/**
	 * The file the plug-in writes when none exists. Map equality ignores key order, so this
	 * matches the parsed YAML in whatever order the keys were dumped.
	 */
	static final Map<String, Object> DEFAULTS = Map.of("whitelist", false, "mobs", List.of("ZOMBIE", "SKELETON"), "worlds", List.of());
	/**
	 * JUnit gives each test a new empty directory, used here as the plugins folder, so no
	 * config.yml carries over between tests.
	 */
	@TempDir
	File dir;
	Server server;
	JavaPlugin plugin;
	Path config;

	// Loads the plug-in as the server does, over config.yml holding the given text, or over none.
	void start(String yaml) throws Exception
	{
		server = new Server(dir);
		// The data folder is the plugins folder joined with the name from plugin.yml, so this path
		// holds only while that name is Sunscreen.
		config = dir.toPath().resolve("Sunscreen/config.yml");
		Files.createDirectories(config.getParent());
		if (yaml != null)
			Files.writeString(config, yaml);
		// Enabling happens inside load, so the config file must already be written by this point.
		plugin = server.load();
	}

	Map<String, Object> saved() throws Exception { return new Yaml().load(Files.readString(config)); }

	List<String> run(String line)
	{
		List<String> out = new ArrayList<String>();
		// The sender is a plain lambda rather than a Player, so the plug-in answers it as it would
		// the console.
		server.dispatch(out::add, line);
		return out;
	}

	/**
	 * Each call builds a new World with no blocks and time 0, so weather, time or blocks set for
	 * one check never reach the next.
	 */
	Location at(String world) { return new Location(new World(world), 0, 64, 0); }

	Player player(String world) { return new Player(at(world)); }

	boolean cancels(EntityType type, String world) throws Exception
	{
		return cancelled(new EntityCombustEvent(new Entity(type, at(world))));
	}

	boolean cancelled(EntityCombustEvent event) throws Exception
	{
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	// The fire ticks that one run of the sun task gives a player, changed as given.
	int burn(String world, Consumer<Player> change)
	{
		Player player = player(world);
		change.accept(player);
		server.getOnlinePlayers().add(player);
		// Eighty ticks reach the sun task's first run, which the enable test places on the 80th
		// tick after start. The scheduler's counter is not reset between calls in one test.
		for (int i = 0; i < 80; i++)
			server.getScheduler().tick();
		// Removed again so that later calls in the same test do not burn or check this player.
		server.getOnlinePlayers().remove(player);
		return player.fireTicks;
	}

	@Test
	void enableWritesTheDefaultConfigAndStartsTheSunTaskAfter80Ticks() throws Exception
	{
		start(null);
		assertEquals(DEFAULTS, saved());
		Player player = player("world");
		server.getOnlinePlayers().add(player);
		// The stub scheduler counts the tick before comparing, so a task due 80 ticks out has not
		// run after 79 calls and runs on the 80th.
		for (int i = 0; i < 79; i++)
			server.getScheduler().tick();
		assertEquals(0, player.fireTicks);
		server.getScheduler().tick();
		assertEquals(80, player.fireTicks);
	}

	@Test
	void disabledWorldsMoveLowercasedToWorlds() throws Exception
	{
		start("disabled_worlds: [Nether]\n");
		// Only worlds is expected: the old key is gone, and because a file already existed, none
		// of the default keys are added.
		assertEquals(Map.of("worlds", List.of("nether")), saved());
	}

	@Test
	void sunlightFireOfListedMobsIsCancelled() throws Exception
	{
		start(null);
		assertTrue(cancels(ZOMBIE, "world"));
		assertFalse(cancels(CREEPER, "world"));
		Entity zombie = new Entity(ZOMBIE, at("world"));
		// The by-block and by-entity subclasses must be left alone, so only a plain combust event,
		// which stands for sunlight, is cancelled.
		assertFalse(cancelled(new EntityCombustByBlockEvent(zombie)));
		assertFalse(cancelled(new EntityCombustByEntityEvent(zombie)));
	}

	@Test
	void blacklistCoversAllButTheListedWorldsAndWhitelistOnlyThem() throws Exception
	{
		start("mobs: [ZOMBIE]\nworlds: [Nether]\n");
		// World names match regardless of case, so the listed Nether covers a world named NETHER.
		assertFalse(cancels(ZOMBIE, "NETHER"));
		assertTrue(cancels(ZOMBIE, "world"));
		assertEquals(0, burn("nether", p -> {}));
		start("whitelist: true\nmobs: [ZOMBIE]\nworlds: [Nether]\n");
		assertTrue(cancels(ZOMBIE, "nether"));
		assertFalse(cancels(ZOMBIE, "world"));
		assertEquals(80, burn("nether", p -> {}));
		assertEquals(0, burn("world", p -> {}));
	}

	@Test
	void exposedPlayersBurnUnlessCovered() throws Exception
	{
		start(null);
		assertEquals(80, burn("world", p -> p.gameMode = GameMode.ADVENTURE));
		// Each cover on its own must stop the burn. Every burn call builds a fresh world and
		// player, so the covers never add up. STONE at y 65 sits right above the player at y 64,
		// and WATER at 64 is the block the player stands in.
		List<Consumer<Player>> covers = List.of(
				p -> p.getWorld().setType(0, 65, 0, Material.STONE),
				p -> p.getWorld().setType(0, 64, 0, Material.WATER),
				p -> p.getInventory().helmet = new ItemStack(Material.IRON_HELMET),
				p -> p.gameMode = GameMode.CREATIVE,
				p -> p.permissions.add("sunscreen.apply"),
				p -> p.getWorld().time = 12300,
				p -> p.getWorld().storm = true,
				p -> p.getWorld().thundering = true);
		for (Consumer<Player> cover : covers)
			assertEquals(0, burn("world", cover));
	}

	@Test
	void listIsColouredForPlayersAndPlainForTheConsole() throws Exception
	{
		start("mobs: [ZOMBIE]\nworlds: [Nether]\n");
		// Console output carries no colour codes. For a player, the fourth line, which is the mob
		// entry, is yellow.
		assertEquals(List.of("Disabled Worlds:", " - nether", "Protected Mobs:", " - ZOMBIE"), run("sunscreen list"));
		Player player = player("world");
		// A leading slash and capital letters still reach the command, because dispatch strips the
		// slash and the command lookup is lower-cased.
		server.dispatch(player, "/Sunscreen list");
		assertEquals(ChatColor.YELLOW + " - ZOMBIE", player.messages.get(3));
	}

	@Test
	void addAndRemoveEntitySaveTheMobsAndUnknownTypesChangeNothing() throws Exception
	{
		start(null);
		run("sunscreen add entity creeper");
		assertTrue(cancels(CREEPER, "world"));
		run("sunscreen remove entity Zombie");
		Player player = player("world");
		server.dispatch(player, "sunscreen add entity dragon");
		assertEquals(List.of(ChatColor.RED + "Cannot find entity of that type"), player.messages);
		// Compared as a set because the order in which mobs are saved is not fixed. Dragon is not
		// an EntityType, so the failed add leaves the list as it was.
		assertEquals(Set.of("CREEPER", "SKELETON"), new HashSet<Object>((List<?>) saved().get("mobs")));
	}

	@Test
	void addAndRemoveWorldSaveTheLowercasedNameUnderTheSameMode() throws Exception
	{
		start(null);
		run("sunscreen add world Nether");
		assertEquals(Map.of("whitelist", false, "mobs", List.of("ZOMBIE", "SKELETON"), "worlds", List.of("nether")), saved());
		run("sunscreen remove world NETHER");
		assertEquals(DEFAULTS, saved());
	}

	@Test
	void reloadReadsAHandEdit() throws Exception
	{
		start(null);
		// Written behind the plug-in's back, so only the reload command can bring CREEPER in.
		Files.writeString(config, "mobs: [CREEPER]\n");
		run("sunscreen reload");
		assertTrue(cancels(CREEPER, "world"));
		assertFalse(cancels(ZOMBIE, "world"));
	}

	@Test
	void wrongInputAnswersWithUsage() throws Exception
	{
		start(null);
		List<String> usage = run("sunscreen");
		assertEquals(List.of("Invalid Command! Try one of the following:", " - /sunscreen <add/remove> <entity/world> <type>",
				" - /sunscreen list", " - /sunscreen reload"), usage);
		assertEquals(usage, run("sunscreen foo"));
		Player player = player("world");
		server.dispatch(player, "sunscreen add entity");
		// Too few words and too many words both give the incomplete message rather than the usage
		// list.
		server.dispatch(player, "sunscreen remove world a b");
		String incomplete = ChatColor.RED + "Incomplete Command \"/sunscreen <add/remove> <entity/world> <target>\"";
		assertEquals(List.of(incomplete, incomplete), player.messages);
	}

	@Test
	void disableStopsTheListenerAndTheTask() throws Exception
	{
		start(null);
		// Called directly, as the server would on shutdown. Afterwards neither the combust
		// listener nor the sun task may act.
		plugin.onDisable();
		assertFalse(cancels(ZOMBIE, "world"));
		assertEquals(0, burn("world", p -> {}));
	}
}
