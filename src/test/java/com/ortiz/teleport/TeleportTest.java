/*
 * Drives the stub server's main loop with scripted input lines and compares the printed transcript
 * for the plugin's teleport-request commands. The run method puts two join lines before each
 * script: alice with no permissions, and bob with teleport.tpaccept and teleport.tpreject. It
 * captures System.out while main reads lines until the input ends.
 */
package com.ortiz.teleport;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Server;
import org.junit.Test;

public class TeleportTest {

	static final String SENT = "[alice] Request sent to bob.\n[bob] alice asks to teleport to you. /tpreject or /tpaccept\n";

	static String run(String lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(("join alice 0 64 0\njoin bob 1 2 3 teleport.tpaccept teleport.tpreject\n" + lines).getBytes()));
		System.setOut(new PrintStream(printed));
		try {
			Server.main(null);
		} finally {
			// Restoring the stream in finally keeps a failing run from swallowing the output of
			// later runs.
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void tpaskSendsTheRequestWithTheHintsAllowed() throws Exception {
		// Alice holds neither permission, so the expected line to her leaves both hints blank.
		assertEquals(SENT + "[bob] Request sent to alice.\n[alice] bob asks to teleport to you.  or \n", run("alice /tpask bob\nbob /tpask alice\n"));
	}

	@Test
	public void tpacceptMovesTheAskerAndTellsBoth() throws Exception {
		assertEquals(SENT + "alice is now at 1 2 3\n[alice] Teleported to bob.\n[bob] alice was teleported to you.\n", run("alice /tpask bob\nbob /tpaccept\n"));
	}

	@Test
	public void tprejectTellsBoth() throws Exception {
		assertEquals(SENT + "[alice] Your request was rejected.\n[bob] Request rejected.\n", run("alice /tpask bob\nbob /tpreject\n"));
	}

	@Test
	public void anUnansweredRequestExpires() throws Exception {
		// An empty run only lets onEnable write the default config.yml, so the file exists before
		// it is edited.
		run("");
		Path config = Paths.get("plugins/Teleport/config.yml");
		byte[] saved = Files.readAllBytes(config);
		Files.write(config, new String(saved).replace("keep-alive: 60", "keep-alive: 2").getBytes());
		try {
			assertEquals(SENT + "[alice] Your request expired.\n", run("alice /tpask bob\nwait 3\n"));
			// Here a second request to bob arrives a second after alice's, and no expiry message
			// is expected.
			assertEquals(-1, run("join carol 0 0 0\nalice /tpask bob\nwait 1\ncarol /tpask bob\nwait 1\n").indexOf("expired"));
		} finally {
			// Every run reads the same config file on disk, so the original bytes are written
			// back.
			Files.write(config, saved);
		}
	}

	@Test
	public void tpaskErrors() throws Exception {
		String usage = "[alice] /tpask PLAYER\n";
		assertEquals(usage + "[alice] That player is not online.\n" + usage + "[alice] You cannot ask yourself.\n" + usage, run("alice /tpask\nalice /tpask carol\nalice /tpask alice\n"));
		assertEquals(SENT + "[alice] Wait 30 seconds to ask again.\n" + usage, run("alice /tpask bob\nalice /tpask bob\n"));
		// Two "Request sent" lines split the output into 3 pieces, so the override permission
		// skips the 30-second wait.
		assertEquals(3, run("join carol 0 0 0 teleport.overridecooldown\ncarol /tpask bob\ncarol /tpask bob\n").split("Request sent").length);
	}

	@Test
	public void theConsoleIsRefusedAndNothingPendingIsAnswered() throws Exception {
		String console = "[CONSOLE] Players only.\n[CONSOLE] /", none = "[bob] No request to answer.\n[bob] /";
		assertEquals(console + "tpask PLAYER\n" + console + "tpaccept\n" + console + "tpreject\n" + none + "tpaccept\n" + none + "tpreject\n",
				run("console /tpask bob\nconsole /tpaccept\nconsole /tpreject\nbob /tpaccept\nbob /tpreject\n"));
	}
}
