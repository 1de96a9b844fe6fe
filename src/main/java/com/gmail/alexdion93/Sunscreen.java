/*
 * Bukkit plugin that cancels combust events for chosen mob types and sets exposed players alight
 * in daylight. The `mobs` and `worlds` sets and the whitelist flag are shared by the event
 * listener, the repeating player task and the `/sunscreen` command handler. `loadConfiguration`
 * fills this state from config.yml. The add and remove commands change it in memory, mark it dirty
 * and call `save`, which writes back only the dirty parts. `onEnable` must call `init` before
 * `loadConfiguration`, because loading clears sets that `init` creates; `onDisable` unhooks
 * listeners and tasks before a final `save`.
 */
package com.gmail.alexdion93;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustByBlockEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Sunscreen extends JavaPlugin implements Listener, CommandExecutor
{
	//Modes: true=whitelist, false=blacklist
	private HashSet<EntityType> mobs;
	/**
	 * Set only by the add/remove entity command; while false, `save` leaves the "mobs" key
	 * untouched.
	 */
	private boolean mobsDirty = false;
	private HashSet<String> worlds;
	private boolean worldsDirty = false;
	/**
	 * Existence of this file gates both the default-copy step in `loadConfiguration` and any write
	 * in `save`.
	 */
	private File file = new File(this.getDataFolder(), "config.yml");
	private FileConfiguration config;
	/**
	 * True means only listed worlds are affected; false means listed worlds are excluded.
	 * `onCombust` and the player task both apply this rule.
	 */
	private boolean worldWhitelistMode = false;
	
	public void onDisable()
	{
		this.unregister();
		this.cancelTasks();
		this.save();
	}
	
	public void onEnable()
	{
		this.init();
		this.loadConfiguration();
		this.register();
		this.scheduleTasks();
	}
	
	public void init()
	{
		this.mobs = new HashSet<EntityType>();
		this.worlds = new HashSet<String>();
	}
	
	/**
	 * True when `args` has an element at `index` equal to `arg` ignoring case. For example, with
	 * {"Add","world","nether"}, ("add", 0) is true, but ("x", 3) is false because length 3 < 4.
	 */
	public boolean isArgument(String arg, String[] args, int index)
	{
		if (arg == null || args == null)
			return false;
		if (args.length < index+1)
			return false;
		return args[index].equalsIgnoreCase(arg);
	}
	
	public void loadConfiguration()
	{
		//Reset
		this.mobs.clear();
		// Clearing first makes a reload drop entries that were removed from the file, not merge
		// them with the old ones.
		this.worlds.clear();
		this.worldWhitelistMode = false;
		//Load File
		if (!this.file.exists())
		{
			// Copies the bundled default without overwriting, so a later `reloadConfig` has
			// something to read.
			this.saveResource("config.yml", false);
		}
		this.reloadConfig();
		this.config = this.getConfig();
		
		this.worldWhitelistMode = config.getBoolean("whitelist", false);
		getLogger().info("Whitelist: " + this.worldWhitelistMode);
		
		getLogger().info("Mobs: ");
		// Each name is matched against every `EntityType` ignoring case, so "zombie" becomes
		// `ZOMBIE`. Names with no match are dropped without any message.
		for (String str : this.config.getStringList("mobs"))
		{
			for (EntityType type : EntityType.values())
			{
				if (str.equalsIgnoreCase(type.name()))
				{
					this.mobs.add(type);
					getLogger().info(" - " + type.name());
				}
			}
		}
		
		//Upgrade old "disabled_worlds" entries to "worlds"
		getLogger().info("Worlds: ");
		// Each legacy entry is lowercased into `worlds`. The whole set is then written under
		// "worlds", the old key is removed, and the file is saved and reloaded once per entry.
		if (this.config.contains("disabled_worlds"))
		{
			for (String str : config.getStringList("disabled_worlds"))
			{
				this.worlds.add(str.toLowerCase());
				ArrayList<String> worldsText = new ArrayList<String>();
				for (String world : worlds)
					worldsText.add(world);
				this.config.set("worlds", worldsText);
				this.config.set("disabled_worlds", null);
				try
				{
					this.config.save(this.file);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				this.reloadConfig();
			}
		}
		
		// Names are lowercased here and at every lookup, so world matching ignores case.
		for (String str : config.getStringList("worlds"))
		{
			this.worlds.add(str.toLowerCase());
			getLogger().info(" - " + str);
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onCombust(EntityCombustEvent event)
	{
		// Only combustion caused by neither an entity nor a block gets past these two checks.
		if (event instanceof EntityCombustByEntityEvent)
			return;
		
		if (event instanceof EntityCombustByBlockEvent)
			return;
		
		//Not an instanceof either, event is worth considering
		EntityType type = event.getEntityType();
		World world = event.getEntity().getWorld();
		
		// Same world rule as the player task: in whitelist mode an unlisted world is ignored;
		// otherwise a listed world is ignored.
		if (this.worldWhitelistMode)
		{
			if (!this.worlds.contains(world.getName().toLowerCase()))
				return;
		}
		else
		{
			if (this.worlds.contains(world.getName().toLowerCase()))
				return;
		}
		
		// Only types loaded from config or added by command have their combustion cancelled.
		if (!this.mobs.contains(type))
			return;//Entity type does not require protection
		
		//Fire is countered by sunscreen, cancel the event
		event.setCancelled(true);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String err = "Invalid Command! Try one of the following:";
		String suc = "Successful Command";
		boolean isPlayer = sender instanceof Player;
		
		// Reloading rebuilds all state from disk, discarding in-memory changes that were never
		// saved.
		if (this.isArgument("reload", args, 0))
		{
			if (isPlayer)
				sender.sendMessage(ChatColor.AQUA + "[Sunscreen] Reloading plugin...");
			getLogger().info("Reloading plugin...");
			this.loadConfiguration();
			getLogger().info("Reloaded plugin!");
			if (isPlayer)
				sender.sendMessage(ChatColor.AQUA + "[Sunscreen] Reloaded plugin!");
			return true;
		}
		
		// Colour codes are sent only to players, so console output stays plain text.
		if (this.isArgument("list", args, 0))
		{
			//Send disabled worlds to sender
			sender.sendMessage((isPlayer?ChatColor.GREEN:"")+"Disabled Worlds:");
			for (String world : this.worlds)
				sender.sendMessage((isPlayer?ChatColor.YELLOW:"")+" - " + world);
			//Send mobs protected (though disabled worlds) to sender
			sender.sendMessage((isPlayer?ChatColor.GREEN:"")+"Protected Mobs:");
			for (EntityType type : this.mobs)
				sender.sendMessage((isPlayer?ChatColor.YELLOW:"")+" - " + type.name());
			return true;
		}
		
		if (this.isArgument("add", args, 0) || this.isArgument("remove", args, 0))
		{
			err = "Incomplete Command \"/sunscreen <add/remove> <entity/world> <target>\"";
			// Needs exactly three arguments, e.g. "/sunscreen add entity zombie". Any other count
			// falls through to the error message set just above.
			if ((this.isArgument("entity", args, 1) || this.isArgument("world", args, 1)) && args.length == 3)
			{
				boolean modeAdd = this.isArgument("add", args, 0);
				boolean targetWorld = this.isArgument("world", args, 1);
				String target = args[2];
				if (targetWorld)
				{
					err = "Cannot find world of that name";
					if (modeAdd)
					{
						// The name is stored lowercased and is not checked against loaded worlds,
						// so any name is accepted.
						this.worlds.add(target.toLowerCase());
						suc = "Successfully added world";
					}
					else
					{
						this.worlds.remove(target.toLowerCase());
						suc = "Successfully removed world";
					}
					// Marks the world list as dirty so `save` writes both "worlds" and
					// "whitelist".
					this.worldsDirty = true;
					this.save();
					if (isPlayer)
						sender.sendMessage(ChatColor.AQUA + suc);
					else
						this.getLogger().info(suc);
					return true;
				}
				else
				{
					err = "Cannot find entity of that type";
					// Case-insensitive lookup. If nothing matches, the loop ends and the sender
					// gets "Cannot find entity of that type".
					for (EntityType type : EntityType.values())
					{
						if (type.name().equalsIgnoreCase(target))
						{
							if (modeAdd)
							{
								this.mobs.add(type);
								suc = "Successfully added type";
							}
							else
							{
								this.mobs.remove(type);
								suc = "Successfully removed type";
							}
							this.mobsDirty = true;
							this.save();
							if (isPlayer)
								sender.sendMessage(ChatColor.AQUA + suc);
							else
								this.getLogger().info(suc);
							return true;
						}
					}
				}
			}
			
			//Send error message
			if (isPlayer)
				sender.sendMessage(ChatColor.RED + err);
			else
				this.getLogger().info(err);
			// Returning true in every branch stops Bukkit from printing the plugin.yml usage text.
			return true;
		}
		
		//Send error message
		sender.sendMessage((isPlayer?ChatColor.RED:"") + err);
		sender.sendMessage((isPlayer?ChatColor.YELLOW:"") + " - /sunscreen <add/remove> <entity/world> <type>");
		sender.sendMessage((isPlayer?ChatColor.YELLOW:"") + " - /sunscreen list");
		sender.sendMessage((isPlayer?ChatColor.YELLOW:"") + " - /sunscreen reload");
		return true;
	}
	
	public void register()
	{
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this, this);
		// `getCommand` returns null if "Sunscreen" is not declared in plugin.yml, which would
		// throw here.
		this.getCommand("Sunscreen").setExecutor(this);
	}
	
	public void save()
	{
		// Without the file, nothing is written and the dirty flags stay set.
		if (!this.file.exists())
			return;//Err! Config did not load or no longer exists!
		// Captured before the branches below reset the flags, so the file is written whenever
		// either part changed.
		boolean dirty = this.mobsDirty || this.worldsDirty;
		if (this.mobsDirty)
		{
			ArrayList<String> mobsText = new ArrayList<String>();
			for (EntityType mob : this.mobs)
				mobsText.add(mob.name());
			this.config.set("mobs", mobsText);
			this.mobsDirty = false;
		}
		if (this.worldsDirty)
		{
			ArrayList<String> worldsText = new ArrayList<String>();
			for (String world : this.worlds)
				worldsText.add(world);
			this.config.set("worlds", worldsText);
			this.config.set("whitelist", this.worldWhitelistMode);
			this.worldsDirty = false;
		}
		if (dirty)
		{
			try
			{
				this.config.save(this.file);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void scheduleTasks()
	{
		// Runs every 80 ticks after an initial 80-tick delay. The 80 fire ticks set below match
		// this period, so a player who stays exposed keeps burning without gaps.
		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				//For all players, apply fire
				for (Player player : getServer().getOnlinePlayers())
				{
					// Only survival and adventure players are considered; every other mode is
					// skipped.
					GameMode gm = player.getGameMode();
					
					//Cannot take fire
					if (gm != GameMode.SURVIVAL && gm != GameMode.ADVENTURE)
						continue;
					
					// Holding this permission exempts the player from burning.
					if (player.hasPermission("sunscreen.apply"))
						continue;
					
					World world = player.getWorld();
					if (worldWhitelistMode)
					{
						if (!worlds.contains(world.getName().toLowerCase()))
							continue;
					}
					else
					{
						// A hidden `continue` here skips players in excluded worlds under
						// blacklist mode.
						if (worlds.contains(world.getName().toLowerCase()))
							continue;
					}
					
					//Check for daylight
					long time = world.getTime();
					//Not daylight currently, continue
					if (time < 0 || time >= 12300)
						continue;
					//It is hailing or raining, player will survive ;)
					if (world.hasStorm() || world.isThundering())
						continue;
					//Check player is exposed to the elements
					Location head = player.getLocation().add(0, 1, 0);
					Location feet = player.getLocation();
					// The player is exposed only when the block above the feet is higher than the
					// highest block in that column.
					if (head.getY() <= world.getHighestBlockYAt(head))
						continue;
					//Check for water on head or body, survive
					Block headBlock = head.getBlock();
					Block feetBlock = feet.getBlock();
					// Water at either body block protects the player.
					if (feetBlock.getType() == Material.WATER || headBlock.getType() == Material.WATER)
						continue;
					//Check for helmet, survive
					ItemStack helmet = player.getInventory().getHelmet();
					// Any non-air item in the helmet slot protects, not just armour.
					if (helmet != null && helmet.getType() != Material.AIR)
						continue;
					
					//The player is on fire! D:
					player.setFireTicks(80);
				}
			}
		}.runTaskTimer(this, 80L, 80L);
	}
	
	public void unregister()
	{
		// Removes every listener this plugin registered, so no events arrive during shutdown.
		HandlerList.unregisterAll(this);
	}
	
	public void cancelTasks()
	{
		// Stops the repeating player task along with any other tasks owned by this plugin.
		Bukkit.getScheduler().cancelTasks(this);
	}
}
