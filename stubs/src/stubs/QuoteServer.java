// Stand-in quote server for tests and the start command (not part of the app). It speaks the quote wire protocol
// written at the top of StubServers.java and answers from the market walk of Market.java.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class QuoteServer extends StubServers.Endpoint {

	/** The protocol version the reply to 4 carries (2: the fixed-size records) and the server version. */
	static final int PROTOCOL_VERSION = 2, SERVER_VERSION = 1;

	final Market market;
	/** Requests seen, by type (tests read it to tell which server a client logged in to). */
	public final int[] requests = new int[2048];
	/** News, F10, warnings, messages and info pushes (QuoteInfo.java). */
	public final QuoteInfo info = new QuoteInfo(this);

	QuoteServer(int port, Market market) throws IOException {
		super(port, "quote" + port);
		this.market = market;
	}

	static final class Reply {
		final int type;
		int requestId;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream body = new DataOutputStream(bytes);

		Reply(int type, int requestId) {
			this.type = type;
			this.requestId = requestId;
		}
	}

	@Override
	void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		info.out = out;
		QuoteMarket screens = new QuoteMarket(this, out);
		while (true) {
			int length, type, session, requestId;
			try {
				length = in.readInt();
				type = in.readShort();
				session = in.readInt();
				requestId = in.readInt();
				in.readByte();
			} catch (IOException end) {
				return;
			}
			byte[] body = new byte[Math.max(0, length - 15)];
			in.readFully(body);
			synchronized (this) {
				requests[type & 0x7FF]++;
			}
			Reply r = answer(type, session, requestId, new DataInputStream(new java.io.ByteArrayInputStream(body)));
			if (r != null) {
				send(out, r, session);
			}
			if (type == 2 && r != null) {
				send(out, QuoteLogin.time(this), session);
			}
			screens.answer(type, session, requestId, body);
		}
	}

	static void send(DataOutputStream out, Reply r, int session) throws IOException {
		byte[] b = r.bytes.toByteArray();
		synchronized (out) {
			out.writeInt(15 + b.length);
			out.writeShort(r.type);
			out.writeInt(session);
			out.writeInt(r.requestId);
			out.writeByte(0);
			out.write(b);
			out.flush();
		}
	}

	/** Error 300: short command, byte code, short length, the message (UTF-8). */
	static Reply error(int command, int requestId, int code, String message) throws IOException {
		Reply r = new Reply(300, requestId);
		byte[] m = message.getBytes(StandardCharsets.UTF_8);
		r.body.writeShort(command);
		r.body.writeByte(code);
		r.body.writeShort(m.length);
		r.body.write(m);
		return r;
	}

	Reply answer(int type, int session, int requestId, DataInputStream in) throws IOException {
		Reply r = new Reply(type, requestId);
		switch (type) {
		case 4:
			// the header's requestId carries the protocol version; the body the server version
			r.requestId = PROTOCOL_VERSION;
			r.body.writeShort(SERVER_VERSION);
			return r;
		case 1:
			r.body.writeInt(SERVER_VERSION);
			return r;
		case 2:
			return QuoteLogin.login(this, requestId, in);
		case 202:
			return QuoteLogin.poll(requestId, in.available());
		default:
			return info.answer(type, session, requestId, in);
		}
	}
}
