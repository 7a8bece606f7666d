package dravatra.ntk.CommandRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs console commands on a repeating timer. Each command has an id from 0 to MAX_COMMANDS-1, and
 * the three maps and mIdList must hold the same ids. They are kept on disk as the config keys
 * CommandN, TimeN and ParameterN.
 */
public class CommandRunner extends JavaPlugin implements Listener {
	
	Logger log = Logger.getLogger("Minecraft"); //Create the console logger!
	
	private String mPluginName = "CommandRunner"; //Plugin name
	private String mVersion = "1.0.1";  //Version of this plugin
	/**
	 * Goes up once per timer run, every 20 ticks. A command runs when this count is an exact
	 * multiple of its time.
	 */
	private int mTimeStamp = 0; //Number of seconds from the start of when the plugin was enabled. Roughly.
	private int mPageLength = 6; //How many commands we show per page in listing.
	/**
	 * Listing order is the insertion order: ascending at load, then each new id added at the end.
	 * An id reused from a gap therefore lists last.
	 */
	private ArrayList<Integer> mIdList = new ArrayList<Integer>(); //This list is necessary for listing the commands.
	/**
	 * Loading, saving and scanning only look at ids below this, so config entries with higher
	 * numbers are never loaded.
	 */
	private static final int MAX_COMMANDS = 1000;
	private HashMap<Integer, String> mCommandList = new HashMap<Integer, String>(); //All of the currently running commands.
	private HashMap<Integer, Integer> mTimeList = new HashMap<Integer, Integer>(); //And how often to run the commands.
	private HashMap<Integer, String> mParameterList = new HashMap<Integer, String>(); //And some extra parameters


	// a method for when the plugin gets enabled.
	public void onEnable() {
		
		log.info(mPluginName + " v" + mVersion + " enabled."); //Gives the plugin info on console read-out.
		
		//This runs the anonymous runnable method every second, on the main thread as the commands are.
		getServer().getScheduler().runTaskTimer(this, new Runnable() {
            @Override
            public void run() {
            	mTimeStamp++;	
            	// Resetting to 0 makes 0 % time equal 0, so every command with a nonzero time
            	// fires on that tick.
            	if(mTimeStamp > Integer.MAX_VALUE-2) //Wrap around before the counter overflows.
            		mTimeStamp = 0;
            	runCommands(); //Runs each command whose time has come.
            }
        },
        20L, 20L);
		
		// The timer's first run is 20 ticks away on the same thread, so the maps are filled before
		// it fires.
		reloadConfig(); //Loads the list from the config file.
		for(int i=0; i < MAX_COMMANDS; i++)
		{
			String temp = getConfig().getString("Command" + i); //Variable to make things work.
			if(temp != null) //All of these must align. If the command i is present, the parameters back each command are to be present.
			{
				mCommandList.put(i, temp); //These commands are namely the actual command to be run (whatever it may be)
				// A missing Time key reads as 0, and a time of 0 never runs.
				mTimeList.put(i, getConfig().getInt("Time" + i)); //And how often we need to run them.
				mParameterList.put(i, getConfig().getString("Parameter" + i)); //Plus all the extra parameters that they need
				mIdList.add(i); //Each command has an id, and this list helps to keep track of what id's are taken up. Used for listing.
			}
		}
	}
	
	public void onDisable() {
		// Entries that were removed have already been cleared from config by EraseCommand. With no
		// commands the loop breaks at i=0 and only saves.
		int numCommands = 0;
		for(int i=0; i < MAX_COMMANDS; i++)
		{
			if(mCommandList.containsKey(i))
			{
				getConfig().set("Command" + i, mCommandList.get(i)); //Get the command from the ID (#)
				getConfig().set("Time" + i, mTimeList.get(i)); //Get the waiting time between running commands
				getConfig().set("Parameter" + i, mParameterList.get(i)); //And the parameters of that command.
				numCommands++;
			}
			// Ids can have gaps, so the loop counts found entries instead of stopping at the first
			// missing id.
			if(numCommands >= mCommandList.size()) //If we've iterated through all of the commands, no point on continuing.
				break; //Get outta there!
		}
		saveConfig(); //Writes the config file to disk.
		log.info(mPluginName + " v" + mVersion + " disabled."); //Prints a disabled message.
	}
	
	//Commands:
	//To add a command you simply type: /comrun timeWait Command parameters
	//To remove a command you simply type: /comrun remove <id>
	//To list all the current commands under this plugin just type: /comrun list <pageNumber>
	//For info on version, credits, and list of commands, simply type: /comrun
	//To reload, type /comrun reload
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{		
		// Dispatch by argument count: none shows help; one is list or reload; two is remove, list
		// page, or add or retime; more adds a command with parameters.
		if(cmd.getName().equalsIgnoreCase("comrun")) //Checks to see if the command is something from our arsenal.
		{
			if(args.length < 1) //If it's /comrun alone
			{
				//The simple help message that pops up when just /comrun is typed in.
				sender.sendMessage(ChatColor.BLUE + mPluginName + " v" + mVersion + " Brought to you by " + ChatColor.GOLD + "Larkspur");
				sender.sendMessage(ChatColor.BLUE + "---------------------------------------------------");
				sender.sendMessage(ChatColor.AQUA + "- /comrun " + ChatColor.BLUE + "- Shows this help menu for the " + mPluginName + " plugin.");
				sender.sendMessage(ChatColor.AQUA + "- /comrun # <command name> <parameters> " + ChatColor.BLUE + "- Adds a new command to the running " +
						"commands with a cooldown time.");
				sender.sendMessage(ChatColor.AQUA + "- /comrun # <command name> " + ChatColor.BLUE + "- If the command is already in the list, " +
						"it will just change the cooldown time.");
				sender.sendMessage(ChatColor.AQUA + "- /comrun list " + ChatColor.BLUE + "- Lists the current commands in ComRun.");
				sender.sendMessage(ChatColor.AQUA + "- /comrun list # " + ChatColor.BLUE + "- Lists a different page of commands.");
				sender.sendMessage(ChatColor.AQUA + "- /comrun remove <id num> " + ChatColor.BLUE + "Removes the command with " +
						"this id from the list of running commands.");
				sender.sendMessage(ChatColor.BLUE + "---------------------------------------------------");
				return true;
			}
			else if(args.length == 1)
			{
				if(args[0].equalsIgnoreCase("list"))
				{
					//This lists the first page of the commands with this plugin.
					sender.sendMessage(ChatColor.BLUE + mPluginName + " list");
					sender.sendMessage(ChatColor.BLUE + "---------------------------------------------------");
					for(int i=0; i < mPageLength && i < mIdList.size(); i++)
					{
						int id = mIdList.get(i);
						sender.sendMessage(ChatColor.BLUE + "id: " + ChatColor.AQUA + id + ChatColor.BLUE + " - time: " +
								ChatColor.AQUA + mTimeList.get(id) + ChatColor.BLUE + " - command: " + ChatColor.AQUA + mCommandList.get(id) +
								" "	+ mParameterList.get(id));
					}
					
					sender.sendMessage(ChatColor.BLUE + "---------------------------------------------------");
					// For example, 13 ids at 6 per page give 2.17, rounded up to 3 pages.
					double pageTotal = (double)mIdList.size() / mPageLength; //Calculate the number of pages of commands.
					int page = (int)Math.ceil(pageTotal);
					sender.sendMessage(ChatColor.BLUE + "Page " + ChatColor.AQUA + "1" + ChatColor.BLUE + " of " + page);
					return true;
				}
				
				else if(args[0].equalsIgnoreCase("reload"))
				{
					reloadConfig();
					// Fresh maps are used so ids deleted from the file do not linger. Every add
					// and remove already saves, so nothing added in game is lost.
					mCommandList = new HashMap<Integer, String>(); //All of the currently running commands.
					mTimeList = new HashMap<Integer, Integer>(); //And how often to run the commands.
					mParameterList = new HashMap<Integer, String>(); //And some extra parameters
					mIdList = new ArrayList<Integer>();
					for(int i=0; i < MAX_COMMANDS; i++)
					{
						String temp = getConfig().getString("Command" + i); //Variable to make things work.
						if(temp != null)
						{
							mCommandList.put(i, temp); //If the command i is present, the parameters back each command are to be present.
							mTimeList.put(i, getConfig().getInt("Time" + i));
							mParameterList.put(i, getConfig().getString("Parameter" + i));
							mIdList.add(i);
						}
					}
					sender.sendMessage(ChatColor.BLUE + "Plugin " + mPluginName + " successfully reloaded. I hope.");
					return true;
				}
				
				else
				{
					sender.sendMessage(ChatColor.RED + "ERROR: Bad syntax");
					return false;
				}
			}
			else if(args.length == 2)
			{
				if(args[0].equalsIgnoreCase("remove"))
				{
					int temp = 0;
					try{
						temp = Integer.parseInt(args[1]);
					}
					catch (NumberFormatException e){
						sender.sendMessage(ChatColor.RED + "ERROR: The second value must be a number.");
						sender.sendMessage(ChatColor.RED + "SYNTAX: /comrun remove #");
						return true;
					}
					// Clearing the id from memory and from config frees it for the next add.
					if(mCommandList.containsKey(temp)) //If there is a command that exists with this id.
					{
						for(int i=0; i < mIdList.size(); i++)
						{
							if(mIdList.get(i).equals(temp))
								mIdList.remove(i);
						}
						mCommandList.remove(temp);
						mTimeList.remove(temp);
						mParameterList.remove(temp);
						EraseCommand(temp);
						sender.sendMessage(ChatColor.BLUE + "Command successfully removed.");
						return true;
					}
					else
					{
						sender.sendMessage(ChatColor.RED + "No command exists with that ID number.");
						return true;
					}
				}
				else if(args[0].equalsIgnoreCase("list"))
				{
					int temp = 0;
					try{
						temp = Integer.parseInt(args[1]);
					}
					catch (NumberFormatException e){
						sender.sendMessage(ChatColor.RED + "ERROR: The second value must be a number.");
						sender.sendMessage(ChatColor.RED + "SYNTAX: /comrun list #");
						return true;
					}
					temp--; //Pages are numbered from 1 for the user, but from 0 here.
					
					// Page 0 or below prints nothing. A page past the end prints only the frame.
					if(temp < 0)//If the inputted number is too low.
					{
						return true;
					}
					sender.sendMessage(ChatColor.BLUE + mPluginName + " list");
					sender.sendMessage(ChatColor.BLUE + "---------------------------------------------------");
					// Page 2 (temp 1) shows list positions 6 to 11.
					for(int i=mPageLength*temp; i < mPageLength*(temp) + mPageLength && i < mIdList.size(); i++)
					{
						int id = mIdList.get(i);
						sender.sendMessage(ChatColor.BLUE + "id: " + ChatColor.AQUA + id + ChatColor.BLUE + " - time: " +
								ChatColor.AQUA + mTimeList.get(id) + ChatColor.BLUE + " - command: " + ChatColor.AQUA + mCommandList.get(id) +
								" "	+ mParameterList.get(id));
					}
					
					sender.sendMessage(ChatColor.BLUE + "---------------------------------------------------");
					double pageTotal = (double)mIdList.size() / mPageLength;
					int page = (int)Math.ceil(pageTotal);
					sender.sendMessage(ChatColor.BLUE + "Page " + ChatColor.AQUA + (temp+1) + ChatColor.BLUE + " of " + page);
					return true;
				}
				else //This adds in the new command after the size thing is checked out.
				{
					// Takes the lowest free id; with ids 0, 1 and 3 in use, the new command gets
					// 2.
					int i;
					for(i=0; i < MAX_COMMANDS; i++)
					{	
						if(!mCommandList.containsKey(i)) //Stops at the first free id.
							break;
					}
					if(i >= MAX_COMMANDS) //The maximum size has been reached.
					{
						sender.sendMessage(ChatColor.RED + "There are too many commands in the list. Tell Larkspur.");
						return true;
					}
					
					int temp = 0;
					try{
						temp = Integer.parseInt(args[0]);
					}
					catch (NumberFormatException e){
						sender.sendMessage(ChatColor.RED + "ERROR: The first value must be a number.");
						sender.sendMessage(ChatColor.RED + "SYNTAX: /comrun # <command name>");
						return true;
					}
					// The name is compared case-sensitively. On a match only the time changes, the
					// parameters are kept, and no message is sent.
					for(int id : mCommandList.keySet())
					{
						if(mCommandList.get(id).equals(args[1])) //If the command is already in the list, just change its cooldown.
						{
							mTimeList.put(id, temp);
							getConfig().set("Time"+id, temp);
							saveConfig();
							return true;
						}
					}
					
					mCommandList.put(i, args[1]);
					mTimeList.put(i, temp);
					// With empty parameters, the dispatched line ends in a single space.
					mParameterList.put(i, "");
					mIdList.add(i);
					
					getConfig().set("Command"+i,mCommandList.get(i)); //Save these to config
					getConfig().set("Time"+i, mTimeList.get(i));
					getConfig().set("Parameter"+i, mParameterList.get(i));
					saveConfig();				
					return true;	
				}
			}
			else if(args.length > 2)
			{
				int i;
				for(i=0; i < MAX_COMMANDS; i++)
				{	
					if(!mCommandList.containsKey(i)) //Stops at the first free id.
						break;
				}
				if(i >= MAX_COMMANDS) //The maximum size has been reached.
				{
					sender.sendMessage(ChatColor.RED + "There are too many commands in the list. Tell Larkspur.");
					return true;
				}
				
				int temp = 0;
				String parameters = "";
				try{
					temp = Integer.parseInt(args[0]);
					for(int j=2; j < args.length; j++)
					{
						// Each word gets a trailing space. For example, "/comrun 30 say hello
						// world" stores command "say", parameters "hello world " and time 30.
						parameters += args[j] + " ";
					}
				}
				catch (NumberFormatException e){
					sender.sendMessage(ChatColor.RED + "ERROR: The first value must be a number.");
					sender.sendMessage(ChatColor.RED + "SYNTAX: /comrun # <command name>");
					return true;
				}
				
				// This path does not check for an existing command of the same name, so one
				// command can hold several ids.
				mCommandList.put(i, args[1]);
				mTimeList.put(i, temp);
				mParameterList.put(i, parameters);
				mIdList.add(i);
				getConfig().set("Command"+i,mCommandList.get(i)); //Save these to config
				getConfig().set("Time"+i, mTimeList.get(i));
				getConfig().set("Parameter"+i, mParameterList.get(i));
				saveConfig();
				sender.sendMessage(ChatColor.BLUE + "Command successfully added with the ID: " + i);
				return true;	
			}
		}//EO Comrun main command
		return false;
	}	
	
	public void runCommands() //This function checks to see if it's time to run a command.
	{	
		int numCommands = 0;
		for(int i=0; i < MAX_COMMANDS; i++)
		{
			if(mCommandList.containsKey(i))
			{
				// A time of 5 runs at seconds 5, 10, 15 and so on.
				if(mTimeList.get(i) != 0 && mTimeStamp%(mTimeList.get(i)) == 0) //If there is a command that the current timestamp goes evenly into.
				{													//(Where modulo zero is true; a time of zero never runs)
					// Runs as the console sender, so no player's permissions apply. The line is
					// the name, a space, then the parameters.
					getServer().dispatchCommand(getServer().getConsoleSender(), mCommandList.get(i) + " " + mParameterList.get(i)); //It runs the hashmap command.
				}
				numCommands++;
				// Stops once every stored id has been checked.
				if(numCommands >= mCommandList.size())
					break;
			}
		}

	}
	
	/**
	 * Setting a path to null deletes the key from the config.
	 */
	public void EraseCommand(int i)
	{
		getConfig().set("Command"+ i, null);
		getConfig().set("Time" + i, null);
		getConfig().set("Parameter" + i, null);
		saveConfig(); //Writes the removal to disk, as the adding does.
	}
	
}
