/*
 * Drives the STM32 serial bootloader over an IDataPort: init sets the port to even parity, drains
 * stale input and performs the init handshake, after which the public commands can be issued. Each
 * command goes out as a byte plus its complement, and every step waits for an ACK through
 * check_response; addresses and data blocks carry a trailing XOR checksum. The timeout field is
 * shared state: the extended erases lengthen the port timeout for their final ACK and restore it
 * from this field. get_version fills supported_commands, which is_command_supported searches
 * afterwards.
 */
package sbgc.STM32;

import java.util.Arrays;

import sbgc.service.IDataPort;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.Log;

public class STM32Boot {
	
	final IDataPort port;
	
	final static Log logger = Log.getLogger(STM32Boot.class.getName());

	public final static int STM32_TIMEOUT_MS = 3000;
	public final static int STM32_INFINITE_TIMEOUT_MS = 60000;
	public final static int STM32_ERASE_FLASH_TIMEOUT_MS = 15000;
	
	public final static byte STM32_ACK = 0x79;
	public final static byte STM32_NACK = 0x1F;
		
	public final static int STM32_FLASH_START_ADDRESS = 0x08000000;
	public final static int WRITE_BUF_SIZE = 192;
	
	/** STM32 bootloader commands */
	public final static byte	CMD_GET_VER = 0x00,
		CMD_GET_ID = 0x02;
	public final static byte	CMD_READ_FLASH = 0x11,
		CMD_GO = 0x21,
		CMD_WRITE_FLASH = 0x31,
		CMD_ERASE_FLASH = 0x43,
		CMD_EXTENDED_ERASE_FLASH = 0x44,
		CMD_WRITE_UNPROTECT = 0x73,
		CMD_INIT = 0x7F;
		
	public final static int SERIAL_BAUD = 115200;
	public final static int SERIAL_BAUD_HS = 256000;
	
	/**
	 * Last value given to setTimeout; the extended erases restore the port to it after their long
	 * wait.
	 */
	int timeout = STM32_TIMEOUT_MS;
	/**
	 * Command codes reported by get_version; null until it runs, so is_command_supported returns
	 * false before then.
	 */
	int[] supported_commands;

	public STM32Boot(IDataPort port) {
		this.port = port;
	}
	
	/** @param baud SERIAL_BAUD, SERIAL_BAUD_HS or the rate from the settings */
	public void init(int baud) throws Exception {
		logger.debug("Configuring port to " + baud + " even parity " + STM32_TIMEOUT_MS + "ms timeout..");		
		// 2 selects even parity
		port.configure(baud, 2);
		// A 1 ms timeout lets the next loop drain leftover input quickly, since read returns -1
		// once nothing arrives.
		port.enableReceiveTimeout(1);
		while (port.read() != -1);
		setTimeout(STM32_TIMEOUT_MS);
		bootloader_connect();
	}
	
	public void setTimeout(int timeout_ms) throws Exception {
		timeout = timeout_ms;
		port.enableReceiveTimeout(timeout);
	}

	void bootloader_connect() throws Exception {
		byte data[] = {CMD_INIT};
		port.sendData(data, 0, data.length);
		// A first byte that is neither ACK nor a timeout causes one more read, so a single stray
		// byte ahead of the ACK is tolerated.
		int res = port.read();
		if (res != -1 && res != STM32_ACK)
			res = port.read();
		if (res == STM32_ACK)
			logger.debug("Bootloader initialization OK");
		else if (res == STM32_NACK)
			throw new Exception("Bootloader initialization error");
		else
			throw new Exception("No answer from bootloader");
	}
	
	void send_command(byte cmd) throws Exception {
		// The complement lets the bootloader verify the command byte; for example, CMD_GET_ID 0x02
		// is sent as 0x02 0xFD.
		byte data[] = {(byte)(cmd&0xFF), (byte)((~cmd)&0xFF)};
		port.sendData(data, 0, data.length);
	}
	
	void check_response(byte expect) throws Exception {
		// read gives -1 on timeout; timeout, NACK and any other unexpected byte each throw with
		// their own message, so callers only continue on the expected value.
		int res = port.read();
		if (res == -1)
			throw new Exception("Timeout waiting answer from bootloader!");
		else if (res == STM32_NACK)
			throw new Exception("Command refused: NACK answer");
		else if (res != expect)
			throw new Exception("Unexpected answer: 0x" + Integer.toHexString(res));
	}
	
	int read_byte() throws Exception {
		int res = port.read();
		if (res == -1)
			throw new Exception("Timeout waiting answer from bootloader!");
		return res&0xFF;
	}

	void send_data_and_checksum(byte[] data, int length) throws Exception {
		// The data is copied into a buffer one byte longer, with the XOR of all data bytes
		// appended; address 0x08000000 goes out as 08 00 00 00 with checksum 0x08.
		byte[] buf = new byte[length+1];
		byte cs = 0;
		for (int i=0; i!=length; i++) {
			cs^=data[i];
			buf[i] = data[i];
		}
		buf[length] = cs;
		port.sendData(buf, 0, buf.length);		
	}

	void send_address(int address) throws Exception {
		byte ab[] = {
			(byte)((address>>24)&0xFF),
			(byte)((address>>16)&0xFF),
			(byte)((address>>8)&0xFF),
			(byte)(address&0xFF)
		};
		send_data_and_checksum(ab, ab.length);
	}

	public int get_version() throws Exception {
		logger.trace("Sending CMD_GET_VER..");
		send_command(CMD_GET_VER);
		check_response(STM32_ACK);
		// The first byte is a count N, followed by N+1 bytes: the version and then N command
		// codes, hence the loop bound total+1. For example, a version byte of 0x31 becomes 0x301.
		int total = read_byte(), ver = 0;
		try {
			supported_commands = new int[total];
			for (int i=0; i!=total+1; i++) {
				int tmp = read_byte();
				if (i==0) ver =	((tmp&0xf0)<<4) | (tmp&0xf);
				else {
					logger.trace("Supported command: " + tmp);
					supported_commands[i-1] = tmp;
				}
			}
			check_response(STM32_ACK);
			return ver;
		} catch (Exception e) {
			throw new Exception("Unexpected response or " + e.getMessage());
		}
	}
	
	public int get_chip_id() throws Exception {
		logger.trace("Sending CMD_GET_ID..");
		send_command(CMD_GET_ID);
		check_response(STM32_ACK);
		try {
			// The bootloader first sends the number of ID bytes minus one, and only 1 is accepted,
			// so exactly two ID bytes follow; for example, 0x04 then 0x10 returns 0x410.
			check_response((byte)1);
			int high = read_byte();
			int low = read_byte();
			check_response(STM32_ACK);
			return (high << 8) + low;
		} catch (Exception e) {
			throw new Exception("Unexpected response or " + e.getMessage());
		}
	}
	
	public void write_unprotect() throws Exception {
		logger.trace("Sending CMD_WRITE_UPROTECT..");
		send_command(CMD_WRITE_UNPROTECT);
		check_response(STM32_ACK);
		// The second ACK comes after the unprotect is done; after a 200 ms pause the init
		// handshake is repeated so that later commands have a fresh connection.
		check_response(STM32_ACK);
		Thread.sleep(200);
		bootloader_connect();
	}
	
	public void erase_flash() throws Exception {
		logger.trace("Sending CMD_ERASE_FLASH..");
		send_command(CMD_ERASE_FLASH);		
		check_response(STM32_ACK);
		// 0xFF followed by its complement 0x00 requests a global erase.
		byte data[] = {(byte)0xFF, (byte)0x00};
		port.sendData(data, 0, data.length);
		check_response(STM32_ACK);
	}
	
	public void erase_pages(int[] pages) throws Exception {
		throw new Exception("Operation is not yet implemented!");
	}
	
	public void extended_erase_flash() throws Exception {
		logger.trace("Sending CMD_EXTENDED_ERASE_FLASH..");
		send_command(CMD_EXTENDED_ERASE_FLASH);		
		check_response(STM32_ACK);
		// 0xFFFF with checksum 0x00 selects a mass erase; the longer timeout covers the erase
		// before its ACK.
		byte data[] = {(byte)0xFF, (byte)0xFF, (byte)0x00};
		port.sendData(data, 0, data.length);
		port.enableReceiveTimeout(STM32_ERASE_FLASH_TIMEOUT_MS);
		check_response(STM32_ACK);
		port.enableReceiveTimeout(timeout);
	}
	
	public void extended_erase_pages(int[] pages) throws Exception {
		logger.trace("Sending CMD_EXTENDED_ERASE_FLASH..");
		send_command(CMD_EXTENDED_ERASE_FLASH);		
		check_response(STM32_ACK);
		// The layout is the page count minus one, then each page number, all as 16-bit big-endian
		// values; pages {3, 4} give 00 01 00 03 00 04 with checksum 0x06.
		byte data[] = new byte[2+pages.length*2];
		data[0] = (byte)(((pages.length-1)>>8)&0xFF);
		data[1] = (byte)((pages.length-1)&0xFF);
		for (int i=0; i!=pages.length; i++) {
			data[i*2+2] = (byte)(pages[i]>>8&0xff);
			data[i*2+3] = (byte)(pages[i]&0xff);
		}
		send_data_and_checksum(data, data.length);
		port.enableReceiveTimeout(STM32_ERASE_FLASH_TIMEOUT_MS);
		check_response(STM32_ACK);
		port.enableReceiveTimeout(timeout);
	}
	
	public void write_flash(byte[] data, int address, IProgressListener progressListener) throws Exception {
		logger.debug("Writing FLASH " + data.length + " bytes starting at 0x" + Integer.toHexString(address) + "..");	
		// Holds one length byte plus up to WRITE_BUF_SIZE data bytes and is reused for every
		// chunk.
		byte buf[] = new byte[WRITE_BUF_SIZE+1];
		for (int pos=0; pos<data.length; pos+=WRITE_BUF_SIZE) {
			int len = Math.min(data.length-pos, WRITE_BUF_SIZE);
			// The length byte is len-1, so a full 192-byte chunk sends 0xBF.
			buf[0] = (byte)((len-1)&0xFF);
			for (int i=0; i!=len; i++)
				buf[i+1] = data[pos+i];
			logger.trace("Sending CMD_WRITE_FLASH (0x"+Integer.toHexString(address)+", "+len+")..");	
			send_command(CMD_WRITE_FLASH);		
			check_response(STM32_ACK);
			send_address(address);
			check_response(STM32_ACK);
			send_data_and_checksum(buf, len+1);
			check_response(STM32_ACK);
			if (progressListener!=null)
				progressListener.onProgressChange(pos*100/data.length);
			address += len;
		}
	}	
	
	public void go_cmd(int address) throws Exception {
		logger.debug("Executing program at address 0x" + Integer.toHexString(address) + "..");
		send_command(CMD_GO);
		// The command and the address are acknowledged separately before the jump.
		check_response(STM32_ACK);
		send_address(address);
		check_response(STM32_ACK);	
	}
	
	public boolean is_command_supported(int cmd) {
		// The binary search relies on the codes having arrived in ascending order.
		return (supported_commands != null) && (Arrays.binarySearch(supported_commands, cmd) >= 0);
	}
}
