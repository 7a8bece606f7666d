/*
 * Tests the CommandRunner plugin's /comrun command end to end: before each test a fresh server is
 * started on an empty temporary folder, and commands are typed as a sender whose replies are
 * collected. The tests check the replies, the config.yml the plugin writes, and what the server's
 * say command prints to standard output. Each test ends with stop, which calls the plugin's
 * onDisable. restart is the same stop and start, so a test can check what survives a disable and
 * enable.
 */
package dravatra.ntk.CommandRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//Each test runs the plugin on the stand-in server, as an admin typing at its console would.
public class CommandRunnerTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	private Server mServer;
	private List<String> mReplies = new ArrayList<String>();
	/**
	 * Replies from the plugin are added to mReplies, which type clears first so that it returns
	 * only one command's output.
	 */
	private CommandSender mSender = mReplies::add;

	@Before
	public void start() throws Exception {
		// Each test has its own folder, so config.yml is absent until the plugin or the test
		// writes it.
		mServer = new Server(mFolder.getRoot());
		mServer.start();
	}

	@After
	public void stop() {
		mServer.stop();
	}

	private void restart() throws Exception {
		stop();
		start();
	}

	//Types a command and gives the replies without colour codes.
	private String type(String commandLine) {
		mReplies.clear();
		mServer.dispatchCommand(mSender, commandLine);
		return String.join("\n", mReplies).replaceAll("\u00a7.", "");
	}

	private File config() {
		// The same path the server passes to the plugin, with CommandRunner as the plugin's name.
		return new File(mFolder.getRoot(), "plugins/CommandRunner/config.yml");
	}

	@Test
	public void helpMenu() {
		String help = type("comrun");
		assertTrue(help.startsWith("CommandRunner v1.0.1"));
		assertTrue(help.contains("/comrun remove <id num>"));
	}

	@Test
	public void addWithParameters() throws Exception {
		assertEquals("Command successfully added with the ID: 0", type("comrun 5 say hello world"));
		String saved = Files.readString(config().toPath());
		// The saved parameter ends in a space, so YAML quotes it.
		assertTrue(saved.contains("Command0: say") && saved.contains("Time0: 5") && saved.contains("Parameter0: 'hello world '"));
		assertTrue(type("comrun x say hi").startsWith("ERROR: The first value must be a number."));
	}

	@Test
	public void addWithoutParametersChangesCooldown() throws Exception {
		type("comrun 30 save-all");
		type("comrun 45 save-all");
		String list = type("comrun list");
		// Splitting with -1 keeps empty ends, so the number of pieces minus one counts the
		// matches: a single save-all means the second add changed the time instead of adding a
		// second entry.
		assertEquals(1, list.split("save-all", -1).length - 1);
		assertTrue(list.contains("id: 0 - time: 45 - command: save-all"));
		assertTrue(Files.readString(config().toPath()).contains("Time0: 45"));
	}

	@Test
	public void listInPages() {
		for(int i=0; i < 7; i++)
			type("comrun 5 say c" + i);
		String first = type("comrun list");
		// Seven commands at six a page leave id 6 alone on page 2.
		assertEquals(6, first.split("id: ", -1).length - 1);
		assertTrue(first.endsWith("Page 1 of 2"));
		String second = type("comrun list 2");
		assertTrue(second.contains("id: 6 - time: 5 - command: say c6"));
		assertTrue(second.endsWith("Page 2 of 2"));
		assertTrue(type("comrun list x").startsWith("ERROR: The second value must be a number."));
	}

	@Test
	public void remove() throws Exception {
		type("comrun 5 say a");
		type("comrun 5 say b");
		assertEquals("Command successfully removed.", type("comrun remove 0"));
		assertFalse(type("comrun list").contains("say a"));
		assertEquals("No command exists with that ID number.", type("comrun remove 0"));
		type("comrun reload"); //The file on disk no longer holds it.
		assertFalse(type("comrun list").contains("say a"));
		assertEquals("ERROR: The second value must be a number.\nSYNTAX: /comrun remove #", type("comrun remove x"));
		// The config is checked after a disable: id 1 keeps its number once id 0 is gone.
		restart();
		String saved = Files.readString(config().toPath());
		assertFalse(saved.contains("Command0"));
		assertTrue(saved.contains("Command1: say"));
	}

	@Test
	public void reload() throws Exception {
		config().getParentFile().mkdirs();
		// Id 3 shows that ids are read from the keys in the file, not counted from zero.
		Files.writeString(config().toPath(), "Command3: say\nTime3: 9\nParameter3: from disk\n");
		assertTrue(type("comrun reload").contains("successfully reloaded"));
		assertTrue(type("comrun list").contains("id: 3 - time: 9 - command: say from disk"));
	}

	@Test
	public void savedOnDisableLoadedOnEnable() throws Exception {
		type("comrun 7 say kept");
		Files.writeString(config().toPath(), ""); //Only the save on disable can bring it back.
		restart();
		assertTrue(type("comrun list").contains("id: 0 - time: 7 - command: say kept"));
	}

	@Test
	public void runsCommandsOnTime() throws Exception {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The say command prints to System.out, so the output is captured here.
		System.setOut(new PrintStream(console, true));
		try
		{
			type("comrun 0 say zero"); //A time of zero must not stop the commands after it.
			synchronized(mServer) //While the server's main thread is busy, no command runs.
			{
				type("comrun 1 say tick");
				// A timer needs the server's lock to run, so nothing may be printed while this
				// thread holds it, even after 1.5 seconds.
				Thread.sleep(1500);
				assertFalse(console.toString().contains("[Server] tick"));
			}
			// Once the lock is released, the loop polls every 100 ms, for up to 5 seconds.
			for(int i=0; i < 50 && !console.toString().contains("[Server] tick"); i++)
				Thread.sleep(100);
		}
		finally
		{
			// Restored in finally, so a failed assertion still gives later tests the real output.
			System.setOut(out);
		}
		assertTrue(console.toString().contains("[Server] tick"));
	}

	@Test
	public void badSyntax() {
		assertEquals("ERROR: Bad syntax\n/comrun [# <command name> <parameters> | list # | remove <id num> | reload]", type("comrun foo"));
	}
}
