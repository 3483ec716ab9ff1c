/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * One connection of the program to the board stand-in (a TCP client, a UDP peer, or the MavLink
 * tunnel inside either). Incoming bytes go to the frame reader, or to the STM32 bootloader while the
 * board is in boot mode. Replies go out framed in the protocol version of the request they answer;
 * unasked frames use the version of the last request.
 */
package standin.board;

import java.io.IOException;

import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;

public abstract class BoardLink implements BoardFrameReader.Sink {

	final BoardState board;
	final String name;
	final BoardFrameReader reader = new BoardFrameReader(this);
	volatile ProtocolVersion ver = ProtocolVersion.V1;
	/** The password was given on this connection (or the board has none) */
	boolean authorized;

	public BoardLink(BoardState board, String name) {
		this.board = board;
		this.name = name;
	}

	/** Sends raw bytes, as one write */
	abstract void write(byte[] data) throws IOException;

	/** Sends one command in the given version */
	void send(SerialCommand cmd, ProtocolVersion v) {
		try {
			write(cmd.getBytes(v));
		} catch (IOException e) {
			BoardStandIn.log(name + ": send failed: " + e);
		}
	}

	/** Ends the connection, if the transport can */
	void close() {
	}

	/** Feeds bytes received from the program */
	void onBytes(byte[] data, int off, int len) {
		for (int i = off; i < off + len; i++) {
			if (board.boot.isActive()) {
				board.boot.feed(data[i] & 0xFF, this);
			} else {
				reader.feed(data[i]);
			}
		}
	}

	@Override
	public void onFrame(SerialCommand cmd, ProtocolVersion v) {
		ver = v;
		board.handle(cmd, v, this);
	}

	@Override
	public void onBadFrame(String reason) {
		synchronized (board) {
			board.droppedFrames++;
		}
		BoardStandIn.log(name + ": frame dropped: " + reason);
	}
}
