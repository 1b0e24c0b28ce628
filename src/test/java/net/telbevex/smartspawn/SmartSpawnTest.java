/*
 * Drives the plug-in end to end through the stub Server: each test types command lines as players
 * or the console, advances the scheduler tick by tick, and checks the captured text and the saved
 * config.yml. Before every test a fresh Server is built on a new temporary folder, which loads and
 * enables the plug-in. Al is then made an operator and moved to a fixed spot, so that /setspawn
 * records known coordinates.
 */
package net.telbevex.smartspawn;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

public class SmartSpawnTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@Before
	public void start() throws Exception {
		server = new Server(folder.getRoot(), new PrintStream(out, true));
		// Al is the only operator; the position 1.5 64 -3 with yaw 90 and pitch 45 is what later
		// spawn teleports must print.
		type("op Al", "tp Al 1.5 64 -3 90 45");
	}

	String type(String... lines) {
		// Clearing the buffer first makes the result only what these lines printed, not earlier
		// setup.
		out.reset();
		for (String line : lines) server.handle(line);
		return out.toString();
	}

	/**
	 * At 20 ticks a second in the stub scheduler, a 2-second warmup is 40 ticks and a 3-second
	 * cooldown is 60.
	 */
	String tick(int ticks) {
		out.reset();
		for (int i = 0; i < ticks; i++) server.scheduler.tick();
		return out.toString();
	}

	Map<String, Object> config() throws Exception {
		return new Yaml().load(new FileInputStream(folder.getRoot() + "/plugins/SmartSpawn/config.yml"));
	}

	@Test
	public void enableAddsPermissionsAndDefaultsDisableRemoves() throws Exception {
		assertEquals(Set.of("smartspawn.setspawn", "smartspawn.smartspawn", "smartspawn.warmup", "smartspawn.cooldown"), server.permissions);
		assertEquals(Map.of("warmup", 0, "cooldown", 0), config());
		type("stop");
		assertEquals(Set.of(), server.permissions);
	}

	@Test
	public void setspawnIsForOperatorPlayers() {
		assertTrue(type("Al /setspawn").contains("Spawn has been set"));
		assertTrue(type("Bo /setspawn").contains("You don't have permission"));
		assertTrue(type("/setspawn").contains("only use that command if you are a player"));
	}

	@Test
	public void spawnTakesPlayersToTheSetSpawn() {
		assertTrue(type("Bo /spawn").contains("not in a valid world"));
		type("Al /setspawn");
		assertEquals("[Bo teleported to world 1.5 64.0 -3.0 90.0 45.0]\n".repeat(2), type("Bo /spawn", "Bo /spawn"));
	}

	@Test
	public void spawnWaitsForTheWarmup() {
		type("Al /setspawn", "Al /ss warmup 2");
		assertTrue(type("Bo /spawn", "Bo /spawn").endsWith("in 2 seconds.\n[to Bo] Don't spam, your teleport is already counting down.\n"));
		// One tick short of 40, so no teleport may have happened yet.
		assertEquals("", tick(39));
		assertTrue(tick(1).startsWith("[Bo teleported"));
	}

	@Test
	public void spawnHoldsTheCooldown() {
		type("Al /setspawn", "Al /ss cooldown 3", "Bo /spawn");
		assertTrue(type("Bo /spawn").contains("You can't teleport to spawn again, yet"));
		tick(59);
		// Cy's first /spawn succeeds and starts Cy's own cooldown, which is why Cy is still
		// refused once Bo's has ended.
		assertTrue(type("Cy /spawn", "Bo /spawn").contains("again, yet"));
		tick(1);
		assertTrue(type("Bo /spawn").startsWith("[Bo teleported"));
		assertTrue(type("Cy /spawn").contains("again, yet"));
	}

	@Test
	public void ssShowsHelpToOperators() {
		String header = "SmartSpawn v1.0 | by Quillmoor\n============================================\n";
		String help = type("Al /ss");
		assertTrue(help.startsWith("[to Al] " + header) && help.contains("/spawn - Takes you to the spawn."));
		assertEquals(help, type("Al /smartspawn help"));
		assertEquals("[to Bo] " + header + "[to Bo] You don't have permission to use this command.\n", type("Bo /ss"));
		assertEquals("[to CONSOLE] " + header, type("/ss"));
	}

	@Test
	public void ssShowsAndSetsWarmupAndCooldown() throws Exception {
		assertTrue(type("Al /ss cooldown").contains("The current cooldown is 0 seconds."));
		assertTrue(type("Al /ss cooldown 5", "Al /ss warmup 3").contains("Warmup time has been set to 3 seconds"));
		assertEquals(Map.of("warmup", 3, "cooldown", 5), config());
		assertTrue(type("Al /ss warmup x").contains("x is not a number."));
		start();
		assertTrue(type("Al /ss warmup").contains("The current warmup is 3 seconds."));
	}
}
