package sbgc.mavlink;

import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import io.dronefleet.mavlink.protocol.MavlinkPacket;

import java.io.InputStream;
import java.util.Arrays;

import org.apache.log4j.Logger;

import sbgc.service.IDataPort;
import sbgc.utils.Log;

/**
 * MavLink link over a data port: sends messages as MavLink v2 (or v1 on request) and reads
 * v1 and v2 frames of the known messages, passing the valid ones to the command listener.
 */
public class MavLink {

	static final Log logger = new Log(Logger.getLogger(MavLink.class.getName()));

	static final int MAGIC_V1 = 0xFE;
	static final int MAGIC_V2 = 0xFD;
	static final int INCOMPAT_FLAG_SIGNED = 0x01;
	static final int SIGNATURE_SIZE = 13;

	/** Known messages: id, CRC_EXTRA, full payload length */
	static final int[][] MESSAGES = {
		{ 0, 50, 9 },		// HEARTBEAT
		{ 248, 8, 254 },	// V2_EXTENSION
		{ 385, 147, 133 },	// TUNNEL
	};

	IDataPort dataPort = null;
	InputStream in = null;
	IMavLinkCommandListener commandListener = null;
	int component_id;
	int system_id;
	int out_protocol = 2;
	int seq = 0;

	final Reader reader = new Reader();

	public MavLink(IDataPort dataPort) {
		setDataPort(dataPort);
	}

	public synchronized int getComponent_id() { return component_id; }
	public synchronized void setComponent_id(int component_id) { this.component_id = component_id; }
	public synchronized int getSystem_id() { return system_id; }
	public synchronized void setSystem_id(int system_id) { this.system_id = system_id; }
	/** 1 or 2; v1 can carry only message ids below 256 */
	public synchronized void setOut_protocol(int out_protocol) { this.out_protocol = out_protocol; }
	public synchronized void setCommandListener(IMavLinkCommandListener l) { commandListener = l; }

	/**
	 * Detaches the old port and listens to the new one (null: none).
	 */
	public synchronized void setDataPort(IDataPort port) {
		if(dataPort != null) {
			dataPort.removeEventListener();
		}
		dataPort = port;
		in = null;
		reader.reset();
		if(port != null) {
			try {
				in = port.getInputStream();
				port.addEventListener(reader);
			} catch(Exception e) {
				logger.error("MavLink: failed to listen to the data port: " + e.toString());
			}
		}
	}

	/**
	 * Frames the message and sends it at once, so the port's last send time is this message's.
	 */
	public synchronized void send(MavLinkMessage msg) {
		if(dataPort == null) return;
		try {
			int[] m = getMessageInfo(msg.id);
			if(m == null) throw new Exception("unknown message id");
			if(msg.payload.length > m[2]) throw new Exception("payload is longer than " + m[2] + " bytes");
			MavlinkPacket p = out_protocol == 1 && msg.id < 256
					? MavlinkPacket.createMavlink1Packet(seq, system_id, component_id, msg.id, m[1], msg.payload)
					: MavlinkPacket.createUnsignedMavlink2Packet(seq, system_id, component_id, msg.id, m[1], msg.payload);
			seq = (seq + 1) & 0xFF;
			byte[] data = p.getRawBytes();
			dataPort.sendData(data, 0, data.length);
		} catch(Exception e) {
			logger.error("MavLink message #" + msg.id + " was not sent: " + e.toString());
		}
	}

	static int[] getMessageInfo(int id) {
		for(int[] m : MESSAGES) {
			if(m[0] == id) return m;
		}
		return null;
	}

	/**
	 * Checks a complete frame and passes it to the listener. Called without the MavLink lock:
	 * the listener sends commands through the outer port, whose disconnect takes this lock.
	 */
	void onFrame(byte[] frame) {
		MavlinkPacket p = (frame[0] & 0xFF) == MAGIC_V1 ? MavlinkPacket.fromV1Bytes(frame) : MavlinkPacket.fromV2Bytes(frame);
		int[] m = getMessageInfo(p.getMessageId());
		if(m == null) {
			logger.trace("MavLink message #" + p.getMessageId() + " ignored");
			return;
		}
		if(!p.validateCrc(m[1])) {
			logger.debug("MavLink message #" + p.getMessageId() + ": bad CRC, dropped");
			return;
		}
		MavLinkMessage msg = new MavLinkMessage(p.getMessageId());
		msg.system_id = p.getSystemId();
		msg.component_id = p.getComponentId();
		// MavLink 2 drops trailing zero bytes of the payload: restore them
		msg.payload = Arrays.copyOf(p.getPayload(), Math.max(p.getPayload().length, m[2]));
		IMavLinkCommandListener l;
		synchronized(this) {
			l = commandListener;
		}
		if(l != null) {
			l.onCommandReceived(msg);
		}
	}

	/**
	 * Byte reader: collects v1/v2 frames from the input stream of the port.
	 */
	class Reader implements SerialPortEventListener {
		final byte[] buf = new byte[12 + 255 + SIGNATURE_SIZE];
		int pos = 0;
		int frameSize = 0;

		synchronized void reset() {
			pos = 0;
		}

		// the event is null for network ports
		@Override
		public void serialEvent(SerialPortEvent event) {
			InputStream is;
			synchronized(MavLink.this) {
				is = in;
			}
			if(is == null) return;
			try {
				while(is.available() > 0) {
					byte[] frame = feed(is.read());
					if(frame != null) {
						onFrame(frame);
					}
				}
			} catch(Exception e) {
				logger.error("MavLink: read error: " + e.toString());
			}
		}

		/** @return a complete frame or null */
		synchronized byte[] feed(int b) {
			if(b < 0) return null;
			if(pos == 0 && b != MAGIC_V1 && b != MAGIC_V2) return null; // wait for a start byte
			buf[pos++] = (byte)b;
			boolean v1 = (buf[0] & 0xFF) == MAGIC_V1;
			if(pos == 2) {
				frameSize = (v1 ? 8 : 12) + b; // header + payload + CRC
			} else if(pos == 3 && !v1) {
				if((b & ~INCOMPAT_FLAG_SIGNED) != 0) { // unknown incompatible flags: can't read it
					pos = 0;
					return null;
				}
				if((b & INCOMPAT_FLAG_SIGNED) != 0) frameSize += SIGNATURE_SIZE;
			}
			if(pos < 2 || pos < frameSize) return null;
			pos = 0;
			return Arrays.copyOf(buf, frameSize);
		}
	}
}
