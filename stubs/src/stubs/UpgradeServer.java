// Stand-in download server for tests and the start command (not part of the app): the upgrade address of the auth
// reply points here. A plain HTTP/1.0 answer to "GET /name": the file stubs/data/name with its Content-Length, or 404.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class UpgradeServer extends StubServers.Endpoint {
	private final File dir;
	/** Files sent whole. */
	public int downloads;

	/** A bare file name as the auth server's upgrade address becomes the URL of that file here. */
	UpgradeServer(int port, File dir, AuthServer auth) throws IOException {
		super(port, "http");
		this.dir = dir;
		if (!auth.upgradeAddress.isEmpty() && !auth.upgradeAddress.contains("://")) {
			auth.upgradeAddress = "http://" + StubServers.HOST + ":" + port + "/" + auth.upgradeAddress;
		}
	}

	@Override
	void serve(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
		String[] request = String.valueOf(in.readLine()).split(" ");
		for (String line; (line = in.readLine()) != null && !line.isEmpty();) {
			// headers are not needed
		}
		// Only the text after the last slash of the path is used, so files are served from dir
		// itself and never from a subfolder. The method is never checked, so a HEAD request also
		// gets the body, unlike a standard HTTP server.
		String name = request.length > 1 ? request[1].substring(request[1].lastIndexOf('/') + 1) : "";
		File f = new File(dir, name);
		OutputStream out = s.getOutputStream();
		if (name.isEmpty() || !f.isFile()) {
			out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		} else {
			byte[] data = Files.readAllBytes(f.toPath());
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/vnd.android.package-archive\r\nContent-Length: "
					+ data.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(data);
			synchronized (this) {
				downloads++;
			}
		}
		out.flush();
	}
}
