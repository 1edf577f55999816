/*
 * Filters player commands against an allowed list read from the plugin config, cancelling any
 * other command and replying with a configured message. Config values are loaded into fields at
 * startup and on reload. The command handler both serves the /cr management subcommands (add,
 * remove, bypass, forcesave, reload, blockall) and enforces the filter. The allowed list is held
 * twice, as the config-backed list and as a map used for lookups, and add and remove edit both
 * before writing the list back under "List". A blockall flag replaces the list check with a
 * blanket block, and players in the bypass map, with the bypass, mod or admin permission, or with
 * op skip either check.
 */
package net.torvilor.commandremover;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Key and value are both the command name without its slash, and only containsKey is used, so
	 * the map acts as a set; lookups are case-sensitive, so "spawn" does not match "/Spawn".
	 */
	public HashMap<String, String> AllowedCommands = new HashMap<String, String>();
	
	/**
	 * Keyed by player name and toggled by /cr bypass; it is held only in memory, is never written
	 * to config and is left untouched by loadData.
	 */
	public HashMap<String, String> BypassPlayer = new HashMap<String, String>();
	
	/**
	 * Stays null until loadData reaches the config reads, which it skips when "enable" is false.
	 */
	public String Prefix = null;
	
	/**
	 * Its "<command>" placeholder is replaced with the first word the player typed, slash
	 * included.
	 */
	public String Message = null;
	
	/**
	 * The same list object read from config; add and remove mutate it and then set it back under
	 * "List" before saving.
	 */
	public List<String> allowedcommandlist = null;
	
	/**
	 * When true, the allowed list is ignored and only bypassing players may run commands.
	 */
	public Boolean blockallcommands = false;
	
	public void onEnable() {
		PluginManager pm = getServer().getPluginManager();
		// Registers this class as its own listener so OnCommand receives command events.
		pm.registerEvents(this, this);

		//config
		saveDefaultConfig();
		// saveDefaultConfig writes the bundled config only when no config file exists, so on a
		// first run loadData reads the defaults.
		loadData();
	}
	
	public void onDisable() {				
		// saveDefaultConfig does not overwrite an existing file; list changes are persisted by the
		// saveConfig calls in the subcommands instead.
		saveDefaultConfig();
	}
	
	/**
	 * Load all the plugins data into memory
	 */
	@SuppressWarnings("unchecked")
	private void loadData() {
		// When "enable" is false the plugin disables itself and returns before any field is
		// filled.
		if (!getConfig().getBoolean("enable")){
			System.out.println("Disabled - Check the config to enable.");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		//Get the list of allowed commands from the config.
		allowedcommandlist = (List<String>) getConfig().getList("List");
		
		//This is a count for debugging
		int CommandsAllowedCount = 0;
		
		//Adds the commands to a hashmap which is read from.
		AllowedCommands.clear();
		// Duplicate entries collapse into one map key but are still counted; a list of [spawn,
		// spawn] prints 2 while the map holds 1.
		for (String command : allowedcommandlist){			
			AllowedCommands.put(command, command);		
			CommandsAllowedCount ++;
		}
		
		//Shows how many commands are allowed.
		System.out.println(CommandsAllowedCount + " commands have been allowed.");
		
		//Get the prefix and the message from the config file
		Prefix = ColorSupport.getColors(getConfig().getString("Prefix"));
		Message = ColorSupport.getColors(getConfig().getString("Message"));
		
		//Get Block all commands true or false
		blockallcommands = getConfig().getBoolean("Blockall");
	}
	
	/**
	 * HIGHEST priority runs this after listeners of lower priority, and ignoreCancelled skips
	 * commands they have already cancelled.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void OnCommand(PlayerCommandPreprocessEvent event) {
				
		// Splits on single spaces, so "/cr add /spawn" gives ["/cr", "add", "/spawn"] with the
		// slash kept on args[0].
		String[] args = event.getMessage().split(" ");
		
		//This will make it easier to add,remove etc from the allowed commands.
		//Aliases: /commandremove /cr cremove commandr
		if (args[0].equalsIgnoreCase("/commandremove") || args[0].equalsIgnoreCase("/cr") || args[0].equalsIgnoreCase("/cremove") || args[0].equalsIgnoreCase("/commandr")) {

			// Holding any one of these permissions, or op, lets the player reach the subcommands;
			// each subcommand then checks its own permission, mod, admin or op.
			if (!event.getPlayer().isOp()
				&& !event.getPlayer().hasPermission("commandremove.add")
				&& !event.getPlayer().hasPermission("commandremove.remove")
				&& !event.getPlayer().hasPermission("commandremove.admin")
				&& !event.getPlayer().hasPermission("commandremove.mod")
				&& !event.getPlayer().hasPermission("commandremove.forcesave")
				&& !event.getPlayer().hasPermission("commandremove.reload")
				&& !event.getPlayer().hasPermission("commandremove.blockall")
				&& !event.getPlayer().hasPermission("commandremove.bypass")) {
	        
				event.getPlayer().sendMessage(Prefix + ChatColor.WHITE + Message.replace("<command>", args[0]));
				event.setCancelled(true);
				return;
			} else {
				
				if (args.length > 1) {
					if (args.length >= 2) {
						
							if (args[1].equalsIgnoreCase("add")) {
								
								if (event.getPlayer().hasPermission("commandremove.add")
									|| event.getPlayer().hasPermission("commandremove.mod")
									|| event.getPlayer().hasPermission("commandremove.admin")
									|| event.getPlayer().isOp()) {
									
									//It needs a command to be addded so we make sure that it posts this.
									if (args.length == 2){
										event.getPlayer().sendMessage(Prefix + ChatColor.RED + "Use: /cr add <Command>");
										return;
									}
									
									// All slashes are stripped, so "/spawn" and "spawn" both
									// become the key "spawn", matching how the filter strips
									// args[0] before its lookup.
									if (!AllowedCommands.containsKey(args[2].replace("/", ""))) {
										// The list and the map are changed together so that saved
										// entries and lookups agree.
										allowedcommandlist.add(args[2].replace("/", ""));
										AllowedCommands.put(args[2].replace("/", ""), args[2].replace("/", ""));
										getConfig().set("List", allowedcommandlist);
										event.getPlayer().sendMessage(Prefix + ChatColor.GREEN + "Command " + args[2] + " added to allowed list of commands.");
										saveConfig();
										event.setCancelled(true);
										return;
									}
									
									event.getPlayer().sendMessage(Prefix + ChatColor.RED + "That command has aready been added to the list of allowed commands.");
									//Return: Needed for the event to stop if the list contains the command.
									event.setCancelled(true);
									return;
								}
								
							} else if (args[1].equalsIgnoreCase("remove")) {
								
								if (event.getPlayer().hasPermission("commandremove.remove")
									|| event.getPlayer().hasPermission("commandremove.mod")
									|| event.getPlayer().hasPermission("commandremove.admin")
									|| event.getPlayer().isOp()) {
									
									//It needs a command to be removed so we make sure that it posts this.
									if (args.length == 2){
										event.getPlayer().sendMessage(Prefix + ChatColor.RED + "Use: /cr remove <Command>");
										return;
									}
									
									if (AllowedCommands.containsKey(args[2].replace("/", ""))) {
										// List.remove(Object) removes only the first matching
										// entry.
										allowedcommandlist.remove(args[2].replace("/", ""));
										AllowedCommands.remove(args[2].replace("/", ""));
										getConfig().set("List", allowedcommandlist);
										event.getPlayer().sendMessage(Prefix +  ChatColor.GREEN + "Command " + args[2] + " removed from allowed list of commands.");
										saveConfig();
										event.setCancelled(true);
										return;
									}
									
									event.getPlayer().sendMessage(Prefix + ChatColor.RED + "That command does not exsit in the list of allowed commands.");
									//Return: Needed for the event to stop if the list does not contain the command.
									event.setCancelled(true);
									return;
								}
								
							} else if(args[1].equalsIgnoreCase("bypass")) {
								
								if (event.getPlayer().hasPermission("commandremove.bypass")
									|| event.getPlayer().hasPermission("commandremove.mod")
									|| event.getPlayer().hasPermission("commandremove.admin")
									|| event.getPlayer().isOp()) {
								
									// Toggles membership by player name: a second /cr bypass
									// removes the entry again.
									if (BypassPlayer.containsKey(event.getPlayer().getName())) {
										BypassPlayer.remove(event.getPlayer().getName());
										event.getPlayer().sendMessage(Prefix + ChatColor.GREEN + "You can no longer bypass commands.");
									} else if (!BypassPlayer.containsKey(event.getPlayer().getName())) {
										BypassPlayer.put(event.getPlayer().getName(), event.getPlayer().getName());
										event.getPlayer().sendMessage(Prefix + ChatColor.GREEN + "You can now bypass all blocked commands.");
									}
								
								}
								
							} else if (args[1].equalsIgnoreCase("forcesave")) {
								
								if (event.getPlayer().hasPermission("commandremove.forcesave")
									|| event.getPlayer().hasPermission("commandremove.mod")
									|| event.getPlayer().hasPermission("commandremove.admin")
									|| event.getPlayer().isOp()) {
								
									// Writes the in-memory list back to config and saves, even
									// without a change.
									getConfig().set("List", allowedcommandlist);
									event.getPlayer().sendMessage(Prefix + ChatColor.GREEN + "Server has forced saved the commands.");
									saveConfig();
									event.setCancelled(true);
								
								}
								
							} else if (args[1].equalsIgnoreCase("reload")) {
								
								if (event.getPlayer().hasPermission("commandremove.reload")
									|| event.getPlayer().hasPermission("commandremove.mod")
									|| event.getPlayer().hasPermission("commandremove.admin")
									|| event.getPlayer().isOp()) {
								
									// reloadConfig re-reads the file from disk, then loadData
									// clears and refills the map; if "enable" is now false, the
									// plugin disables itself before the reply below is sent.
									reloadConfig();
									loadData();
									event.getPlayer().sendMessage(Prefix + ChatColor.GREEN + "All commands have been reloaded from config.");
									saveConfig();
									event.setCancelled(true);				
								}
								
							} else if (args[1].equalsIgnoreCase("blockall")) {
								if (event.getPlayer().hasPermission("commandremove.blockall")
										|| event.getPlayer().hasPermission("commandremove.mod")
										|| event.getPlayer().hasPermission("commandremove.admin")
										|| event.getPlayer().isOp()) {
									
									// The flag changes only in memory; the "Blockall" config value
									// is not updated, so a reload or restart restores the
									// configured value.
									if(!blockallcommands){
										blockallcommands = true;
										event.getPlayer().sendMessage(Prefix + ChatColor.RED + "All commands have been blocked and cant be used.");
										event.setCancelled(true);
										return;
									} else {
										blockallcommands = false;
										event.getPlayer().sendMessage(Prefix + ChatColor.GREEN + "All commands have been unblocked and can now be used.");
										event.setCancelled(true);
										return;
									}
									
								}
								
							}
						
					} else {
						sendHelpMenu(event.getPlayer());
					}
				} else {
					// Shown when /cr is typed with no subcommand.
					sendHelpMenu(event.getPlayer());
				}
			}
		} else {
			
			
			// Under blockall, whether a command is on the allowed list does not matter; only the
			// bypass checks decide.
			if (blockallcommands){
				
				if (!BypassPlayer.containsKey(event.getPlayer().getName())
						&& !event.getPlayer().hasPermission("commandremove.bypass")
						&& !event.getPlayer().hasPermission("commandremove.mod")
						&& !event.getPlayer().hasPermission("commandremove.admin")
						&& !event.getPlayer().isOp()) {
					event.getPlayer().sendMessage(Prefix + ChatColor.WHITE + Message.replace("<command>", args[0]));
					event.setCancelled(true);
					return;
				} else {
					event.setCancelled(false);
				}
				
			} else {
				
				// For "/spawn home", args[0] "/spawn" becomes "spawn" for the lookup, and
				// arguments after the first word are never checked.
				if (!AllowedCommands.containsKey(args[0].replace("/", ""))
						&& !BypassPlayer.containsKey(event.getPlayer().getName())
						&& !event.getPlayer().hasPermission("commandremove.bypass")
						&& !event.getPlayer().hasPermission("commandremove.mod")
						&& !event.getPlayer().hasPermission("commandremove.admin")
						&& !event.getPlayer().isOp()) {
					event.getPlayer().sendMessage(Prefix + ChatColor.WHITE + Message.replace("<command>", args[0]));
					event.setCancelled(true);
					return;
				} else {
					//Makes sure that doesent still cancel the event.
					event.setCancelled(false);
				}
			}
		}
	}
	
	/**
	 * Sent as a single message whose newlines split it across chat lines.
	 */
	public void sendHelpMenu(Player player) {
		player.sendMessage(ChatColor.YELLOW
							+ "\n==================================\n"
							+ ChatColor.WHITE + "/cr add <Command>\n"
							+ ChatColor.WHITE + "/cr remove <Command>\n"
							+ ChatColor.WHITE + "/cr reload\n"
							+ ChatColor.WHITE + "/cr forcesave\n"
							+ ChatColor.WHITE + "/cr bypass\n"
							+ ChatColor.YELLOW + "==================================");
	} 
}
