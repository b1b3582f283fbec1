// Stand-in for the virus API server that the app asks, at the string xvlnw_api_server, whether a
// file's SHA-256 is a known threat. The real server can't be had here. Start it before a scan:
//   java stubs/server/VirusApiServer.java stubs/server/signatures.txt [port, 8089 by default]
// A GET of /<sha256> answers with the virus name that the signatures file lists for that hash
// (one "sha256 name" a line), or with an empty body for any other.
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class VirusApiServer {

	public static void main(String[] args) throws Exception {
		Map<String, String> signatures = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split("\\s+", 2);
			if (fields.length == 2) {
				signatures.put(fields[0].toLowerCase(), fields[1]);
			}
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String hash = exchange.getRequestURI().getPath().substring(1).toLowerCase();
			byte[] body = signatures.getOrDefault(hash, "").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("Virus API server on http://127.0.0.1:" + port + "/ with " + signatures.size() + " signatures");
	}
}
