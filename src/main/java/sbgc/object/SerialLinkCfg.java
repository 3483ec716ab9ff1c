/*
 * Reads and writes a fixed 64-byte binary block of ten serial-port routing slots, checks the slots
 * for conflicting settings, and renders them as readable routes. parse() unpacks a version byte, a
 * reserved byte, ten 6-byte bit-packed slots and a CRC16, and pack() is its inverse. A port value
 * packs a device code in bits 2–5 and a port number in bits 0–1; getDevice and getPortNum split
 * it, and the name tables turn the parts into text. checkErrors and getRouteInfo walk the slots
 * and cross-reference other slots through findConfiguredDevice. For SBGC32 ports, checkErrors also
 * reads the board parameters from BoardParams.getCurParams(). clone deep-copies the slots.
 */
package sbgc.object;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

import sbgc.service.SerialCommand;
import sbgc.utils.FileUtil;

/********************** Serial Link configuration object  ********************/

public class SerialLinkCfg implements Cloneable {

	static final Logger logger = Logger.getLogger(SerialLinkCfg.class.getName());

	//--------Supported port functions-------------
    public static final int FUNCTION_SBGC32_SERIAL_API = 1;
    public static final int FUNCTION_GPS_IMU_SERIAL_API = 2;
    public static final int FUNCTION_TRANSPARENT_UART = 3;	/* Transparent UART */
    /**
     * GNSS functions occupy codes 4 to 7 inclusive, which match the four GNSS entries in
     * FUNCTION_NAMES.
     */
    public static final int FUNCTION_GNSS_START = 4;					/* primary GPS_IMU GNSS receiver */
    public static final int FUNCTION_GNSS_END = 7;	
    public static final int FUNCTION_TRANSPARENT_TO_API = 8;  /* Transparent UART to SBGC32 Serial API */
	/**
	 * Virtual port codes 9 to 11 lie past the end of FUNCTION_NAMES, so getFunctionName reports
	 * them as an unknown function.
	 */
	public static final int FUNCTION_VIRT_PORT_START = 9;
	public static final int FUNCTION_VIRT_PORT_END = 11;
    
	/**
	 * Indexed by function code; getFunctionName requires a code above 0, so the placeholder at
	 * index 0 is never returned.
	 */
	public static final String FUNCTION_NAMES[] = {
		"?",
		"SBGC32 Serial API",
		"GPS_IMU Serial API",
		"Transparent serial",
		"GPS_IMU GNSS receiver (primary)",
		"GPS_IMU GNSS receiver (secondary)",
		"GPS_IMU GNSS receiver (RTK rover)",
		"GPS_IMU GNSS receiver (RTK moving base)",
		"Transparent serial via Serial API"
	};

	/**
	 * A device code is the value in bits 2–5 of a port value and indexes DEVICE_NAMES and
	 * PORT_NAMES; codes 9 and 10 have table entries but no constant.
	 */
	public static final int DEVICE_SBGC32 = 1;
	public static final int DEVICE_GPS_IMU = 2;
	public static final int DEVICE_CAN_IMU_MAIN = 3;
	public static final int DEVICE_CAN_IMU_FRAME = 4;
	public static final int DEVICE_GNSS_RECEIVER = 5;
	public static final int DEVICE_SERIAL_HUB1 = 6;
	public static final int DEVICE_SERIAL_HUB2 = 7;
	public static final int DEVICE_CAN_DRV1 = 8;			/* Brushless driver on CAN */
	public static final int DEVICE_CAN_DRV4 = 11;		/* Brushless driver on CAN */

	public static final ListOption DEVICE_NAMES[] = {
		new ListOption("?"),
		new ListOption("SBGC32"),
		new ListOption("GPS_IMU"),
		new ListOption("CAN_IMU(main)"),
		new ListOption("CAN_IMU(frame)"),
		new ListOption("GPS_Split_Rcvr", 2730),
		new ListOption("CAN_Serial_hub1", 2730),
		new ListOption("CAN_Serial_hub2", 2730),
		new ListOption("CAN_Drv#1", 2720),
		new ListOption("CAN_Drv#2", 2720),
		new ListOption("CAN_Drv#3", 2720),
		new ListOption("CAN_Drv#4", 2720),
	};

	/**
	 * One row per device code and one column per port number; driver rows hold a single name, so
	 * only port number 0 resolves there.
	 */
	public static final String PORT_NAMES[][] = {
		null,
		{"UART1", "RC_SERIAL", "UART2", "USB_VCP / UART3"},		// SBGC32
		{"UART1", "UART2"},									// GPS_IMU
		{"UART1", "UART2"},									// CAN_IMU(main)
		{"UART1", "UART2"},									// CAN_IMU(frame)
		{"UART1", "UART2", "UART3", "EMBED_GNSS"},			// GPS_Split_Rcvr
		{"Serial1", "Serial2 (TTL)", "Serial2 (RS422)", "Serial3"},		// CAN_Serial_hub1
		{"Serial1", "Serial2 (TTL)", "Serial2 (RS422)", "Serial3"},		// CAN_Serial_hub2
		{"UART2"},										// CAN_Drv#1
		{"UART2"},										// CAN_Drv#2
		{"UART2"},										// CAN_Drv#3
		{"UART2"},										// CAN_Drv#4
	};

	//------------------------------------------------------------ 

	public static final int SLOT_NUM = 10;
	/**
	 * Each slot takes 6 bytes on the wire: a 16-bit function/port/target word, a baud/parity byte,
	 * a timeout byte and a 16-bit reserved word.
	 */
	public static final int SLOT_SIZE = 6; 

	/**
	 * parse accepts any version byte at or above this minimum, so a version of 0 marks storage
	 * with no configuration.
	 */
	public static final int STORAGE_FORMAT_VERSION_MIN = 1;
	public static final int STORAGE_FORMAT_VERSION_CUR = 1;

	//------------------------------------------------------------ 

	/* Storage parameters */
	public int version = STORAGE_FORMAT_VERSION_MIN;
	/**
	 * parse reads this byte and pack writes it back unchanged.
	 */
	public int reserved;

	/* Slots for serial port configuration  */
	public SerialLinkCfgSlot[] slots;

	/**
	 * Starts with a full array, so the slot walkers and pack work before any parse.
	 */
	public SerialLinkCfg() {
		makeEmptySlots();
	}

	public void makeEmptySlots() {
		slots = new SerialLinkCfgSlot[SLOT_NUM];
		for(int i = 0; i < slots.length; i++) {
			SerialLinkCfgSlot slot = new SerialLinkCfgSlot();
			slots[i] = slot;
		}	
	} 

	public void parse(byte[] data) throws Exception {
		// 2 header bytes + 10 × 6 slot bytes + 2 CRC bytes = 64; any other length is rejected
		// before anything is read.
		if(data.length != (SLOT_SIZE * SLOT_NUM + 4)) throw new Exception("Incorrect data size (" + data.length + ")");

		SerialCommand tmp = new SerialCommand(0, data);

		// With version 0 nothing else is read, and the existing slots and version stay as they
		// were.
		int ver = tmp.readByte();

		if(ver >= STORAGE_FORMAT_VERSION_MIN) {
			version = ver;
			reserved = tmp.readByte();

			boolean notEmpty = false;
			
			//---------Parse slots---------
			slots = new SerialLinkCfgSlot[SLOT_NUM];
			for(int i = 0; i < slots.length; i++) {
				SerialLinkCfgSlot slot = new SerialLinkCfgSlot();

 				// Bits 0–3 hold function, bits 4–9 port and bits 10–15 target_port; for example,
 				// 0x1C53 gives function 3, port 5 and target_port 7.
 				int t = tmp.readWordUnsigned();
 				slot.function = t & 0xf;
 				slot.port = (t >> 4) & 0x3F;
 				slot.target_port = (t >> 10) & 0x3F;
 				// Bits 0–3 hold the baud index and bits 4–5 hold parity; bits 6–7 are dropped.
 				t = tmp.readByte();
 				slot.baud_idx = t & 0xf;
 				slot.parity = (t >> 4) & 0x3;
 				slot.timeout_ms = tmp.readByte();
 				slot.reserved = tmp.readWordUnsigned();
 				
 				slots[i] = slot;
 				
 				// Records whether any slot is enabled; this decides below whether a CRC mismatch
 				// is fatal.
 				if(slot.isEnabled()) notEmpty = true;
			}

			//---------Check CRC---------
			int crc16 = FileUtil.crc16_sbgc32(tmp.data, 0, tmp.pos);

			int crc16_file = tmp.readWordUnsigned(); 

			// A mismatch is tolerated only when no slot is enabled; in that case the slots are
			// reset, so blank storage parses as an empty configuration.
			if(crc16 != crc16_file) {
				if(notEmpty)
					throw new Exception("Bad CRC (calculated " + crc16 + " != stored " + crc16_file + ")");
				else {
					logger.debug("SerialLinkCfg.parse() CRC failed, skip for empty configuration");
					makeEmptySlots();
				}
			} else if((version & 0xF0) > 0) {
				throw new Exception("Incompatible storage format version! Please use GUI version compatible with this firmware");
			}
		} else
			logger.debug("SerialLink configuration is empty");
	}

	public static SerialLinkCfg parseFromByteArray(byte[] data) throws Exception {
		SerialLinkCfg cfg = new SerialLinkCfg();
		cfg.parse(data);
		return cfg;
	}


	/**
	 * Always writes STORAGE_FORMAT_VERSION_CUR, whatever the version field holds, so the output
	 * parses with the current format.
	 */
	public byte[] pack() throws Exception {
		if(slots == null) throw new Exception("Configuration is empty!");
		
		if(slots.length != SLOT_NUM) throw new Exception("Wrong number of slots (" + slots.length + ")");

		SerialCommand tmp = new SerialCommand(0);

		tmp.writeByte(STORAGE_FORMAT_VERSION_CUR);
		
		tmp.writeByte(reserved);

		//---------Pack slots---------
		for(SerialLinkCfgSlot slot: slots) {

			// Each value is masked to its field width before shifting, so a wider value is cut
			// rather than spilling into the next field.
			tmp.writeWord((slot.function & 0xF) | ((slot.port & 0x3F) << 4) | ((slot.target_port & 0x3F) << 10));
			tmp.writeByte((slot.baud_idx & 0xF) | ((slot.parity & 0x3) << 4));
			tmp.writeByte(slot.timeout_ms);
			tmp.writeWord(slot.reserved);
		}

		//---------Calculate CRC---------
		int crc16 = FileUtil.crc16_sbgc32(tmp.data, 0, tmp.len);

		tmp.writeWord(crc16);

		return Arrays.copyOfRange(tmp.data, 0, tmp.len);
	}

	public ArrayList<String> checkErrors() {
		ArrayList<String> errors = new ArrayList<String>();

		if(slots != null)		
			for(int i = 0; i < slots.length; i++) {
				SerialLinkCfgSlot s = slots[i];

				String slotName = "Slot " + (i + 1) + ": ";

				// Slots with port 0 are skipped entirely, so their other fields are never checked.
				if(s.port != 0) {
					int device = getDevice(s.port);

					if(s.function == 0 ) {
						errors.add(slotName + "function is not specified");
					} else {
						// A Serial API function is an error when the slot's own port is on the
						// device that runs that API locally.
						if(((s.function == FUNCTION_SBGC32_SERIAL_API || s.function == FUNCTION_TRANSPARENT_TO_API) && device == DEVICE_SBGC32) ||
								(s.function == FUNCTION_GPS_IMU_SERIAL_API && device == DEVICE_GPS_IMU)) {
							errors.add(slotName + "Serial API is a local function for this device");
						}
						
						if(s.function == FUNCTION_TRANSPARENT_UART || s.function == FUNCTION_TRANSPARENT_TO_API) {
							if(s.target_port != 0) {
								int targetDevice = getDevice(s.target_port);

								// targetDevice is 0 when the target value has a zero device field.
								if(targetDevice <= 0 || targetDevice == device)
									errors.add(slotName + "target port should be on a different device");
								else {
									if(s.function == FUNCTION_TRANSPARENT_TO_API) {
										
										//Check that target port is configured to SBGC32 API
										if(targetDevice == DEVICE_SBGC32) {
											String err = check_port_is_serial_API(s.target_port);
											if(err != null) {
												errors.add(slotName + err);
											}
										} else {
											// For a non-SBGC32 target, some slot must put that
											// exact port on SBGC32 Serial API; -1 lets its
											// target_port be anything.
											int j = findConfiguredDevice(s.target_port, -1, FUNCTION_SBGC32_SERIAL_API);
	
											if(j < 0) {
												errors.add(slotName + "device at 'target port' (" + getDevicePortName(s.target_port) + ") should be configured to 'SBGC32 Serial API' function");
											}
										}

									} else {
										// Check that for transparent UART other end is also configured
										int j = findConfiguredDevice(s.target_port, s.port, FUNCTION_TRANSPARENT_UART);

										if(j < 0) {
											errors.add(slotName + "the other end of the transparent UART is not configured");
										}

									}
								}
							} else
								errors.add(slotName + "target port for transparent UART is not specified"); 							
						}

						// A duplicate is reported on the later slot, once for each earlier slot
						// that uses the same port.
						for(int j = 0; j < i; j++)
							if(slots[j].port == s.port)
								errors.add(slotName + " port " + getDevicePortName(s.port) + " is already used in slot#" + (j + 1)); 

						// Any SBGC32 port used by a slot must be set to Serial API in the board
						// parameters.
						if(device == DEVICE_SBGC32) {
							String err = check_port_is_serial_API(s.port);
							
							if(err != null)
								errors.add(slotName + err);
						}
					}						
				}

			}

		return errors;
	}

	/**
	 * Returns null when no board parameters are loaded; otherwise the 0-based port number is
	 * shifted to the board's 1-based numbering.
	 */
	public static String get_SBGC32_port_function(int port) {
		BoardParams params = BoardParams.getCurParams();
		
		if(params != null)
			return params.getPortFunction(SerialLinkCfg.portNumToSbgc32Port(SerialLinkCfg.getPortNum(port)));
		else return null;
	}

	/**
	 * Returns null when the port's function is "Serial API"; otherwise it returns a message for an
	 * undetectable, disabled or otherwise occupied port.
	 */
	public static String check_port_is_serial_API(int port) {
		
		String func = get_SBGC32_port_function(port);

		if(func != "Serial API") {
			return " port " + getDevicePortName(port) + (
					func == null ? " function can't be detected" :
						func == "disabled" ? " is not enabled for Serial API" : 
							(" is occupied by other function '" + func + "'"));
		}

		return null;
	}


	/**
	 * A negative port or target_port acts as a wildcard; the first matching slot index is
	 * returned, or -1 if none matches.
	 */
	public int findConfiguredDevice(int port, int target_port, int function) {
		for(int j = 0; j < slots.length; j++) {
			if(slots[j].function == function &&
					(port < 0 || slots[j].port == port) &&
					(target_port < 0 || slots[j].target_port == target_port)
				) {				
				return j;
			}
		}
		return -1;
	}

	public static int sbgc32PortToPortNum(int sbgc32Port) {
		return  sbgc32Port - 1;
	}

	public static int portNumToSbgc32Port(int portNum) {
		return  portNum + 1;
	}

	/**
	 * forDevice below 1 and forPortNum below 0 disable the matching filter; the name is shortened
	 * to the port alone when a device is given.
	 */
	public ArrayList<String> getRouteInfo(int forDevice, int forPortNum) {
		ArrayList<String> info = new ArrayList<String>();

		if(slots != null)		
			for(int i = 0; i < slots.length; i++) {
				SerialLinkCfgSlot s = slots[i];

				int device = getDevice(s.port);
				int portNum = getPortNum(s.port);
 
				StringBuilder b = new StringBuilder();

				if(s.port != 0 && s.function != 0) {

					if((forDevice < 1 || forDevice == device) && (forPortNum < 0 || forPortNum == portNum)) {

						b.append((forDevice > 0 ? getPortName(device, portNum) : getDevicePortName(s.port)) + " - " + getFunctionName(s.function));

						if(s.function == FUNCTION_TRANSPARENT_UART || s.function == FUNCTION_TRANSPARENT_TO_API) {
							b.append(" - " + getDevicePortName(s.target_port));

							// When all ports are listed, a mutual transparent pair appears once:
							// if slot 1 is A→B and slot 3 is B→A, slot 3 finds index 0, which is
							// below 2, and is skipped.
							if(forPortNum < 0) {
								int idx = findConfiguredDevice(s.target_port, s.port, FUNCTION_TRANSPARENT_UART);
								if(idx >= 0 && idx < i) continue;
							}
						}

						// UART1 is SBGC32 port number 0; the warning appears when a slot uses that
						// port or when a transparent UART targets it.
						if((device == DEVICE_SBGC32 && portNum == 0) ||
							(getDevice(s.target_port) == DEVICE_SBGC32 && getPortNum(s.target_port) == 0 &&
							s.function == FUNCTION_TRANSPARENT_UART)
							)
							b.append(" (WARNING: UART1 is required for the GUI connection!)");

						info.add(b.toString());					
					}
				}
			}

		return info;
	}


	/**
	 * A value of 0 or below means the slot has no port, and the text is "not specified".
	 */
	public static final String getDevicePortName(int port) {
		StringBuilder b = new StringBuilder();

		if(port > 0) {
			int device = getDevice(port); 

			if(device > 0 && device < DEVICE_NAMES.length)
				b.append(DEVICE_NAMES[device].name);
			else
				b.append("unknown_device<" + device + ">");

			b.append(".");

			b.append(getPortName(device, getPortNum(port)));
		} else
			b.append("not specified");

		return b.toString();
	}

	public static final String getPortName(int device, int portNum) {

		String[] portNames = device > 0 && device < PORT_NAMES.length ? PORT_NAMES[device] : null;

		if(portNum >= 0 && portNames != null && portNum < portNames.length)
			return portNames[portNum];
		else
			return "unknown_port<" + portNum + ">";
	}

	/**
	 * For example, port 29 gives device (29 >> 2) & 0xF = 7, a serial hub, and port number 29 & 3
	 * = 1, which is "Serial2 (TTL)".
	 */
	public static int getDevice(int port) {
		return (port >> 2) & 0xf;
	}

	public static int getPortNum(int port) {
		return port & 0x3;
	}

	public static String getFunctionName(int function) {
		return function > 0 && function < FUNCTION_NAMES.length ? FUNCTION_NAMES[function] : ("unknown function<" + function + ">");
	}

	/**
	 * Only the slots are compared; version and reserved do not affect equality.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof SerialLinkCfg))
			return false;

		SerialLinkCfg p = (SerialLinkCfg) o;

		if(this.slots == null) return p.slots == null;
		if(p.slots == null || this.slots.length != p.slots.length) return false;

		for(int i = 0; i < slots.length; i++)
			if(!this.slots[i].equals(p.slots[i])) return false;

		return true;
	}

	@Override
	public SerialLinkCfg clone() {
		try {
			SerialLinkCfg copy = (SerialLinkCfg)super.clone();
			copy.slots = slots == null ? null : Arrays.copyOf(slots, slots.length);
			if(copy.slots != null)
				for(int i = 0; i < copy.slots.length; i++)
					copy.slots[i] = copySlot(slots[i]);
			return copy; 
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A null slot stays null; otherwise every field is copied into a new slot.
	 */
	private static SerialLinkCfgSlot copySlot(SerialLinkCfgSlot s) {
		if(s == null) return null;
		SerialLinkCfgSlot c = new SerialLinkCfgSlot();
		c.function = s.function;
		c.port = s.port;
		c.target_port = s.target_port;
		c.baud_idx = s.baud_idx;
		c.parity = s.parity;
		c.timeout_ms = s.timeout_ms;
		c.reserved = s.reserved;
		return c;
	}


}
