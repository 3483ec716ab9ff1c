/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * The MCU serial bootloader of the board stand-in, entered by BOOT_MODE (51): after the 0x7F init
 * byte it answers GET, GET_ID, READ, WRITE, EXTENDED_ERASE, WRITE_UNPROTECT and GO as
 * sbgc.STM32.STM32Boot sends them (command + complement, big-endian address + XOR checksum,
 * ACK 0x79 / NACK 0x1F). It keeps the flash written; GO leaves boot mode and the board runs again.
 */
package standin.board;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

public class Stm32Bootloader {

	static final int ACK = 0x79, NACK = 0x1F;
	static final int FLASH_BASE = 0x08000000;
	static final int FLASH_SIZE = 1024 * 1024;
	static final int PAGE_SIZE = 2048;
	/** Bootloader version 3.1, and the commands answered, sorted */
	static final int VERSION = 0x31;
	static final int[] COMMANDS = { 0x00, 0x02, 0x11, 0x21, 0x31, 0x44, 0x73 };
	static final int PID = 0x0413;

	final byte[] flash = new byte[FLASH_SIZE];
	/** End of the written part of the flash (offset from FLASH_BASE) */
	int imageEnd = 0;
	final File saveTo;

	boolean active = false;
	/** false until the init byte 0x7F */
	boolean started;
	int cmd = -1;
	/** Bytes wanted by the current stage, and those collected */
	int want = 0;
	byte[] buf = new byte[300];
	int got = 0;
	int stage = 0;
	int address;

	public Stm32Bootloader(File saveTo) {
		this.saveTo = saveTo;
		Arrays.fill(flash, (byte)0xFF);
	}

	public synchronized boolean isActive() {
		return active;
	}

	public synchronized void enter() {
		active = true;
		started = false;
		cmd = -1;
		BoardStandIn.log("boot mode: the MCU bootloader waits for 0x7F");
	}

	/** The image written so far */
	public synchronized byte[] getImage() {
		return Arrays.copyOf(flash, imageEnd);
	}

	synchronized void feed(int b, BoardLink link) {
		if (!started) {
			if (b == 0x7F) {
				started = true;
				send(link, ACK);
			}
			return;
		}
		if (cmd < 0) { // command byte
			cmd = b;
			stage = -1;
			return;
		}
		if (stage == -1) { // its complement
			if ((cmd ^ b) != 0xFF || Arrays.binarySearch(COMMANDS, cmd) < 0) {
				cmd = -1;
				send(link, NACK);
				return;
			}
			stage = 0;
			send(link, ACK);
			startCommand(link);
			return;
		}
		buf[got++] = (byte)b;
		if (got == want) {
			got = 0;
			onData(link);
		}
	}

	void expect(int n) {
		want = n;
		got = 0;
	}

	void done() {
		cmd = -1;
	}

	void startCommand(BoardLink link) {
		switch (cmd) {
			case 0x00: // GET
				byte[] r = new byte[COMMANDS.length + 3];
				r[0] = (byte)COMMANDS.length;
				r[1] = (byte)VERSION;
				for (int i = 0; i < COMMANDS.length; i++) r[2 + i] = (byte)COMMANDS[i];
				r[r.length - 1] = (byte)ACK;
				send(link, r);
				done();
				break;
			case 0x02: // GET_ID
				send(link, new byte[] { 1, (byte)(PID >> 8), (byte)PID, (byte)ACK });
				done();
				break;
			case 0x73: // WRITE_UNPROTECT: the MCU resets and waits for 0x7F again
				send(link, ACK);
				started = false;
				done();
				break;
			case 0x44: // EXTENDED_ERASE: 2 bytes of count first
				expect(2);
				break;
			default: // READ, WRITE, GO: address + checksum
				expect(5);
		}
	}

	void onData(BoardLink link) {
		if (cmd == 0x44) {
			onErase(link);
			return;
		}
		if (stage == 0) { // address
			if ((buf[0] ^ buf[1] ^ buf[2] ^ buf[3]) != buf[4]) {
				send(link, NACK);
				done();
				return;
			}
			address = ((buf[0] & 0xFF) << 24) | ((buf[1] & 0xFF) << 16) | ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
			int offset = address - FLASH_BASE;
			if (offset < 0 || offset >= FLASH_SIZE) {
				send(link, NACK);
				done();
				return;
			}
			send(link, ACK);
			if (cmd == 0x21) { // GO
				done();
				go();
				return;
			}
			stage = 1;
			expect(cmd == 0x11 ? 2 : 1); // READ: N, ~N; WRITE: N first
			return;
		}
		int offset = address - FLASH_BASE;
		if (cmd == 0x11) { // READ
			int n = (buf[0] & 0xFF) + 1;
			if (((buf[0] ^ buf[1]) & 0xFF) != 0xFF || offset + n > FLASH_SIZE) {
				send(link, NACK);
			} else {
				byte[] r = new byte[n + 1];
				r[0] = (byte)ACK;
				System.arraycopy(flash, offset, r, 1, n);
				send(link, r);
			}
			done();
		} else if (stage == 1) { // WRITE: N known, then N+1 bytes and the checksum
			stage = 2;
			buf[299] = buf[0];
			expect((buf[0] & 0xFF) + 2);
		} else {
			int n = (buf[299] & 0xFF) + 1;
			byte cs = buf[299];
			for (int i = 0; i < n; i++) cs ^= buf[i];
			if (cs != buf[n] || offset + n > FLASH_SIZE) {
				send(link, NACK);
			} else {
				System.arraycopy(buf, 0, flash, offset, n);
				imageEnd = Math.max(imageEnd, offset + n);
				send(link, ACK);
			}
			done();
		}
	}

	void onErase(BoardLink link) {
		if (stage == 0) {
			int n = ((buf[0] & 0xFF) << 8) | (buf[1] & 0xFF);
			buf[298] = buf[0];
			buf[299] = buf[1];
			stage = 1;
			// mass erase 0xFFFF: only the checksum follows; else N+1 page numbers and the checksum
			expect(n == 0xFFFF ? 1 : (n + 1) * 2 + 1);
			return;
		}
		int n = ((buf[298] & 0xFF) << 8) | (buf[299] & 0xFF);
		byte cs = (byte)(buf[298] ^ buf[299]);
		int len = n == 0xFFFF ? 0 : (n + 1) * 2;
		for (int i = 0; i < len; i++) cs ^= buf[i];
		if (cs != buf[len]) {
			send(link, NACK);
		} else if (n == 0xFFFF) {
			Arrays.fill(flash, (byte)0xFF);
			imageEnd = 0;
			BoardStandIn.log("bootloader: flash mass-erased");
			send(link, ACK);
		} else {
			for (int i = 0; i < len; i += 2) {
				int page = ((buf[i] & 0xFF) << 8) | (buf[i + 1] & 0xFF);
				if (page * PAGE_SIZE < FLASH_SIZE) Arrays.fill(flash, page * PAGE_SIZE, (page + 1) * PAGE_SIZE, (byte)0xFF);
			}
			send(link, ACK);
		}
		done();
	}

	/** GO: the written program starts, i.e. the board leaves boot mode */
	void go() {
		active = false;
		byte[] image = Arrays.copyOf(flash, imageEnd);
		String digest = "";
		try {
			digest = BoardState.hex(MessageDigest.getInstance("SHA-256").digest(image));
		} catch (Exception ignore) {
		}
		BoardStandIn.log("bootloader: GO 0x" + Integer.toHexString(address) + ", image " + image.length + " bytes, sha256 " + digest);
		if (saveTo != null) {
			try {
				Files.write(saveTo.toPath(), image);
				BoardStandIn.log("bootloader: image saved to " + saveTo);
			} catch (IOException e) {
				BoardStandIn.log("bootloader: can't save the image: " + e);
			}
		}
	}

	void send(BoardLink link, int b) {
		send(link, new byte[] { (byte)b });
	}

	void send(BoardLink link, byte[] data) {
		try {
			link.write(data);
		} catch (IOException e) {
			BoardStandIn.log(link.name + ": bootloader send failed: " + e);
		}
	}
}
