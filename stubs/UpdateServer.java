/*
 * Stand-in for Sydenia's update server, which can't be had here. It listens on this machine,
 * decrypts the XXTEA report that UpdateManager posts, reads the version it reports and answers
 * whether the given latest version is newer, with that version, its description and url.
 *
 * Run with the built jar on the class path, then start Sydenia pointed at it:
 *   java -cp target/Sydenia-1.0.0.jar stubs/UpdateServer.java 8090 1.1.0 "What is new" http://localhost/
 *   java -Dsydenia.updates=http://localhost:8090/ -jar target/Sydenia-1.0.0.jar
 */
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import net.sydenia.LicenseManager;
import net.sydenia.Version;

import org.json.JSONObject;
import org.xxtea.XXTEA;

public class UpdateServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		String latest = args[1], description = args[2], url = args[3];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] report = XXTEA.decrypt(exchange.getRequestBody().readAllBytes(), LicenseManager.LICENSE.getBytes());
			String reported = new JSONObject(new String(report, StandardCharsets.UTF_8)).getString("version");
			JSONObject answer = new JSONObject();
			answer.put("recommend", new Version(latest).isNewerThan(new Version(reported)));
			answer.put("version", latest);
			answer.put("description", description);
			answer.put("url", url);
			System.out.println(reported + " -> " + answer);
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Update server on http://localhost:" + port + "/ offering " + latest);
	}
}
