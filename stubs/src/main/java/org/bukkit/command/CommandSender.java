// Stand-in for the Bukkit API's CommandSender: whoever typed a command and gets the replies.
package org.bukkit.command;

public interface CommandSender {

	public void sendMessage(String message);
}
