/*
 * Checks GenericConnector without a server: its cache of node IDs keyed by colon-separated paths,
 * and its logging, which goes to a Logger passed to the constructor or else to standard output and
 * error.
 */
package ca.bellano.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class GenericConnectorTest {

	@Test
	public void cacheFindsLongestCachedPrefix() {
		GenericConnector conn = new GenericConnector();
		conn.saveNodeToCache("Enterprise", 1);
		conn.saveNodeToCache("Enterprise:A", 2);
		// The longest cached prefix wins, so this gives "Enterprise:A" rather than "Enterprise"; a
		// path with no cached prefix gives the empty string.
		assertEquals("Enterprise:A", conn.findCachedPath("Enterprise:A:B:C"));
		assertEquals("", conn.findCachedPath("Personal:A"));
		assertEquals(2, conn.getNodeFromCache("Enterprise:A"));
		assertEquals(-1, conn.getNodeFromCache("Enterprise:A:B"));
	}

	@Test
	public void logGoesToLoggerOrStandardStreams() {
		List<String> seen = new ArrayList<String>();
		GenericConnector conn = new GenericConnector(new Logger() {
			public void Log(String msg) {
				seen.add(msg);
			}

			public void LogError(String msg) {
			}

			public void LogError(String msg, Exception e) {
				seen.add(msg + ": " + e.getMessage());
			}
		});
		conn.Log("hello");
		// A bare exception is expected to reach the two-argument LogError with the message
		// "Exception caught", which this logger turns into "Exception caught: boom".
		conn.LogException(new Exception("boom"));
		assertEquals(List.of("hello", "Exception caught: boom"), seen);

		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(outBytes, true));
			System.setErr(new PrintStream(errBytes, true));
			new GenericConnector().Log("to stdout");
			new GenericConnector().LogException("to stderr", new Exception("boom"));
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertEquals("to stdout", outBytes.toString().trim());
		assertTrue(errBytes.toString().startsWith("to stderr"));
	}
}
