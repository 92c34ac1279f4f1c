// Stand-in push server for tests and the start command (not part of the app). It speaks the push wire protocol
// written at the top of StubServers.java: it logs clients in, answers their heartbeats, pushes the notices a test
// or the start command hands it (to the clients logged in, or to the next one that logs in) and keeps their acks.
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PushServer extends StubServers.Endpoint {

	static final class Client {
		DataOutputStream out;
		String imei = "";
		String user = "";
		int heartbeats;
	}

	public static final class Notice {
		public int id;
		public String title, content, time, type;
		boolean delivered;
	}

	private final List<Client> clients = new ArrayList<Client>();
	private final List<Notice> notices = new ArrayList<Notice>();
	/** The bodies of the acks (type 6) the clients sent, in order. */
	public final List<String> acks = new ArrayList<String>();
	private int nextId = 9001;

	PushServer(int port) throws IOException {
		super(port, "push");
	}

	/** Pushes a notice to every logged-in client, or keeps it for the next client that logs in. Returns its id. */
	public synchronized int pushNotice(String title, String content, String type) {
		Notice n = new Notice();
		n.id = nextId++;
		n.title = title;
		n.content = content;
		n.type = type;
		n.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		notices.add(n);
		for (Client c : clients) {
			deliver(c, n);
		}
		return n.id;
	}

	/** Pushes a notice body as given (type 5) to every logged-in client. */
	public synchronized void pushBody(String json) {
		for (Client c : clients) {
			send(c, 5, json);
		}
	}

	public synchronized int loggedInCount() {
		return clients.size();
	}

	public synchronized int heartbeats() {
		int n = 0;
		for (Client c : clients) {
			n += c.heartbeats;
		}
		return n;
	}

	@Override
	void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		Client c = new Client();
		c.out = new DataOutputStream(s.getOutputStream());
		try {
			while (true) {
				int type, length;
				try {
					type = in.readInt();
					length = in.readInt();
					in.skipNBytes(24);
				} catch (IOException end) {
					return;
				}
				byte[] body = new byte[length - 32];
				in.readFully(body);
				String text = new String(body, StandardCharsets.UTF_8);
				synchronized (this) {
					if (type == 3) {
						c.imei = field(text, "imei", c.imei);
						c.user = field(text, "user_name", c.user);
						send(c, 4, "{\"result\":\"0\"}");
						clients.add(c);
						for (Notice n : notices) {
							if (!n.delivered) {
								deliver(c, n);
							}
						}
					} else if (type == 7) {
						c.heartbeats++;
						send(c, 8, "{\"result\":\"0\"}");
					} else if (type == 6) {
						acks.add(text);
					}
				}
			}
		} finally {
			synchronized (this) {
				clients.remove(c);
			}
		}
	}

	private void deliver(Client c, Notice n) {
		send(c, 5, "{\"info_id\":\"" + n.id + "\",\"title\":\"" + json(n.title) + "\",\"content\":\"" + json(n.content)
				+ "\",\"create_time\":\"" + n.time + "\",\"info_type\":\"" + json(n.type) + "\"}");
		n.delivered = true;
	}

	private static void send(Client c, int type, String json) {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		try {
			c.out.writeInt(type);
			c.out.writeInt(32 + body.length);
			c.out.write(new byte[24]);
			c.out.write(body);
			c.out.flush();
		} catch (IOException e) {
			// the client went away; its reader ends
		}
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
	}

	private static String field(String json, String name, String otherwise) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : otherwise;
	}
}
