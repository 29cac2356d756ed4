/*
 * Runs UpdateManager.getUpdatesInfo against a local HTTP server standing in for the update
 * service. The handler decrypts the posted report with XXTEA under LicenseManager.LICENSE, reads
 * its version and answers JSON whose recommend flag is true only for "1.0".
 */
package net.sydenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.xxtea.XXTEA;

class UpdateManagerTest {

	@Test
	void bringsBackTheRecommendationForItsReport() throws Exception {
		// Port 0 lets the system pick a free port on the loopback address; the real port is read
		// back below.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Decryption and the version lookup only succeed when the body is the encrypted JSON
			// report that holds a version field.
			byte[] report = XXTEA.decrypt(exchange.getRequestBody().readAllBytes(), LicenseManager.LICENSE.getBytes());
			String version = new JSONObject(new String(report, StandardCharsets.UTF_8)).getString("version");
			byte[] body = new JSONObject().put("recommend", version.equals("1.0")).put("version", "1.1")
					.put("description", "d").put("url", "http://localhost/").toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The sydenia.updates property points UpdateManager at this server; the finally block
		// clears it and stops the server so later tests are not affected.
		System.setProperty("sydenia.updates", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		try {
			JSONObject info = new UpdateManager("1.0", new LicenseManager()).getUpdatesInfo();
			// The manager was built with "1.0", so the handler answers recommend true with version
			// 1.1.
			assertTrue(info.getBoolean("recommend"));
			assertEquals("1.1", info.getString("version"));
		} finally {
			System.clearProperty("sydenia.updates");
			server.stop(0);
		}
	}
}
