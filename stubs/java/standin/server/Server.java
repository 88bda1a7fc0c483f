/*
 * Stands in for the payment server: one small server on loopback. Its HTTP port is the JVM's HTTP
 * proxy (http.proxyHost/http.proxyPort), so it answers every host name the app uses; its pay
 * socket takes the card payments. State lives in memory, seeded from stubs/server-data.json
 * (the system property "standin.server.data" names another file). Operations come from the
 * classes of this package that implement Area, in the order of their names, each registering its
 * handlers by key (for one key, the one registered last answers first):
 * "host/path" for plain requests, "host/path#command" for packets (paths ending in _proxy.cgi,
 * whose replies are Base64), "pay#command" for the pay socket.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Server {
	/** One area of operations; registers its handlers in register(). */
	public interface Area {
		void register(Server server);
	}

	/** Answers a request: byte[] as it is, a String as text, anything else as JSON. */
	public interface Operation {
		Object run(Request request) throws Exception;
	}

	/** What the server got and what it answered (reply null: no handler). */
	public static final class Record {
		public final String key;
		public final Request request;
		public final Object reply;

		Record(String key, Request request, Object reply) {
			this.key = key;
			this.request = request;
			this.reply = reply;
		}
	}

	private static Server running;
	private final Map<String, Operation> operations = new HashMap<String, Operation>();
	private final List<Record> records = new ArrayList<Record>();
	/** The state: the data file's tree (merchants, cards, orders, messages, version...). */
	public JsonObject data;
	/** Logged-in devices by uin, and user sessions (session id to user name). */
	public final Map<Integer, String> devices = new HashMap<Integer, String>();
	public final Map<String, String> sessions = new HashMap<String, String>();
	public final String host;
	public final int port, payPort;
	private int serial;

	/** Starts the server once, and points the JVM's HTTP proxy at it. */
	public static synchronized Server start() throws Exception {
		if (running == null)
			running = new Server();
		System.setProperty("http.proxyHost", running.host);
		System.setProperty("http.proxyPort", String.valueOf(running.port));
		return running;
	}

	private Server() throws Exception {
		reset();
		InetAddress lo = InetAddress.getLoopbackAddress();
		host = lo.getHostAddress();
		ServerSocket http = new ServerSocket(0, 50, lo), pay = new ServerSocket(0, 50, lo);
		port = http.getLocalPort();
		payPort = pay.getLocalPort();
		listen(http, false);
		listen(pay, true);
		Set<String> seen = new HashSet<String>();
		ClassLoader loader = Area.class.getClassLoader();
		Enumeration<URL> dirs = loader.getResources("standin/server");
		while (dirs.hasMoreElements()) {
			URL dir = dirs.nextElement();
			String[] names = "file".equals(dir.getProtocol()) ? new File(dir.toURI()).list() : null;
			if (names != null)
				Arrays.sort(names);
			for (String n : names == null ? new String[0] : names) {
				String name = "standin.server." + n.replace(".class", "");
				if (n.endsWith(".class") && n.indexOf('$') < 0 && seen.add(name)) {
					Class<?> c = Class.forName(name, true, loader);
					if (Area.class.isAssignableFrom(c) && !c.isInterface())
						((Area) c.getDeclaredConstructor().newInstance()).register(this);
				}
			}
		}
	}

	/** Back to the data file's state, with no devices, sessions or records. */
	public synchronized void reset() throws IOException {
		String path = System.getProperty("standin.server.data",
				System.getProperty("user.dir") + File.separator + "stubs" + File.separator + "server-data.json");
		try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		devices.clear();
		sessions.clear();
		records.clear();
	}

	/** Registers an operation; one that answers null leaves the request to the one registered before it. */
	public synchronized void on(String key, Operation operation) {
		final Operation before = operations.get(key);
		operations.put(key, before == null ? operation : r -> {
			Object reply = operation.run(r);
			return reply != null ? reply : before.run(r);
		});
	}

	/** The records whose key is key or ends with it (e.g. "#1000"), oldest first. */
	public synchronized List<Record> records(String key) {
		List<Record> out = new ArrayList<Record>();
		for (Record r : records)
			if (r.key.endsWith(key))
				out.add(r);
		return out;
	}

	/** A new id, unique in this server's life, with a prefix. */
	public synchronized String id(String prefix) {
		return prefix + System.currentTimeMillis() % 100000000L + String.format("%04d", ++serial % 10000);
	}

	public synchronized int nextUin() {
		return ++serial;
	}

	public JsonObject merchant(String userName) {
		for (JsonElement e : data.getAsJsonArray("merchants"))
			if (str(e.getAsJsonObject(), "user_name").equals(userName))
				return e.getAsJsonObject();
		return null;
	}

	/** The data's list of that name, added empty when the data has none. */
	JsonArray list(String key) {
		if (!data.has(key))
			data.add(key, new JsonArray());
		return data.getAsJsonArray(key);
	}

	/** The first object of the list whose key has the value, or null. */
	static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a)
			if (str(e.getAsJsonObject(), key).equals(value))
				return e.getAsJsonObject();
		return null;
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The reply envelope the app's beans read: error_code, error_msg, error_tip. */
	public static JsonObject reply(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("error_code", String.valueOf(code));
		o.addProperty("error_msg", msg);
		o.addProperty("error_tip", "");
		return o;
	}

	private synchronized Object dispatch(String key, Request request) throws Exception {
		Operation op = operations.get(key);
		Object reply = op == null ? null : op.run(request);
		records.add(new Record(key, request, reply));
		return reply;
	}

	private static byte[] bytes(Object reply) {
		if (reply instanceof byte[])
			return (byte[]) reply;
		return (reply instanceof String ? (String) reply : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
	}

	private void listen(final ServerSocket socket, final boolean pay) {
		thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = socket.accept();
						thread(new Runnable() {
							public void run() {
								try (Socket c = s) {
									if (pay)
										pay(c);
									else
										http(c);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r, "server-stand-in");
		t.setDaemon(true);
		t.start();
	}

	/** The pay socket: LE32 length and the packet in; sync marker, LE32 length and JSON out. */
	private void pay(Socket c) throws Exception {
		DataInputStream in = new DataInputStream(c.getInputStream());
		byte[] p = new byte[4];
		in.readFully(p);
		p = ByteBuffer.allocate(4 + Request.le32(p, 0)).put(p).array();
		in.readFully(p, 4, p.length - 4);
		Request r = new Request(this, "pay", "", new HashMap<String, String>(), p);
		r.readPacket(p);
		Object reply = dispatch("pay#" + r.command, r);
		if (reply == null)
			return;
		byte[] b = bytes(reply);
		c.getOutputStream().write(ByteBuffer.allocate(8 + b.length).order(ByteOrder.LITTLE_ENDIAN)
				.put(new byte[] { 0x26, (byte) 0x98, 0x14, 0x37 }).putInt(b.length).put(b).array());
	}

	/** One HTTP request, absolute-URI (as a proxy gets it) or not; the connection closes after. */
	private void http(Socket c) throws Exception {
		InputStream in = new BufferedInputStream(c.getInputStream());
		OutputStream out = c.getOutputStream();
		String[] line = readLine(in).split(" ");
		Map<String, String> headers = new HashMap<String, String>();
		for (String h = readLine(in); h.length() > 0; h = readLine(in))
			headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
		if ("100-continue".equalsIgnoreCase(headers.get("expect")))
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		// A request body is read only by its Content-Length, so a body sent chunked (with no
		// Content-Length) is read as empty here. An HTTP/1.1 server would read the chunks.
		byte[] content = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
		new DataInputStream(in).readFully(content);
		URI uri = new URI(line[1]);
		String host = uri.getHost() != null ? uri.getHost() : headers.get("host").replaceAll(":\\d+$", "");
		Map<String, String> params = new LinkedHashMap<String, String>();
		form(params, uri.getRawQuery());
		if (!"application/octet-stream".equals(headers.get("content-type")))
			form(params, new String(content, StandardCharsets.UTF_8));
		Request r = new Request(this, host, uri.getPath(), params, content);
		String key = host + uri.getPath();
		boolean packet = key.endsWith("_proxy.cgi");
		if (packet) {
			r.readPacket(Base64.getMimeDecoder().decode(r.param("p")));
			key += "#" + r.command;
		}
		Object reply = dispatch(key, r);
		byte[] b = reply == null ? new byte[0] : bytes(reply);
		if (packet && reply != null)
			b = Base64.getEncoder().encode(b);
		out.write(((reply == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: text/" + (reply instanceof String && ((String) reply).startsWith("<html") ? "html" : "plain") + "; charset=UTF-8\r\nContent-Length: "
				+ b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(b);
		out.flush();
	}

	private static void form(Map<String, String> params, String text) throws IOException {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				b.write(c);
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}
}
