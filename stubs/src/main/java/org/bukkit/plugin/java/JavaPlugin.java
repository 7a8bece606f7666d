// Stand-in for the Bukkit API's JavaPlugin: what CommandRunner calls, and init for the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

	private Server mServer;
	private File mConfigFile; //plugins/<name>/config.yml
	private FileConfiguration mConfig;

	//Called by the server before it enables the plugin.
	public void init(Server server, File configFile) {
		mServer = server;
		mConfigFile = configFile;
	}

	public Server getServer() {
		return mServer;
	}

	public FileConfiguration getConfig() {
		if(mConfig == null)
			reloadConfig();
		return mConfig;
	}

	public void reloadConfig() {
		mConfig = new FileConfiguration();
		try
		{
			mConfig.load(mConfigFile);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try
		{
			getConfig().save(mConfigFile);
		}
		catch (IOException e)
		{
			// An IO failure throws here. Bukkit's saveConfig logs it instead.
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		return false;
	}
}
