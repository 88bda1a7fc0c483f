/*
 * Server stand-in support (stands in for the payment server's request parsing): one request to the
 * server stand-in, with the packet it carries read back in the format that liblepos writes
 * (see src/main/c/lepos/lepos.c).
 */
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class Request {
	public final Server server;
	public final String host, path;
	public final Map<String, String> params;
	public final byte[] content;
	/** The packet: kind 'L', 'S' or 'C' (0 for none), head command, body, and its session fields. */
	public char kind;
	public String command = "";
	public byte[] body = new byte[0];
	public int uin;
	public String user = "", session = "", merchant = "";

	Request(Server server, String host, String path, Map<String, String> params, byte[] content) {
		this.server = server;
		this.host = host;
		this.path = path;
		this.params = params;
		this.content = content;
	}

	void readPacket(byte[] p) {
		List<byte[]> f = split(p, 5, 4 + le32(p, 0));
		kind = (char) p[4];
		command = text(f.get(0)).replaceAll("\\|$", "");
		body = f.get(kind == 'L' ? 1 : 2);
		if (kind != 'L') {
			int n = f.size();
			uin = Integer.parseInt(text(f.get(n - 4)));
			user = text(f.get(n - 3));
			session = text(f.get(n - 2));
			merchant = text(f.get(n - 1));
		}
	}

	/** The body's fields, for lepos packets. */
	public List<String> fields() {
		List<String> out = new ArrayList<String>();
		for (byte[] b : split(body, 0, body.length))
			out.add(text(b));
		return out;
	}

	/** The body as text, for leshua packets. */
	public String text() {
		return text(body);
	}

	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** Whether the uin in the packet is one that login handed out. */
	public boolean device() {
		return server.devices.containsKey(uin);
	}

	/** The merchant whose session the packet carries, or null. */
	public JsonObject merchant() {
		JsonObject m = server.merchant(server.sessions.get(session));
		return device() && m != null && user.equals(Server.str(m, "user_name"))
				&& (merchant.isEmpty() || merchant.equals(Server.str(m, "merchant_id"))) ? m : null;
	}

	static int le32(byte[] d, int o) {
		return (d[o] & 0xFF) | (d[o + 1] & 0xFF) << 8 | (d[o + 2] & 0xFF) << 16 | (d[o + 3] & 0xFF) << 24;
	}

	private static List<byte[]> split(byte[] d, int off, int end) {
		List<byte[]> out = new ArrayList<byte[]>();
		while (off + 4 <= end) {
			int n = le32(d, off);
			out.add(Arrays.copyOfRange(d, off + 4, off + 4 + n));
			off += 4 + n;
		}
		return out;
	}

	private static String text(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}
}
