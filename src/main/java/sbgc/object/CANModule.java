/*
 * Holds a fixed catalogue of known CAN device ids with their type and display name, answers
 * lookups by id and type, and converts a map from hex UID to assigned id into bytes and back. The
 * byte form is a run of 13-byte records (12-byte UID then id) optionally followed by a 32-bit mask
 * whose bit id-1 marks an id assigned by hardware.
 */
package sbgc.object;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sbgc.service.SerialCommand;
import sbgc.utils.HexUtil;

public class CANModule {
	static final int HW_ASSIGNED_FRW_VER = 2732; 
	
	public final int id;
	public final int type;
	public final String name;
	
	public static final int TYPE_DRV = 1;
	public static final int TYPE_IMU = 2;
	
	/**
	 * Indexed by type minus 1, so TYPE_DRV maps to the first name and TYPE_IMU to the second.
	 */
	private final static String[] TYPE_NAMES = new String[] {
		/*JSON0*/"CAN_Drv",
		/*JSON0*/"CAN_IMU",
		/*JSON0*/"uDrv",
	};
	
	public final static CANModule[] modules = new CANModule[] {
		new CANModule(5, TYPE_IMU, "CAN_IMU (main)"),
		new CANModule(6, TYPE_IMU, "CAN_IMU (frame)"),
		new CANModule(7, TYPE_IMU, "GPS_IMU (main)"),
		
		new CANModule(17, TYPE_DRV, "CAN_Drv#1"),
		new CANModule(18, TYPE_DRV, "CAN_Drv#2"),
		new CANModule(19, TYPE_DRV, "CAN_Drv#3"),
		new CANModule(20, TYPE_DRV, "CAN_Drv#4"),
		new CANModule(21, TYPE_DRV, "CAN_Drv#5"),
		new CANModule(22, TYPE_DRV, "CAN_Drv#6"),
		new CANModule(23, TYPE_DRV, "CAN_Drv#7"),
		
		new CANModule(25, TYPE_DRV, "CAN_HUB_GNSS"),
		new CANModule(26, TYPE_DRV, "CAN_HUB1"),
		new CANModule(27, TYPE_DRV, "CAN_HUB2"),
		
		//old devices
		new CANModule(28, TYPE_IMU, "CAN_IMU (main) (old)"),
		new CANModule(29, TYPE_IMU, "CAN_IMU (frame) (old)"),
	}; 
	
	public CANModule(int id, int type, String name) {
		this.id = id;
		this.type = type;
		this.name = name;
	}
	
	/**
	 * Accepts 1 through 3, e.g. 2 gives "CAN_IMU"; 0 or 4 give the fallback text.
	 */
	public static String getTypeName(int type) {
		if(type > 0 && type < TYPE_NAMES.length + 1) {
			return TYPE_NAMES[type - 1];
		} else {
			return "unknow type " + type;
		}
	}
	
	/**
	 * Linear search returning the first match or null.
	 */
	public static CANModule getById(int id) {
		for(CANModule m : modules) {
			if(m.id == id) {
				return m;
			}
		}
		return null;
	}
	
	public static String getNameById(int id) {
		CANModule m = getById(id);
		return (m != null) ? m.name : ("unknown id " + id);
	}

	public static String getTypeNameById(int id) {
		CANModule m = getById(id);
		return (m != null) ? getTypeName(m.type) : "unknown type";
	}

	/**
	 * Always starts with id 0 "not assigned"; filter_type 0 keeps all modules, TYPE_IMU keeps ids
	 * 5, 6, 7, 28 and 29.
	 */
	public static List<Sprav> getOptionsForType(int filter_type) {
		List<Sprav> list = new ArrayList<>();
		list.add(new Sprav(0, "not assigned"));
		
		for(CANModule m : modules) {
			if(filter_type == 0 || filter_type == m.type) {
				list.add(new Sprav(m.id, m.name));				
			}
		}
		
		return list;
	}
	
	public static LinkedHashMap<String, CANDeviceScanInfo> deviceIdMapFromByteArray(byte[] data) throws Exception {
		LinkedHashMap<String, CANDeviceScanInfo> map = new LinkedHashMap<>();
		SerialCommand tmp = new SerialCommand(0, data);

		// each record: 12-byte UID + 1-byte id
		for (int num = tmp.getBytesAvailable() / (12 + 1); num > 0; num--) {
			byte[] uid = tmp.readBytes(12);
			int id = tmp.readByte();

			map.put(HexUtil.toHex(uid), new CANDeviceScanInfo(id));
		}
		
		// The record count is the byte count divided by 13, so 30 bytes give two records and leave
		// 4 bytes for the mask; a repeated UID overwrites the earlier id, and ids outside 1..32
		// keep hard_assign false.
		if(tmp.getBytesAvailable() >= 4) {
			long hw_assign_flags = tmp.readDWordUnsigned();
			for(CANDeviceScanInfo device : map.values()) {
				if(device.id > 0 && device.id <= 32) {
					device.hard_assign = (hw_assign_flags & 1L<<(device.id - 1)) != 0;
				}
			}
		}

		return map;
	}
	
	public static byte[] deviceIdMapToByteArray(LinkedHashMap<String, CANDeviceScanInfo> map) throws Exception {
		SerialCommand tmp = new SerialCommand(0, map.size() * 12 + map.size() + 4);
		List<Map.Entry<String, CANDeviceScanInfo>> list = new ArrayList<>(map.entrySet());
		// Entries are written in ascending id order via CANDeviceScanInfo.compareTo, not in map
		// order; the mask always follows, even for an empty map.
		list.sort(Map.Entry.comparingByValue());
		
		long hw_assigned_flags = 0;

		for (Map.Entry<String, CANDeviceScanInfo> entry : list) {
			CANDeviceScanInfo deviceInfo = entry.getValue();
			tmp.write(HexUtil.fromHex(entry.getKey()));
			tmp.writeByte(deviceInfo.id);
			
			if(deviceInfo.hard_assign && deviceInfo.id > 0 && deviceInfo.id <= 32) {
				hw_assigned_flags |= 1L << (deviceInfo.id - 1);
			}
		}
		tmp.writeDWord(hw_assigned_flags); // update hardcoded ids
		
		return tmp.data;
	}
}
