// Stand-in for the Bukkit API's Command: only its name.
package org.bukkit.command;

public class Command {

	private String mName;

	public Command(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
