// Stand-in for a Minecraft server running Bukkit: it loads the plugin that plugin.yml names,
// hands it the commands that plugin.yml lists, answers say, and reads commands from the console.
// Its lock stands for the main thread: start, stop, commands and timers run one at a time.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private File mFolder; //The folder that holds plugins/
	private BukkitScheduler mScheduler = new BukkitScheduler();
	private Map<String, String> mUsages = new HashMap<String, String>(); //The plugin's commands and their usage.
	private JavaPlugin mPlugin;
	//The console prints each message without its colour codes.
	private CommandSender mConsole = message -> System.out.println(message.replaceAll("\u00a7.", ""));

	public Server(File folder) {
		mFolder = folder;
	}

	//Makes the plugin from plugin.yml and enables it.
	@SuppressWarnings("unchecked")
	public synchronized void start() throws Exception {
		Map<String, Object> description;
		try(InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml"))
		{
			description = new Yaml().load(in);
		}
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>)description.get("commands");
		for(Map.Entry<String, Map<String, Object>> command : commands.entrySet())
		{
			// Aliases in plugin.yml are ignored here, unlike Bukkit.
			mUsages.put(command.getKey().toLowerCase(), String.valueOf(command.getValue().get("usage")));
		}
		mPlugin = (JavaPlugin)Class.forName((String)description.get("main")).getDeclaredConstructor().newInstance();
		mPlugin.init(this, new File(mFolder, "plugins/" + description.get("name") + "/config.yml"));
		mPlugin.onEnable();
	}

	public synchronized void stop() {
		mScheduler.cancelTasks();
		mPlugin.onDisable();
	}

	public BukkitScheduler getScheduler() {
		return mScheduler;
	}

	public CommandSender getConsoleSender() {
		return mConsole;
	}

	public synchronized boolean dispatchCommand(CommandSender sender, String commandLine) {
		// Runs of spaces count as one here. Bukkit splits on each single space, giving empty
		// arguments.
		String[] words = commandLine.trim().split("\\s+");
		String label = words[0];
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		String usage = mUsages.get(label.toLowerCase());
		if(usage != null) //One of the plugin's commands.
		{
			if(!mPlugin.onCommand(sender, new Command(label.toLowerCase()), label, args))
				sender.sendMessage(usage.replace("<command>", label));
			return true;
		}
		if(label.equalsIgnoreCase("say"))
		{
			System.out.println("[Server] " + String.join(" ", args));
			return true;
		}
		sender.sendMessage("Unknown command: " + label);
		return false;
	}

	//Runs the server on the folder given (else the current one) until stop or the end of input.
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "."));
		server.start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = console.readLine()) != null)
		{
			line = line.trim();
			if(line.startsWith("/"))
				line = line.substring(1);
			if(line.equals("stop"))
				break;
			if(!line.isEmpty())
				server.dispatchCommand(server.getConsoleSender(), line);
		}
		server.stop();
	}
}
