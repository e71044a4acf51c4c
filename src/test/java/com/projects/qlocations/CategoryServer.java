/*
 * Serves category pages as JSON and a PNG icon from a JDK HttpServer on the host and port of
 * Config's URL, and records each page request's query string for tests to inspect.
 */
package com.projects.qlocations;

import com.config.Config;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The categories server on loopback, at Config's address: pages of `total` categories, odd ids with a red icon. */
class CategoryServer {
	static final URI URL = URI.create(Config.GET_CATEGORIES_JSON_URL);
	static final String ICON = "http://localhost:" + URL.getPort() + "/icon.png";
	/**
	 * Filled on the server's handler thread and read on the test thread, hence synchronized.
	 */
	final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
	private final int total;
	private HttpServer server;

	CategoryServer(int total) {
		this.total = total;
	}

	void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", URL.getPort()), 0);
		server.createContext(URL.getPath(), this::page);
		server.createContext("/icon.png", this::icon);
		server.start();
	}

	void stop() {
		// Delay 0 stops at once, and start can later bind a new server to the same port, as the
		// retry test does.
		server.stop(0);
	}

	private void page(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		queries.add(query);
		Map<String, Integer> params = new LinkedHashMap<String, Integer>();
		// Only keys ending in _count are kept; api_key is recorded in queries but not parsed.
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=");
			if (kv[0].endsWith("_count")) {
				params.put(kv[0], Integer.valueOf(kv[1]));
			}
		}
		int min = params.get("min_count");
		List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
		// min_count is an offset: min 40, max 20, total 45 gives ids 41 to 45, and min 45 gives an
		// empty page.
		for (int id = min + 1; id <= Math.min(min + params.get("max_count"), total); id++) {
			Map<String, Object> category = new LinkedHashMap<String, Object>();
			category.put("category_id", id);
			// The name carries an HTML entity, which the app decodes to Café for display.
			category.put("category", "Caf&eacute; " + id);
			category.put("category_icon", id % 2 == 1 ? ICON : null);
			categories.add(category);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("categories", categories);
		// result_count is this page's size and total_no_of_rows the full count, under the names
		// Data's fields use.
		data.put("result_count", categories.size());
		data.put("total_no_of_rows", total);
		send(exchange, new Gson().toJson(data).getBytes("UTF-8"));
	}

	private void icon(HttpExchange exchange) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				image.setRGB(x, y, 0xFF0000);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, png.toByteArray());
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
