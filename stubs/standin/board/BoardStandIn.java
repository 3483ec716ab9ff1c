/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * Start: java standin.board.BoardStandIn <tcp port> [<udp port>] [--password X] [--bt-module TYPE]
 *        [--mavlink-comp-id N] [--flash-out FILE] [--usb] [--features encoders,encoder-lut,can,extended]
 *        [--firmware 2720] [-q]
 * It listens on 127.0.0.1: TCP (the program's "WiFi (TCP/IP)" port, one client at a time, a new one
 * replaces the old), and UDP (each peer its own connection). A connection whose first frame is
 * MavLink carries the board's commands inside MavLink tunnel messages (the program's tunnel.type).
 */
package standin.board;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BoardStandIn {

	public static boolean quiet = false;
	static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm:ss.SSS");

	public final BoardState board;
	final ServerSocket tcp;
	final DatagramSocket udp;
	final int mavlinkCompId;
	volatile boolean closed;
	Socket client;

	public BoardStandIn(int tcpPort, int udpPort, String password, String btModule, int mavlinkCompId, File flashOut) throws IOException {
		board = new BoardState(password, UartModule.create(btModule), flashOut);
		this.mavlinkCompId = mavlinkCompId;
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		tcp = new ServerSocket(tcpPort, 5, lo);
		udp = udpPort > 0 ? new DatagramSocket(new InetSocketAddress(lo, udpPort)) : null;
		thread("tcp-accept", this::acceptLoop);
		if (udp != null) thread("udp", this::udpLoop);
		log("board stand-in on 127.0.0.1 TCP " + tcp.getLocalPort() + (udp != null ? ", UDP " + udp.getLocalPort() : "")
				+ (password != null ? ", password set" : "") + ", Bluetooth module " + btModule + " on UART1, Multilink on UART2");
	}

	public int getTcpPort() {
		return tcp.getLocalPort();
	}

	public int getUdpPort() {
		return udp != null ? udp.getLocalPort() : 0;
	}

	public synchronized void close() {
		closed = true;
		try {
			tcp.close();
			if (udp != null) udp.close();
			if (client != null) client.close();
		} catch (IOException ignore) {
		}
		board.timer.shutdownNow();
	}

	static void thread(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	public static void log(String msg) {
		if (!quiet) System.out.println(TIME.format(new Date()) + " [board] " + msg);
	}

	// ---- TCP ----

	void acceptLoop() {
		while (!closed) {
			try {
				final Socket s = tcp.accept();
				synchronized (this) {
					if (client != null) client.close(); // the new connection replaces the old one
					client = s;
				}
				s.setTcpNoDelay(true);
				thread("tcp-client", () -> serve(s));
			} catch (IOException e) {
				if (!closed) log("accept failed: " + e);
			}
		}
	}

	void serve(final Socket s) {
		final String name = "tcp " + s.getPort();
		log(name + ": connected");
		try {
			final OutputStream out = s.getOutputStream();
			Transport t = new Transport(name) {
				void writeRaw(byte[] data) throws IOException {
					synchronized (out) {
						out.write(data);
						out.flush();
					}
				}

				void close() {
					try {
						s.close();
					} catch (IOException ignore) {
					}
				}
			};
			InputStream in = s.getInputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) t.received(buf, n);
		} catch (IOException e) {
			// closed
		}
		log(name + ": disconnected");
	}

	// ---- UDP ----

	void udpLoop() {
		Map<SocketAddress, Transport> peers = new HashMap<>();
		byte[] buf = new byte[2048];
		while (!closed) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				final SocketAddress from = p.getSocketAddress();
				Transport t = peers.get(from);
				if (t == null) {
					t = new Transport("udp " + p.getPort()) {
						void writeRaw(byte[] data) throws IOException {
							udp.send(new DatagramPacket(data, data.length, from));
						}
					};
					peers.put(from, t);
					log(t.name + ": new peer");
				}
				t.received(buf, p.getLength());
			} catch (IOException e) {
				if (!closed) log("UDP receive failed: " + e);
			}
		}
	}

	/**
	 * Bytes of one connection: board frames, bootloader bytes, or MavLink frames (decided by the
	 * first start byte seen).
	 */
	abstract class Transport {
		final String name;
		BoardLink link;
		MavLinkTunnel tunnel;
		Boolean isMavLink;

		Transport(String name) {
			this.name = name;
			link = new BoardLink(board, name) {
				void write(byte[] data) throws IOException {
					writeRaw(data);
				}

				void close() {
					Transport.this.close();
				}
			};
		}

		abstract void writeRaw(byte[] data) throws IOException;

		void close() {
		}

		void received(byte[] buf, int n) throws IOException {
			if (isMavLink == null && !board.boot.isActive()) {
				for (int i = 0; i < n && isMavLink == null; i++) {
					int b = buf[i] & 0xFF;
					if (b == 0xFD || b == 0xFE) {
						isMavLink = true;
						tunnel = new MavLinkTunnel(board, name + " mavlink", mavlinkCompId, this::writeRaw);
						log(name + ": MavLink tunnel");
					} else if (b == '>' || b == '$') {
						isMavLink = false;
					}
				}
			}
			if (tunnel != null) {
				tunnel.received(buf, n);
			} else {
				link.onBytes(buf, 0, n);
			}
		}
	}

	// ---- start ----

	public static void main(String[] args) throws Exception {
		int tcpPort = -1, udpPort = 0, compId = 154;
		String password = null, bt = "hc05";
		File flashOut = null;
		boolean usb = false;
		long features = 0;
		int firmware = 0;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--password": password = args[++i]; break;
				case "--bt-module": bt = args[++i]; break;
				case "--mavlink-comp-id": compId = Integer.parseInt(args[++i]); break;
				case "--flash-out": flashOut = new File(args[++i]); break;
				case "--usb": usb = true; break;
				case "--features": // feature bits added to the board's
					for (String f : args[++i].split(",")) {
						switch (f.trim()) {
							case "encoders": features |= BoardState.FEATURE_ENCODERS; break;
							case "encoder-lut": features |= BoardState.FEATURE_ENCODER_LUT; break;
							case "can": features |= BoardState.FEATURE_CAN; break;
							case "extended": features |= BoardState.FEATURE_EXTENDED; break;
							default: throw new IllegalArgumentException("unknown feature " + f);
						}
					}
					break;
				case "--firmware": firmware = Integer.parseInt(args[++i]); break;
				case "-q": quiet = true; break;
				default:
					if (tcpPort < 0) tcpPort = Integer.parseInt(args[i]);
					else udpPort = Integer.parseInt(args[i]);
			}
		}
		if (tcpPort < 0) {
			System.err.println("usage: BoardStandIn <tcp port> [<udp port>] [--password X] [--bt-module hc05|hc06|hm10|hm12|rn42]"
					+ " [--mavlink-comp-id N] [--flash-out FILE] [--usb] [--features encoders,encoder-lut,can,extended] [--firmware 2720] [-q]");
			System.exit(2);
		}
		BoardState board = new BoardStandIn(tcpPort, udpPort, password, bt, compId, flashOut).board;
		board.usb = usb;
		board.features |= features;
		if (firmware > 0) board.frwVer = firmware;
		if (features != 0 || firmware > 0) log("features 0x" + Long.toHexString(board.features) + ", firmware " + board.frwVer);
		Thread.currentThread().join();
	}
}
