/*
 * Drives the plugin in target/classes through the stub server with scripted lines and checks what
 * it prints and saves. Before each test a new Server loads the plugin into a fresh temporary
 * plugins folder, and System.out is captured so that run and ticks return only their own output.
 * Lines such as "join Ana" or "Ana: /register pw pw" act for players, ticks advances the
 * scheduler, and file reads saved YAML back from plugins/Security.
 */
package me.BelvaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	/**
	 * JUnit gives each test a new empty folder, so saved passwords and registrations never carry
	 * over.
	 */
	@TempDir
	File plugins;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		// These static collections outlive each Server in the same JVM, so they are cleared before
		// the plugin is loaded again.
		Main.vailogar.clear();
		Main.logou.clear();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// The constructor makes this the server that Bukkit.getPlayer returns, which
		// Player.sendMessage relies on.
		server = new Server();
		// target/classes is opened like a jar, and its plugin.yml names the main class and the
		// data folder.
		server.load(new File("target/classes"), plugins);
	}

	String run(String... lines) throws Exception {
		// Resetting first leaves only what these lines print.
		out.reset();
		for (String line : lines) server.handle(line);
		return out.toString("UTF-8");
	}

	String ticks(int count) throws Exception {
		out.reset();
		while (count-- > 0) server.getScheduler().tick();
		return out.toString("UTF-8");
	}

	YamlConfiguration file(String name) {
		// This reads from disk, so it sees only what the plugin has saved, and a missing file or
		// key reads as empty or 0.
		return YamlConfiguration.loadConfiguration(new File(plugins, "Security/" + name));
	}

	@Test
	void enableWritesConfig() {
		assertEquals(60, file("config.yml").getInt("Login_Register_Time"));
	}

	@Test
	void remindsEvery30Ticks() throws Exception {
		run("join Ana");
		String reminder = "[Ana] §ePlease register: /register <password> <password>\n";
		// The reminders must fall on the 1st and 31st ticks, and none may come through the 60th,
		// which fixes the period at 30.
		assertEquals(reminder + reminder, ticks(31));
		assertEquals("", ticks(29));
		run("Ana: /register pw pw", "quit Ana", "join Ana");
		assertTrue(ticks(30).contains("[Ana] §ePlease log in"));
	}

	@Test
	void kicksWhoDoesNotLogIn() throws Exception {
		run("join Ana", "join Bob", "Bob: /register pw pw");
		// At 20 ticks a second, 1200 ticks are the 60 seconds in Login_Register_Time; Bob
		// registered, so only Ana is kicked.
		assertFalse(ticks(1199).contains("kicked"));
		assertEquals("Ana was kicked: §cYou took too long to log in.\nAna left the game\n", ticks(1));
		assertTrue(Main.vailogar.isEmpty());
	}

	@Test
	void greetsExampleDev() throws Exception {
		assertTrue(run("join ExampleDev").contains("[ExampleDev] §2Esse server ultiliza o seu plugin(BelvaFen)!"));
		assertFalse(ticks(99).contains("Esse server"));
		// Splitting on the greeting gives four pieces, so tick 100 prints it three times.
		assertEquals(4, ticks(1).split("Esse server").length);
	}

	@Test
	void locksUntilLogin() throws Exception {
		run("join Ana");
		String[] tries = { "move Ana", "break Ana", "place Ana", "Ana: hi", "Ana: /ls" };
		// While locked, chat and /ls print nothing at all.
		assertEquals("move Ana: cancelled\nbreak Ana: cancelled\nplace Ana: cancelled\n", run(tries));
		run("Ana: /register pw pw");
		// Once registered, chat is echoed to every online player, and /ls reaches the plugin,
		// which refuses Ana because she is not op.
		assertEquals("move Ana: done\nbreak Ana: done\nplace Ana: done\n[Ana] <Ana> hi\n[Ana] §4Você não tem permisão!\n", run(tries));
	}

	@Test
	void register() throws Exception {
		run("join Ana");
		// The three bad tries print a single line between them, and none of them registers Ana,
		// since the next /register still succeeds.
		assertEquals("[Ana] §cThe passwords do not match.\n", run("Ana: /register pw px", "Ana: /register 0 0", "Ana: /register pw"));
		assertEquals("[Ana] §aRegistered successfully.\nmove Ana: done\n", run("Ana: /register pw pw", "move Ana"));
		assertEquals("pw", file("Senhas.yml").getString("Ana"));
		assertEquals("[Ana]", file("config.yml").getStringList("registrados").toString());
		assertTrue(run("Ana: /register pw pw").contains("already registered"));
	}

	@Test
	void loginAfterRejoin() throws Exception {
		run("join Ana", "Ana: /register pw pw", "quit Ana", "join Ana");
		assertEquals("[Ana] §cWrong password.\nmove Ana: cancelled\n", run("Ana: /login px", "move Ana"));
		assertEquals("[Ana] §aLogged in successfully.\nmove Ana: done\n", run("Ana: /login pw", "move Ana"));
		assertTrue(run("Ana: /login pw").contains("already logged in"));
	}

	@Test
	void unregister() throws Exception {
		run("join Ana", "Ana: /register pw pw");
		assertEquals("[Ana] §cWrong password.\nmove Ana: done\n", run("Ana: /unregister px", "move Ana"));
		// The right password unregisters Ana silently and locks her again, and the /login that
		// follows prints nothing.
		assertEquals("move Ana: cancelled\n", run("Ana: /unregister pw", "Ana: /login 0", "move Ana"));
		assertEquals("[]", file("config.yml").getStringList("registrados").toString());
		assertTrue(run("Ana: /register new new").contains("Registered"));
	}

	@Test
	void ls() throws Exception {
		run("join Ana", "join Bob", "Ana: /register pw pw", "Bob: /register px px");
		assertTrue(run("op Ana", "Ana: /ls").contains("/ls unregister <player>"));
		// Cid never joined, so his name is invalid.
		assertEquals("[Ana] §cUse: /ls getpassword <player>\n[Ana] §cInvalid player\n[Ana] §2Password:§4 px\n",
				run("Ana: /ls getpassword", "Ana: /ls getpassword Cid", "Ana: /ls getpassword Bob"));
		// Unregistering Bob prints nothing to Ana but locks Bob.
		assertEquals("[Ana] §cUse: /ls unregister <player>\n[Ana] §cInvalid player\nmove Bob: cancelled\n",
				run("Ana: /ls unregister", "Ana: /ls unregister Cid", "Ana: /ls unregister Bob", "move Bob"));
		assertEquals("[Ana]", file("config.yml").getStringList("registrados").toString());
	}
}
