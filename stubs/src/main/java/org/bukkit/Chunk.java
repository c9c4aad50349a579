// Stand-in for the Bukkit API: a chunk; the stand-in server has no terrain to load.
package org.bukkit;

public class Chunk {
	public boolean load() {
		return true;
	}
}
