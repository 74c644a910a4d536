// Stand-in for Bukkit's Command: a command that a sender runs with a label and arguments.
package org.bukkit.command;

public abstract class Command {

	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
