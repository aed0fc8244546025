// Stand-in for the dispatch server, a server that commands the drivers' devices and is not rebuilt
// here. It keeps the rows of the file that it is given and sends them to each app that connects
// (an empty line, then one row a line); it prints every message that it gets, applies the state
// messages (lat^lon^tripNumber^STATE[^picked^dropped^mileage^fare], or
// lat^lon^manifestNum^REJECTED-P, which drops that manifest) and sends the rows again.
// Run: java stubs/dispatch/DispatchServer.java ROWS_FILE PORT
package dispatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchServer {

	private final List<Map<String, String>> rows = new ArrayList<>();
	private final List<PrintWriter> apps = new CopyOnWriteArrayList<>();
	private final ServerSocket server;

	public DispatchServer(Path rowsFile, int port) throws IOException {
		for (String line : Files.readAllLines(rowsFile)) {
			if (!line.isBlank()) {
				Map<String, String> row = new LinkedHashMap<>();
				for (String field : line.split("\\^")) {
					String[] pair = field.split("=", 2);
					row.put(pair[0], pair[1]);
				}
				rows.add(row);
			}
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void start() {
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket app = server.accept();
					new Thread(() -> serve(app)).start();
				}
			} catch (IOException closed) {
				// the server was closed
			}
		});
		acceptor.start();
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket app) {
		try (app; BufferedReader in = new BufferedReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8))) {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(app.getOutputStream(), StandardCharsets.UTF_8), true);
			apps.add(out);
			sendRows(out);
			for (String line; (line = in.readLine()) != null; ) {
				System.out.println("message: " + line);
				apply(line.split("\t")[0].split("\\^"));
				for (PrintWriter each : apps) {
					sendRows(each);
				}
			}
			apps.remove(out);
		} catch (IOException e) {
			System.out.println("connection ended: " + e.getMessage());
		}
	}

	private synchronized void apply(String[] message) {
		if (message.length < 4) {
			return;
		}
		String id = message[2], state = message[3];
		if (state.equals("REJECTED-P")) {
			rows.removeIf(row -> id.equals(row.get("manifestNum")));
			return;
		}
		for (Map<String, String> row : rows) {
			if (id.equals(row.get("tripNumber")) && !"MSR".equals(row.get("ConfirmNumber"))) {
				row.put("state", state);
				if (message.length > 5) {
					for (Map<String, String> msr : rows) {
						if ("MSR".equals(msr.get("ConfirmNumber")) && msr.get("manifestNum").equals(row.get("manifestNum"))) {
							msr.put("ambulatoryPassengerCount", message[4]);
							msr.put("wheelchairPassengerCount", message[5]);
						}
					}
				}
			}
		}
	}

	private synchronized void sendRows(PrintWriter out) {
		out.println();
		for (Map<String, String> row : rows) {
			List<String> fields = new ArrayList<>();
			row.forEach((key, value) -> fields.add(key + "=" + value));
			out.println(String.join("^", fields));
		}
	}

	public static void main(String[] args) throws IOException {
		DispatchServer server = new DispatchServer(Path.of(args[0]), Integer.parseInt(args[1]));
		System.out.println("dispatch stand-in: " + server.rows.size() + " rows on port " + server.getPort());
		server.start();
	}
}
