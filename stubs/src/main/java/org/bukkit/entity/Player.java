// Stand-in for the Bukkit API: an online player, who prints what is sent to it and where it goes.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final boolean op;
	private Location location;

	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	// A standing player's
	public double getEyeHeight() {
		return 1.62;
	}

	public Location getEyeLocation() {
		Location l = location;
		return new Location(l.getWorld(), l.getX(), l.getY() + getEyeHeight(), l.getZ(), l.getYaw(), l.getPitch());
	}

	/**
	 * Always true here; Bukkit's returns false when the teleport event is cancelled.
	 */
	public boolean teleport(Location l) {
		location = l;
		System.out.println(name + " teleported to " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " " + l.getYaw() + " " + l.getPitch());
		return true;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	// Undeclared permissions are an op's
	@Override
	public boolean hasPermission(String permission) {
		return op;
	}
}
