/*
 * Drives the plug-in through the stub server and checks what each command printed to standard
 * output. Each test loads the plug-in into a temporary plugins folder and joins an op, Steve, and
 * a non-op, Alex. It then dispatches /rtp lines and compares the captured text. setUp sends
 * System.out into a buffer, run empties it before each line so an assertion sees only that line's
 * output, and tearDown puts the real stream back.
 */
package me.garbenix.kpvp.hbrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Kept before setUp redirects System.out, so tearDown can restore it.
	 */
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private JavaPlugin plugin;
	private Player steve;
	private Player alex;

	@Before
	public void setUp() throws Exception {
		System.setOut(new PrintStream(out, true));
		plugin = Bukkit.load(folder.getRoot());
		// In the stub an op holds every permission and a non-op holds none, which the permissions
		// test depends on.
		steve = Bukkit.join("Steve", true, "world", 10, 64, 20, 90, 10);
		alex = Bukkit.join("Alex", false, "world", 0, 70, 0, 0, 0);
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
	}

	// What the sender's line printed
	private String run(CommandSender sender, String line) {
		out.reset();
		Bukkit.dispatch(sender, line);
		return out.toString();
	}

	// Warp a where Steve joined, then b where he moves
	private String setTwo() {
		String printed = run(steve, "rtp set arena a");
		// Joining again under the same name replaces the stub's player entry, which is how Steve
		// moves; the new object must be the sender so the new location is read.
		steve = Bukkit.join("Steve", true, "world", -30, 80, 5, 180, 0);
		return printed + run(steve, "rtp set arena b");
	}

	// Onto warp a or b, at eye height less drop
	private void assertTeleported(String printed, String name, double drop) {
		String to = name + " teleported to world ";
		// Warps are stored at eye height, so warp a sits at 64 + 1.62 = 65.62 and a drop of 1.62
		// lands back at the feet; either warp is accepted because the test does not fix which one
		// is picked.
		assertTrue(printed, printed.equals(to + "10.0 " + (64 + 1.62 - drop) + " 20.0 90.0 10.0\n")
				|| printed.equals(to + "-30.0 " + (80 + 1.62 - drop) + " 5.0 180.0 0.0\n"));
	}

	@Test
	public void setAndList() throws Exception {
		assertEquals("[Steve] Warp a set as point 1 in category arena\n[Steve] Warp b set as point 2 in category arena\n", setTwo());
		assertEquals("[Steve] [a, b]\n", run(steve, "rtp list arena"));
		assertEquals("[Steve] [arena]\n", run(steve, "rtp list #cat"));
		assertEquals("[Steve] No warps defined for cateory maze\n", run(steve, "rtp list maze"));
		String yml = Files.readString(folder.getRoot().toPath().resolve("RTP/config.yml"));
		// The warp is nested under its category, and y is Steve's eye height, 64 + 1.62.
		assertTrue(yml, yml.contains("a:\n      x: 10.0\n      y: 65.62\n"));
	}

	@Test
	public void teleport() {
		run(steve, "rtp set arena a");
		// One warp is not enough to teleport; the category needs at least two.
		assertEquals("[Steve] Insufficient number of warps (need at least 2 in this category)\n", run(steve, "rtp arena"));
		steve = Bukkit.join("Steve", true, "world", -30, 80, 5, 180, 0);
		run(steve, "rtp set arena b");
		assertTeleported(run(steve, "rtp arena"), "Steve", 0);
		// The console cannot be teleported and gets the usage text, printed without a name prefix.
		assertTrue(run(Bukkit.CONSOLE, "rtp arena").startsWith("You must:"));
	}

	@Test
	public void indirect() {
		setTwo();
		assertTeleported(run(Bukkit.CONSOLE, "rtp indirect arena Alex"), "Alex", 0);
		assertEquals("Unknown player.\n", run(Bukkit.CONSOLE, "rtp indirect arena Nobody"));
		assertEquals("No warps for this category, yet\n", run(Bukkit.CONSOLE, "rtp indirect maze Alex"));
	}

	@Test
	public void jump() {
		setTwo();
		// Steve's nojump also changes Alex's indirect teleport, so the setting is not kept per
		// player.
		run(steve, "rtp nojump");
		assertTeleported(run(steve, "rtp arena"), "Steve", 1.62);
		assertTeleported(run(Bukkit.CONSOLE, "rtp indirect arena Alex"), "Alex", 1.62);
		run(steve, "rtp jump");
		assertTeleported(run(steve, "rtp arena"), "Steve", 0);
	}

	@Test
	public void del() {
		setTwo();
		assertEquals("[Steve] §cWarp (a) deleted from category arena\n", run(steve, "rtp del arena a"));
		assertEquals("[Steve] [b]\n", run(steve, "rtp list arena"));
		assertEquals("[Steve] §cNo such warp\n", run(steve, "rtp del arena z"));
		// #all removes the whole category, so none are left to list.
		run(steve, "rtp del arena #all");
		assertEquals("[Steve] No categories defined.\n", run(steve, "rtp list #cat"));
	}

	@Test
	public void permissions() {
		setTwo();
		for (String line : new String[] {"rtp arena", "rtp indirect arena Steve", "rtp set arena c", "rtp list arena", "rtp del arena a", "rtp nojump"})
			assertTrue(line, run(alex, line).startsWith("[Alex] You must:"));
		// The refused set and del commands left Steve's warps unchanged.
		assertEquals("[Steve] [a, b]\n", run(steve, "rtp list arena"));
		assertTeleported(run(steve, "rtp arena"), "Steve", 0);
	}

	@Test
	public void usage() {
		assertTrue(run(Bukkit.CONSOLE, "rtp").startsWith("§c----No arguments, use the following commands:----\n§3/rtp del"));
		assertTrue(run(steve, "rtp maze").startsWith("[Steve] §c----No arguments"));
	}

	@Test
	public void restart() throws Exception {
		setTwo();
		run(steve, "rtp del arena a");
		// A fresh load creates a new plug-in instance, which reads the saved config.yml, so the
		// deletion must have been written to disk.
		plugin.onDisable();
		Bukkit.load(folder.getRoot());
		assertEquals("[Steve] [b]\n", run(steve, "rtp list arena"));
	}
}
