/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * The board's side of the program's MavLink tunnel (DataPortMavLinkImpl): MavLink frames are read
 * and written with the project's sbgc.mavlink.MavLink. A tunnel message (V2_EXTENSION 248 or
 * TUNNEL 385) addressed to this board's component carries either one command (id + payload) or
 * raw bytes (256), which go on to the frame reader or the bootloader. Replies travel the same way;
 * a reply too long for one tunnel message goes as framed raw bytes in pieces.
 */
package standin.board;

import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

import sbgc.mavlink.IMavLinkCommandListener;
import sbgc.mavlink.MavLink;
import sbgc.mavlink.MavLinkMessage;
import sbgc.service.IDataPort;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;

public class MavLinkTunnel implements IMavLinkCommandListener {

	/** Sends raw bytes on the transport under the tunnel */
	interface Raw {
		void write(byte[] data) throws IOException;
	}

	static final int RAW_DATA = 256, ID_OFFSET = 0x7FFF;
	static final int SYSTEM_ID = 1;

	final MavLink mavLink;
	final Port port = new Port();
	final Raw raw;
	final BoardLink link;
	final int compId;
	/** Tunnel message id and the program's ids, from its last tunnel message */
	int msgId = 385, peerSys = 1, peerComp = 242;

	MavLinkTunnel(BoardState board, String name, int compId, Raw raw) {
		this.raw = raw;
		this.compId = compId;
		mavLink = new MavLink(null);
		mavLink.setSystem_id(SYSTEM_ID);
		mavLink.setComponent_id(compId);
		mavLink.setOut_protocol(2);
		mavLink.setCommandListener(this);
		mavLink.setDataPort(port);
		link = new BoardLink(board, name) {
			void write(byte[] data) throws IOException {
				for (int pos = 0; pos < data.length; pos += maxData()) {
					int n = Math.min(maxData(), data.length - pos);
					byte[] part = new byte[n];
					System.arraycopy(data, pos, part, 0, n);
					sendTunnel(RAW_DATA, part);
				}
			}

			@Override
			void send(SerialCommand cmd, ProtocolVersion v) {
				try {
					if (cmd.len <= maxData()) sendTunnel(cmd.id, cmd.getPayload());
					else write(cmd.getBytes(v));
				} catch (IOException e) {
					BoardStandIn.log(name + ": send failed: " + e);
				}
			}
		};
	}

	/** Payload room of one tunnel message after its header */
	int maxData() {
		return msgId == 385 ? 128 : 248;
	}

	void received(byte[] buf, int n) {
		port.feed(buf, n);
	}

	void sendTunnel(int cmdId, byte[] data) throws IOException {
		SerialCommand p = new SerialCommand(0, data.length + 6);
		p.writeWord(cmdId + ID_OFFSET);
		if (msgId == 248) p.writeByte(0); // payload type
		p.writeByte(peerSys);
		p.writeByte(peerComp);
		p.writeByte(data.length);
		p.write(data);
		MavLinkMessage m = new MavLinkMessage(msgId);
		m.payload = p.getPayload();
		mavLink.send(m);
	}

	@Override
	public boolean onCommandReceived(MavLinkMessage msg) {
		synchronized (link.board) {
			link.board.mavlinkPackets++;
		}
		if (msg.id == 0) { // heartbeat: answer with the board's own
			MavLinkMessage hb = new MavLinkMessage(0);
			hb.payload = new byte[9];
			hb.payload[4] = 26; // type: gimbal
			hb.payload[8] = 3;
			mavLink.send(hb);
			return true;
		}
		if (msg.id != 248 && msg.id != 385) return false;
		try {
			SerialCommand b = new SerialCommand(0, msg.payload);
			int cmdId = b.readWordUnsigned() - ID_OFFSET;
			if (msg.id == 248) b.readByte(); // target system, 0 = all
			b.readByte(); // the sender's system id
			int targetComp = b.readByte();
			int len = b.readByte();
			if (targetComp != compId) {
				synchronized (link.board) {
					link.board.mavlinkIgnored++;
				}
				BoardStandIn.log(link.name + ": tunnel message for component " + targetComp + " ignored");
				return false;
			}
			msgId = msg.id;
			peerSys = msg.system_id;
			peerComp = msg.component_id;
			byte[] data = b.readBytes(Math.min(len, b.getBytesAvailable()));
			if (cmdId > 0 && cmdId <= 255) {
				link.onFrame(new SerialCommand(cmdId, data), ProtocolVersion.V2);
			} else if (cmdId == RAW_DATA) {
				link.onBytes(data, 0, data.length);
			}
			return true;
		} catch (IOException e) {
			BoardStandIn.log(link.name + ": bad tunnel message: " + e.getMessage());
			return false;
		}
	}

	/** The data port MavLink reads and writes: bytes of the transport */
	class Port implements IDataPort {
		final ArrayDeque<Byte> queue = new ArrayDeque<>();
		SerialPortEventListener listener;
		final InputStream in = new InputStream() {
			public int read() {
				synchronized (queue) {
					Byte b = queue.poll();
					return b == null ? -1 : b & 0xFF;
				}
			}

			public int available() {
				synchronized (queue) {
					return queue.size();
				}
			}
		};

		void feed(byte[] buf, int n) {
			synchronized (queue) {
				for (int i = 0; i < n; i++) queue.add(buf[i]);
			}
			if (listener != null) listener.serialEvent(null);
		}

		public void sendData(byte[] data, int offset, int length) throws Exception {
			byte[] b = new byte[length];
			System.arraycopy(data, offset, b, 0, length);
			raw.write(b);
		}

		public InputStream getInputStream() { return in; }
		public void addEventListener(SerialPortEventListener l) { listener = l; }
		public void removeEventListener() { listener = null; }
		public void connect() {}
		public void disconnect() {}
		public void sendCmd(SerialCommand cmd, ProtocolVersion v) {}
		public int read() throws IOException { return in.read(); }
		public void configure(int baudRate, int parity) {}
		public void setMode(int mode) {}
		public void enableReceiveTimeout(int ms) {}
		public boolean isBaudRateSupported() { return false; }
		public boolean isBLESupported() { return false; }
		public boolean isConnected() { return true; }
		public long getLastSendTime() { return 0; }
	}
}
