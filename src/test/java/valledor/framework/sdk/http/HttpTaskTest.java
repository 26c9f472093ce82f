/*
 * Runs an HTTP server with one path on a free loopback port and posts to it through HttpTask. It
 * then checks both ends: the handler queues the request method and body it got, and the test polls
 * the log Robolectric captures under the HttpTask tag until the answer's first line appears there.
 */
package valledor.framework.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

	@Test
	public void postsItsDataAndLogsTheFirstLineOfTheAnswer() throws Exception {
		// Capacity one: offer keeps only the first request's record and never blocks the server's
		// handler thread.
		BlockingQueue<String> received = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the system choose a free port, which is read back from getAddress when the
		// URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/score", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			received.offer(exchange.getRequestMethod() + " " + body.toString(StandardCharsets.UTF_8));
			byte[] answer = "ok 42\nsecond line\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/score";
			new HttpTask(url, "level=3&stars=2", null).start();
			// Waits up to 10 s; a timeout yields null, which fails the comparison.
			assertEquals("POST level=3&stars=2", received.poll(10, TimeUnit.SECONDS));
			long end = System.currentTimeMillis() + 10000;
			boolean logged = false;
			while (!logged && System.currentTimeMillis() < end) {
				// Only the answer's first line is expected, prefixed with line:; nothing asserts
				// on the second line.
				logged = ShadowLog.getLogsForTag("HttpTask").stream().anyMatch(l -> "line:ok 42".equals(l.msg));
				Thread.sleep(20);
			}
			assertTrue(logged);
		} finally {
			// Sits in finally, so the port is released even when an assert fails.
			server.stop(0);
		}
	}
}
