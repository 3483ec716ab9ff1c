/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * The modules connected to the board (ids as in BoardInfo.MODULE_NAMES): the main and frame IMU
 * sensors, the CAN_Drv on the CAN bus (CAN feature), the uDrv (uDrv feature) and the GPS_IMU (main
 * IMU external sensors feature). MODULE_LIST (76) lists them with their versions; MODULE_FLASH_START/
 * WRITE/FINISH (78/81/83) take a firmware image into a module, checking each packet's and the whole
 * image's CRC32.
 */
package standin.board;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.CRC32;

import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor.ProtocolVersion;

class Modules {

	static final int MAIN_IMU = 1, FRAME_IMU = 2, CAN_DRV1 = 3, GPS_IMU = 10, UDRV1 = 14;
	/** Largest image a module takes, bytes; the file error code "CRC check failed" */
	static final int IMAGE_MAX = 256 * 1024, ERR_CRC = 7;

	/** A module: hardware, bootloader and firmware versions (x100) and the image flashed last */
	static class Module {
		final int hwVer, bootVer;
		int frwVer;
		byte[] image;

		Module(int hwVer, int bootVer, int frwVer) {
			this.hwVer = hwVer;
			this.bootVer = bootVer;
			this.frwVer = frwVer;
		}
	}

	final BoardState board;
	final TreeMap<Integer, Module> all = new TreeMap<>();
	/** The flash in progress: module id (0 = none), image, bytes received, next packet id */
	int flashId;
	byte[] flashData;
	int flashReceived, flashPacket;

	Modules(BoardState board) {
		this.board = board;
		all.put(MAIN_IMU, new Module(10, 102, 115));
		all.put(FRAME_IMU, new Module(10, 102, 115));
		for (int k = 0; k < 7; k++) all.put(CAN_DRV1 + k, new Module(100, 105, 120));
		all.put(GPS_IMU, new Module(120, 103, 130));
		for (int k = 0; k < 4; k++) all.put(UDRV1 + k, new Module(100, 101, 110));
	}

	/** The ids of the modules connected now */
	List<Integer> connected() {
		List<Integer> ids = new ArrayList<>();
		ids.add(MAIN_IMU);
		ids.add(FRAME_IMU);
		if ((board.features & BoardState.FEATURE_CAN) != 0) {
			for (int drv = 0; drv < 7; drv++) {
				if (board.canDrv(drv) >= 0) ids.add(CAN_DRV1 + drv);
			}
		}
		if ((board.features & BusDevices.FEATURE_M_IMU_EXT_SENS) != 0) ids.add(GPS_IMU);
		if ((board.features & BusDevices.FEATURE_U_DRV) != 0) {
			for (int id : board.bus.uDrvIds) ids.add(UDRV1 + id - 1);
		}
		return ids;
	}

	/** MODULE_LIST (76): [u8 n]{u8 id, u16 board ver, u16 boot ver, u16 firmware ver, 6 B} */
	SerialCommand list() throws IOException {
		List<Integer> ids = connected();
		SerialCommand r = new SerialCommand(76);
		r.writeByte(ids.size());
		for (int id : ids) {
			Module m = all.get(id);
			r.writeByte(id);
			r.writeWord(m.hwVer);
			r.writeWord(m.bootVer);
			r.writeWord(m.frwVer);
			r.writeEmptyArr(6);
		}
		BoardStandIn.log("module list: " + ids);
		return r;
	}

	/**
	 * 78 [u8 id, u32 size] starts, 81 [u8 id, u8 packet, u32 addr, u32 CRC32, data] writes (confirmed
	 * [81, packet]), 83 [u8 id, u32 CRC32 of the image] finishes: the module keeps the image and its
	 * firmware version goes up by 0.01. A refusal is ERROR [id, code, u16 module, u16 packet].
	 */
	void flash(SerialCommand cmd, ProtocolVersion v, BoardLink link) throws IOException {
		int id = cmd.readByte();
		if (cmd.id == 78) {
			long size = cmd.readDWordUnsigned();
			if (!connected().contains(id)) {
				refuse(link, v, cmd.id, BoardState.ERR_NOT_FOUND, id, 0, "no module " + id);
			} else if (size == 0 || size > IMAGE_MAX || size % 4 != 0) {
				refuse(link, v, cmd.id, BoardState.ERR_FILE_SIZE, id, 0, "image of " + size + " B");
			} else {
				flashId = id;
				flashData = new byte[(int)size];
				flashReceived = 0;
				flashPacket = 0;
				BoardStandIn.log("module " + id + ": flash started, " + size + " B");
				board.confirm(link, v, 78);
			}
			return;
		}
		if (flashId == 0 || id != flashId) {
			refuse(link, v, cmd.id, BoardState.ERR_WRONG_PARAMS, id, 0, "no flash started for module " + id);
			return;
		}
		if (cmd.id == 81) {
			int packet = cmd.readByte();
			long addr = cmd.readDWordUnsigned(), crc = cmd.readDWordUnsigned();
			byte[] data = cmd.readBytes(cmd.getBytesAvailable());
			if (packet != (flashPacket & 0xFF) || addr != flashReceived) {
				refuse(link, v, 81, BoardState.ERR_WRONG_PARAMS, id, packet, "packet " + packet + " at " + addr + " out of order");
			} else if (addr + data.length > flashData.length) {
				refuse(link, v, 81, BoardState.ERR_FILE_SIZE, id, packet, "packet " + packet + " beyond the image");
			} else if (crc32(data, data.length) != crc) {
				refuse(link, v, 81, ERR_CRC, id, packet, "packet " + packet + ": CRC32 mismatch");
			} else {
				System.arraycopy(data, 0, flashData, (int)addr, data.length);
				flashReceived += data.length;
				flashPacket++;
				board.send(link, v, new SerialCommand(67, new int[] { 81, packet }));
			}
			return;
		}
		long crc = cmd.readDWordUnsigned(); // 83
		flashId = 0;
		if (flashReceived != flashData.length || crc32(flashData, flashData.length) != crc) {
			refuse(link, v, 83, ERR_CRC, id, 0, flashReceived + " of " + flashData.length + " B, CRC32 " + (crc32(flashData, flashReceived) == crc ? "matches" : "mismatch"));
			return;
		}
		Module m = all.get(id);
		m.image = flashData;
		m.frwVer++;
		BoardStandIn.log(String.format("module %d: %d B flashed, CRC32 %08x, firmware %.2f", id, flashData.length, crc, m.frwVer / 100.0));
		board.confirm(link, v, 83);
	}

	void refuse(BoardLink link, ProtocolVersion v, int cmdId, int code, int id, int packet, String why) throws IOException {
		BoardStandIn.log("module flash (" + cmdId + ") refused: " + why);
		SerialCommand r = new SerialCommand(255, 6);
		r.writeByte(cmdId);
		r.writeByte(code);
		r.writeWord(id);
		r.writeWord(packet);
		board.send(link, v, r);
	}

	static long crc32(byte[] data, int n) {
		CRC32 c = new CRC32();
		c.update(data, 0, n);
		return c.getValue();
	}
}
