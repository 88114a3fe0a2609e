/*
 * Runs AsyncJsonLoader against a local HTTP server and checks that only a 200 response gives
 * parsed JSON, while 401, 500 and a refused connection all give a null result.
 */
package quavovex.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncJsonLoaderTest {
	/**
	 * A null result is stored as the string "null", so the wait loop can tell "callback not called
	 * yet" from "called with null".
	 */
	private static Object load(String url) throws Exception {
		Object[] got = {null};
		new AsyncJsonLoader(new AsyncJsonLoader.AsyncCallback() {
			public void preExecute() {}
			public void progressUpdate(int p) {}
			public void cancel() {}
			public void postExecute(JSONObject r) { got[0] = r == null ? "null" : r; }
		}).execute(url);
		// Polls at most 1000 times at 10 ms, about ten seconds, idling the main looper each time
		// so the posted postExecute can run.
		for (int i = 0; got[0] == null; i++) {
			assertTrue(url, i < 1000);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got[0];
	}

	@Test
	public void jsonOn200NullOnErrorsAndRefusal() throws Exception {
		// Port 0 lets the system pick a free port, read back below to build the base URL.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (int code : new int[] {200, 401, 500}) {
			s.createContext("/" + code, ex -> {
				// Every path sends the same JSON body, so only the status code decides the result.
				byte[] b = "{\"year\":2026}".getBytes();
				ex.sendResponseHeaders(code, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
		}
		s.start();
		String base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		try {
			assertEquals(2026, ((JSONObject) load(base + "200")).getInt("year"));
			assertEquals("null", load(base + "401"));
			assertEquals("null", load(base + "500"));
		} finally {
			s.stop(0);
		}
		// The server is stopped by now, so this load meets a refused connection and must also end
		// in null.
		assertEquals("null", load(base + "200"));
	}
}
