package me.garbenix.kpvp.hbrs;

import java.util.Iterator;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles /rtp, where warps are stored as <category>.warp.<name> with x, y, z, yaw, pitch, world
 * and id.
 */
public class Main extends JavaPlugin {
	
	
	@Override
	public void onDisable(){
		getLogger().info("Saving tp data...");
		// The jump toggles and deletions are not saved when they run, so they reach disk here on
		// shutdown unless a later set saves them first.
		saveConfig();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("rtp")){
			/* Command to deny/allow jump effect
			 */
			if (args.length == 1 && args[0].equals("nojump")){
				if (!sender.hasPermission("rtp.settings")){
					sender.sendMessage("You must:\n* Have permission rtp.settings");
					return true;
				}
				// "nojump" stores true because true is what makes teleports subtract the eye
				// height (see the y adjustment below); "jump" stores false.
				this.getConfig().set("settings.jump", true);
				sender.sendMessage("Disabled jump effect");
				return true;
			}
			if (args.length == 1 && args[0].equals("jump")){
				if (!sender.hasPermission("rtp.settings")){
					sender.sendMessage("You must:\n* Have permission rtp.settings");
					return true;
				}
				this.getConfig().set("settings.jump", false);
				sender.sendMessage("Enabled jump effect");
				return true;
			}
			if (args.length == 1){
				
				if (!(sender instanceof Player) || ! sender.hasPermission("rtp.teleport")){
					sender.sendMessage("You must:");
					sender.sendMessage("* Execute this command as a player or use indirect");
					sender.sendMessage("* Have permission rtp.teleport");
					return true;
				}
				
				
				String cat = args[0];
				
				// A category with no warps falls through to the usage text below.
				if (getConfig().contains(cat+".warp")){
					
					// Init size
					int number = getConfig().getConfigurationSection(cat+".warp").getKeys(false).size();
					// Iterator for warpKeys
					Iterator<String> it = getConfig().getConfigurationSection(cat+".warp").getKeys(false).iterator();
					
					// Position counter starts at 1, matching the random number range
					int i=1;
					
					// Check if less than two warps have been created. If so, we can't do Random.
					if (number < 2){
						// A category needs at least two warps before a random pick is made.
						sender.sendMessage("Insufficient number of warps (need at least 2 in this category)");
						return true;
					}
					// Random for warp number
					Random r = new Random();
					// Store randomNumber to compare (so we don't generate it again within loop)
					int randomNumber = r.nextInt(number)+1;
					// Loop over warpNames until the number we want is reached
					while (it.hasNext()){
						
						// Check if the current position is what we want
						if (randomNumber == i){
							// The key is only the warp name, without any path
							// Additionally, add category to path because we need to specify what category
							String path = cat+".warp."+it.next();
							// Get world and put it in Location world 
							String world = getConfig().getString(path+".world");
							/*
							 * Player is needed for the eye height used by the jump setting
							 */
							Player p = (Player) sender;
							// Get data
							double x = getConfig().getDouble(path+".x");
							double y = getConfig().getDouble(path+".y");
							// With settings.jump true, the stored eye-level y is lowered by this
							// player's eye height so the feet land where the warp was recorded,
							// e.g. stored 65.62 minus 1.62 gives 64.0; otherwise the feet arrive
							// at the recorded eye level.
							if (getConfig().getBoolean("settings.jump", false)) y = (y - p.getEyeHeight());
							double z = getConfig().getDouble(path+".z");
							float yaw = (float) getConfig().getDouble(path+".yaw");
							float pitch = (float) getConfig().getDouble(path+".pitch");
							Location l = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
							// The target chunk is loaded before the teleport.
							l.getChunk().load();
							p.teleport(l);
						} else {
							// Advances past each warp not picked, so i always matches the iterator
							// position; the loop keeps going after the teleport and returns at the
							// end.
							it.next();
						}
						++i;
					}
					return true;
				}
			}
			/*
			 * List command. Shows possible warps for the user to choose from.
			 * Usage tip: Use /rtp list <your category>
			 * ------------------------------------------------------------------------------
			 * To gather the list of the categories, use /rtp list #cat
			 * Remember to set Permissions
			 * rtp.list
			 */
			if (args.length == 2 && args[0].equals("list")){
				// Console senders are refused here even with the permission.
				if (!sender.hasPermission("rtp.list") || !(sender instanceof Player)){
					sender.sendMessage("You must:");
					sender.sendMessage("* Have permission: rtp.list");
					return true;
				}
				String cat = args[1];
				if (getConfig().contains(cat+".warp")){
					sender.sendMessage(getConfig().getConfigurationSection(cat+".warp").getKeys(false).toString());
					return true;
				} else {
					// "#cat" is reached only when no category named "#cat" has warps.
					if (cat.equals("#cat")){
						// An empty key set prints as "[]".
						if (getConfig().getKeys(false).toString().equals("[]")){
							sender.sendMessage("No categories defined.");
						} else {
							sender.sendMessage(getConfig().getKeys(false).toString());
						}
						return true;
					}
					sender.sendMessage("No warps defined for cateory "+ cat);
					return true;
				}
			}
			
			/*
			 * RTP Indirect
			 * Teleports the named player to a random warp of the category.
			 * 
			 * Usage:
			 * /rtp indirect <category> name
			 */
			
			if (args.length == 3 && args[0].equals("indirect")){
				if (!sender.hasPermission("rtp.indirect")){
					sender.sendMessage("You must:");
					sender.sendMessage("* Have permission: rtp.indirect");
					return true;
				}
				String cat = args[1];
				
				if (!getConfig().contains(cat+".warp")){
					sender.sendMessage("No warps for this category, yet");
					return true;
				}
				
				// Init size
				int number = getConfig().getConfigurationSection(cat+".warp").getKeys(false).size();
				// Iterator for warpKeys
				Iterator<String> it = getConfig().getConfigurationSection(cat+".warp").getKeys(false).iterator();
				
				// Position counter starts at 1, matching the random number range
				int i=1;
				
				// Check if less than two warps have been created. If so, we can't do Random.
				if (number < 2){
					sender.sendMessage("Insufficient number of warps (need at least 2 in this category)");
					return true;
				}
				// Random for warp number
				Random r = new Random();
				// Store randomNumber to compare (so we don't generate it again within loop)
				int randomNumber = r.nextInt(number)+1;
				// Loop over warpNames until the number we want is reached
				while (it.hasNext()){
					
					// Check if the current position is what we want
					if (randomNumber == i){
						// The key is only the warp name, without any path
						// Additionally, add category to path because we need to specify what category
						String path = cat+".warp."+it.next();
						// Get world and put it in Location world 
						String world = getConfig().getString(path+".world");
						// Get data
						double x = getConfig().getDouble(path+".x");
						double y = getConfig().getDouble(path+".y");
						double z = getConfig().getDouble(path+".z");
						/*
						 * Player is needed for the eye height used by the jump setting
						 */
						Player p = Bukkit.getPlayer(args[2]);
						// The player is looked up only after a warp is picked; an unknown name
						// ends the command without teleporting anyone.
						if (p == null){
							sender.sendMessage("Unknown player.");
							return true;
						}
						// Uses the target player's eye height, not the sender's.
						if (getConfig().getBoolean("settings.jump", false)) y = (y - p.getEyeHeight());
						float yaw = (float) getConfig().getDouble(path+".yaw");
						float pitch = (float) getConfig().getDouble(path+".pitch");
						Location l = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
						l.getChunk().load();
						p.teleport(l);
					} else {
						it.next();
					}
					++i;
				}
				return true;
			}
			/*
			 * RTP Set Command
			 * 
			 * Sets rtp warp at current position.
			 * 
			 * Usage:
			 * 
			 * /rtp set <category> warpName
			 * 
			 */
			
			
			if (args.length == 3 && args[0].equals("set")){
				String cat = args[1];
				if (sender.hasPermission("rtp.set") && sender instanceof Player){
					Player p = (Player)sender;
					// Get x, y, z as double; y is taken at eye level
					double x = p.getLocation().getX();
					// y is taken at eye level, which is why teleports may subtract the eye height
					// again.
					double y = p.getEyeLocation().getY();
					double z = p.getLocation().getZ();
					// The id is one more than the current warp count, e.g. 3 warps gives 4. It is
					// only reported back, since teleports pick by key position, not by id.
					int number = 1;
					if (getConfig().contains(cat+".warp")){
						number = getConfig().getConfigurationSection(cat+".warp").getKeys(false).size();
						number++;
					}
					double pitch = p.getLocation().getPitch();
					double yaw = p.getLocation().getYaw();
					// Add data to config.yml
					getConfig().set(cat+".warp."+args[2]+".x", x);
					getConfig().set(cat+".warp."+args[2]+".y", y);
					getConfig().set(cat+".warp."+args[2]+".z", z);
					getConfig().set(cat+".warp."+args[2]+".id", number);
					getConfig().set(cat+".warp."+args[2]+".pitch", pitch);
					getConfig().set(cat+".warp."+args[2]+".yaw", yaw);
					getConfig().set(cat+".warp."+args[2]+".world", p.getWorld().getName());
					sender.sendMessage("Warp "+args[2]+" set as point "+number+" in category "+cat);
					saveConfig();
					return true;
				} else {
					sender.sendMessage("You must:");
					sender.sendMessage("* have permission: rtp.set");
					sender.sendMessage("* Execute this command as a player");
					return true;
				}
			}
			
			/*
			 * RTP Del command
			 * 
			 * Deletes the selected warp, or the whole category with #all
			 * 
			 * Usage:
			 * 
			 * /rtp del <category> <warpName|#all>
			 */
			if (args.length == 3 && args[0].equals("del")){
				if (sender.hasPermission("rtp.del")){
				String cat = args[1];
				if (getConfig().contains(cat+".warp."+args[2])){
					// Setting a path to null removes that warp's whole section.
					getConfig().set(cat+".warp."+args[2], null);
					sender.sendMessage(ChatColor.RED+"Warp ("+args[2]+") deleted from category "+ cat);
					
				} else {
					if (args[2].equals("#all")){
						sender.sendMessage("Deleting category "+args[1]);
						// #all is checked only after no warp literally named "#all" was found, and
						// it removes the whole category section.
						getConfig().set(cat, null);
						sender.sendMessage("Category deleted.");
					} else {
					sender.sendMessage(ChatColor.RED+"No such warp");
					}
					}
					return true;
				} else {
					sender.sendMessage("You must:");
					sender.sendMessage("* Have permission: rtp.del");
					return true;
				}
			}
			// Reached for no arguments or for any arguments that match no subcommand.
			sender.sendMessage("§c----No arguments, use the following commands:----");
			sender.sendMessage("§3/rtp del <warp number> <numbers/1/2/3...>");
			sender.sendMessage("§3/rtp set </rtp set <warp number> <numbers/1/2/3...>");
			sender.sendMessage("§3/rtp <warp number>");
			return true;
		}
		// Returning false for other commands lets Bukkit show that command's usage.
		return false;
	}
}
