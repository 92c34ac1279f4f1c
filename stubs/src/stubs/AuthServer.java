// Stand-in auth server for tests and the start command (not part of the app). It speaks the auth wire protocol
// written at the top of StubServers.java: it checks a user against stubs/data/accounts.txt and answers with the
// user's info and the list of servers (the stub quote and trade servers on loopback); it also sets tokens and
// changes passwords, which later logins then see.
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AuthServer extends StubServers.Endpoint {

	static final class User {
		String name, password, id, group, expiry, phone, token = "";
		/** The function ids the account has the right to (01 = market info). */
		String[] rights;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	/** The quote servers the auth reply offers, as name, port (all on 127.0.0.1). */
	public final List<String[]> quoteServers = new ArrayList<String[]>();
	/** The trade servers the auth reply offers (the trade-server list of the trade login), as name, port. */
	public final List<String[]> tradeServers = new ArrayList<String[]>();
	/** The lowest app version the server accepts ("" = any) and the newest one it names. */
	public volatile String minVersion = "", latestVersion = "";
	public volatile String upgradeAddress = "";
	/** "1": the market screen prompts to upgrade when the newest version is above the app's. */
	public volatile String restartFlag = "0";
	/** The expiry reminder's renewal address and tip. */
	public volatile String renewUrl = "", expireTip = "";
	/** The product notice the auth reply carries (Title/Subtitle; none while notice is ""). */
	public volatile String noticeTitle = "", notice = "";
	/** The rolling notices of the market screen's home page (the reply's Extra lines). */
	public final List<String> rolling = new ArrayList<String>();
	/** Logins answered with the auth data, and logins refused. */
	public int logins, refusals;

	AuthServer(int port, List<String[]> rows) throws IOException {
		super(port, "auth");
		for (String[] r : rows) {
			if (r[0].equals("auth")) {
				User u = new User();
				u.name = r[1];
				u.password = r[2];
				u.id = r[3];
				u.group = r[4];
				u.expiry = r[5].startsWith("+") ? LocalDate.now().plusDays(Integer.parseInt(r[5].substring(1)))
						.format(DateTimeFormatter.BASIC_ISO_DATE) : r[5];
				u.phone = r[6];
				u.rights = r[7].isEmpty() ? new String[0] : r[7].split(",");
				users.put(u.name, u);
			} else if (r[0].equals("version")) {
				latestVersion = r[1];
				minVersion = r[2];
				upgradeAddress = r[3];
				restartFlag = r[4];
			} else if (r[0].equals("renew")) {
				renewUrl = r[1];
				expireTip = r[2];
			} else if (r[0].equals("roll")) {
				rolling.add(r[1]);
			} else if (r[0].equals("notice")) {
				noticeTitle = r[1];
				notice = r[2];
			}
		}
		quoteServers.add(new String[] { "行情主站", String.valueOf(StubServers.QUOTE_PORT) });
		tradeServers.add(new String[] { "交易主站", String.valueOf(StubServers.TRADE_PORT) });
	}

	/** Sets a user's password and token (a test puts back what it changed through the app). */
	public synchronized void setUser(String name, String password, String token) {
		users.get(name).password = password;
		users.get(name).token = token;
	}

	@Override
	void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		while (true) {
			int packed, plain, command, flags;
			try {
				in.readByte();
				in.readByte();
				packed = in.readInt();
				plain = in.readInt();
				command = in.readShort();
				in.readInt();
				flags = in.readByte();
				in.readByte();
				in.readInt();
			} catch (IOException end) {
				return;
			}
			byte[] body = new byte[packed];
			in.readFully(body);
			if ((flags & 0xF) > 0) {
				body = StubServers.inflate(body, plain);
			}
			Map<String, String> f = new LinkedHashMap<String, String>();
			for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					f.put(line.substring(0, eq), line.substring(eq + 1));
				}
			}
			StringBuilder reply = new StringBuilder();
			int answer = answer(command, f, reply);
			byte[] text = reply.toString().getBytes(StandardCharsets.UTF_8);
			out.writeByte(0x23);
			out.writeByte(3);
			out.writeInt(text.length);
			out.writeInt(text.length);
			out.writeShort(answer);
			out.writeInt(0);
			out.writeByte(0);
			out.writeByte(0);
			out.writeInt(0);
			out.write(text);
			out.flush();
		}
	}

	private static void line(StringBuilder b, String key, String value) {
		b.append(key).append('=').append(value).append('\n');
	}

	/** Writes the reply's text into b and returns the reply's command. */
	synchronized int answer(int command, Map<String, String> f, StringBuilder b) {
		User u = users.get(f.getOrDefault("User", ""));
		if (u == null || !u.password.equals(f.get("Pwd"))) {
			refusals++;
			line(b, "Text", "用户名或密码错误！");
			return 50;
		}
		if (command == 2) {
			u.token = f.getOrDefault("Tk", "");
			line(b, "Text", "设置令牌成功！");
			return 2;
		}
		if (command == 4) {
			u.password = f.getOrDefault("NewPwd", "");
			line(b, "Text", "密码修改成功！");
			return 4;
		}
		logins++;
		line(b, "AuthID", String.valueOf(logins));
		line(b, "Se", "1");
		line(b, "ID", u.id);
		line(b, "Gp", "1");
		line(b, "GpN", u.group);
		line(b, "Ol", "1");
		line(b, "Mx", "1");
		line(b, "De", "有效期至" + u.expiry);
		line(b, "Org", "1");
		line(b, "OrgN", "本地测试");
		line(b, "Pro", "2");
		line(b, "SubPro", "0");
		line(b, "Pron", "行情");
		line(b, "Ver", latestVersion);
		line(b, "TT", "09:00-11:30,13:30-15:00");
		line(b, "upAd", upgradeAddress);
		line(b, "MinVer", minVersion);
		line(b, "Tp", "1");
		line(b, "Tk", u.token);
		line(b, "VT", u.expiry);
		line(b, "PH", u.phone);
		line(b, "Sver", "0");
		line(b, "CN", "1");
		line(b, "CNN", "电信");
		LocalDate expiry = LocalDate.parse(u.expiry, DateTimeFormatter.BASIC_ISO_DATE);
		line(b, "RDays", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), expiry)));
		line(b, "RUrl", renewUrl);
		line(b, "ETip", expireTip);
		line(b, "EDate", expiry.toString());
		line(b, "RFlag", restartFlag);
		if (!notice.isEmpty()) {
			line(b, "Title", noticeTitle);
			line(b, "Subtitle", notice);
		}
		for (String right : u.rights) {
			line(b, "Function", right + ",1");
		}
		if (!rolling.isEmpty()) {
			line(b, "Extra", String.join("|", rolling));
		}
		for (String[] q : quoteServers) {
			// tag,name,ip,port,lineType,used,total,market,code,codeAlt,value,key,message
			// value 1: the day's deal info is waiting, so the client asks for it (57) after the login
			line(b, "Server", "QT," + q[0] + "," + StubServers.HOST + "," + q[1] + ",1,0,100,1,1,1,1," + q[1] + "," + q[0]);
		}
		for (String[] t : tradeServers) {
			line(b, "Server", "TD," + t[0] + "," + StubServers.HOST + "," + t[1] + ",1,0,100,1,1,1,0," + t[1] + "," + t[0]);
		}
		if (QuoteMarket.watchFiles.containsKey(u.name)) {
			line(b, "File", QuoteMarket.watchFiles.get(u.name).getPath());
		}
		return 1;
	}
}
