import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The device's side, played by a test on 127.0.0.1 as ../shared/DEVICE.md says: an HTTP server
 * answering from a table of prepared answers, and search answers sent to port 33305.
 */
class FakeDevice {

	final HttpServer server;
	/** Each /json request as it came, with "auth" added when Basic credentials came with it. */
	final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
	final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
	/** "method" or "method:adapter_id" to the whole answer; missing ones answer a null payload. */
	final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	volatile int uploadStatus = 200;

	FakeDevice() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/json", this::json);
		server.createContext("/upgrade", exchange -> {
			uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			reply(exchange, uploadStatus, "{\"error\": null}");
		});
		server.start();
	}

	private void json(HttpExchange exchange) throws IOException {
		JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth != null) {
			request.put("auth", auth);
		}
		requests.add(request);
		String method = request.getString("method");
		JSONArray params = request.getJSONArray("params");
		String key = method;
		if (params.length() > 0 && params.get(0) instanceof JSONObject && params.getJSONObject(0).has("adapter_id")) {
			key += ":" + params.getJSONObject(0).getInt("adapter_id");
		}
		reply(exchange, 200, answers.getOrDefault(key, answers.getOrDefault(method, "{\"response\": null, \"error\": null}")));
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	void answer(String key, String payload) {
		answers.put(key, "{\"response\": " + payload + ", \"error\": null}");
	}

	String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	List<JSONObject> requests(String method) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (requests) {
			for (JSONObject r : requests) {
				if (r.getString("method").equals(method)) {
					list.add(r);
				}
			}
		}
		return list;
	}

	void stop() {
		server.stop(0);
	}

	/** A search answer for this device, as a device sends it. */
	JSONObject info(String mac) {
		JSONObject info = new JSONObject();
		info.put("command", DeviceDiscovery.CMD_SEARCH_RESPONSE);
		info.put("error", 0);
		info.put("uuid", DeviceDiscovery.uuid);
		info.put("mac", mac);
		info.put("ipv4_address", "127.0.0.1");
		info.put("httpport", server.getAddress().getPort());
		info.put("ipv4_method", "static");
		info.put("ipv4_subnet", "255.0.0.0");
		info.put("ipv4_gateway", "127.0.0.254");
		info.put("ipv4_defaultgateway", true);
		info.put("eth_name", "eth0");
		info.put("devicename", "DEV-" + mac.substring(mac.length() - 2));
		info.put("serial", "SN-" + mac.substring(mac.length() - 2));
		info.put("https", false);
		info.put("io_mode", "block");
		info.put("connected_network_port", 2);
		info.put("init", false);
		return info;
	}

	static void send(JSONObject message) throws IOException {
		byte[] data = message.toString().getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 33305));
		}
	}

	/**
	 * Reads what the program sent to the discovery address. It sends from and to its own port
	 * 33306 on this machine, so the datagrams wait on its own send socket.
	 */
	static JSONObject receive(int command) throws Exception {
		DatagramSocket socket = (DatagramSocket) Ui.field(RemoteManager.deviceDiscovery, "sendSocket");
		socket.setSoTimeout(10000);
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			byte[] buf = new byte[4096];
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
			} catch (SocketTimeoutException e) {
				break;
			}
			JSONObject message = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
			if (message.getInt("command") == command) {
				return message;
			}
		}
		return null;
	}

	/** Drops what the program sent before now. */
	static void drain() throws Exception {
		DatagramSocket socket = (DatagramSocket) Ui.field(RemoteManager.deviceDiscovery, "sendSocket");
		socket.setSoTimeout(1);
		try {
			while (true) {
				socket.receive(new DatagramPacket(new byte[4096], 4096));
			}
		} catch (SocketTimeoutException e) {
			// empty
		}
	}
}
