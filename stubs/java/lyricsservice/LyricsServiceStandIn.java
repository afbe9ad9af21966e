package lyricsservice;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the online lyrics service, which can't be had here: a small HTTP server on this
 * machine over a folder of lyrics files named "Artist - Title.lrc" (synced) or "Artist - Title.txt"
 * (plain text). GET /search?artist=A&title=T&limit=N answers the URLs of the files of that song,
 * matched without regard to case, synced first, at most N, one a line; GET /NAME serves a file.
 */
public class LyricsServiceStandIn {
	private final HttpServer server;

	public LyricsServiceStandIn(File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			byte[] body = null;
			if (name.equals("search")) {
				body = search(folder, exchange.getRequestURI().getRawQuery()).getBytes("UTF-8");
			} else if (Arrays.asList(folder.list()).contains(name)) {
				body = Files.readAllBytes(new File(folder, name).toPath());
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}

	private String search(File folder, String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		for (String param : query.split("&")) {
			String[] nameValue = param.split("=", 2);
			params.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
		}
		List<String> names = new ArrayList<>();
		for (String name : folder.list()) {
			if (name.matches(".*\\.(lrc|txt)") && name.substring(0, name.length() - 4).equalsIgnoreCase(params.get("artist") + " - " + params.get("title"))) {
				names.add(name);
			}
		}
		names.sort(Comparator.comparing(name -> name.endsWith(".txt")));
		StringBuilder sources = new StringBuilder();
		for (String name : names.subList(0, Math.min(names.size(), Integer.parseInt(params.get("limit"))))) {
			sources.append(getUrl()).append('/').append(URLEncoder.encode(name, "UTF-8").replace("+", "%20")).append('\n');
		}
		return sources.toString();
	}

	/** The base URL to give the app as lyricssync.service.url. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
