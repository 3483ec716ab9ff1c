/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * Frame reader of the board stand-in: splits the byte stream coming from the program into
 * commands of protocol V1 ('>' start, payload sum) or V2 ('$' start, CRC16 over the header and the
 * payload), using the project's Checksum and CRC16 code. Bytes that start no frame are skipped;
 * a frame with a wrong header checksum or a wrong payload check is dropped.
 */
package standin.board;

import sbgc.service.Checksum;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;
import sbgc.utils.FileUtil;

public class BoardFrameReader {

	/** Receives the good frames and the reasons of the dropped ones */
	public interface Sink {
		void onFrame(SerialCommand cmd, ProtocolVersion ver);
		void onBadFrame(String reason);
	}

	final Sink sink;
	ProtocolVersion ver;
	/** 0 - waiting for a start byte, 1 id, 2 len, 3 header checksum, 4 payload, 5/6 check bytes */
	int state = 0;
	int id, len, pos, check;
	byte[] buf = new byte[3 + 255];

	public BoardFrameReader(Sink sink) {
		this.sink = sink;
	}

	public void feed(int b) {
		b &= 0xFF;
		switch (state) {
			case 0:
				if (b == (SerialCommand.START_BYTE1 & 0xFF)) {
					ver = ProtocolVersion.V1;
					state = 1;
				} else if (b == (SerialCommand.START_BYTE2 & 0xFF)) {
					ver = ProtocolVersion.V2;
					state = 1;
				}
				break;
			case 1:
				id = b;
				state = 2;
				break;
			case 2:
				len = b;
				state = 3;
				break;
			case 3:
				if (((id + len) & 0xFF) != b) {
					state = 0;
					sink.onBadFrame("wrong header checksum (id " + id + ")");
					break;
				}
				buf[0] = (byte)id;
				buf[1] = (byte)len;
				buf[2] = (byte)b;
				pos = 0;
				state = len > 0 ? 4 : 5;
				break;
			case 4:
				buf[3 + pos++] = (byte)b;
				if (pos == len) state = 5;
				break;
			case 5:
				if (ver == ProtocolVersion.V1) {
					state = 0;
					finish(new Checksum(java.util.Arrays.copyOfRange(buf, 3, 3 + len), len).check(b));
				} else {
					check = b;
					state = 6;
				}
				break;
			default:
				state = 0;
				int crc = FileUtil.crc16_update(buf, 0, 3 + len, FileUtil.crc16_init());
				finish(crc == (check | (b << 8)));
		}
	}

	void finish(boolean ok) {
		if (!ok) {
			sink.onBadFrame("wrong " + (ver == ProtocolVersion.V1 ? "checksum" : "CRC16") + " (id " + id + ")");
			return;
		}
		byte[] payload = new byte[len];
		System.arraycopy(buf, 3, payload, 0, len);
		sink.onFrame(new SerialCommand(id, payload), ver);
	}
}
