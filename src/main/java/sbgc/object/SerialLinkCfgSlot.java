package sbgc.object;

/********************** One slot of the Serial Link configuration  ********************/

public class SerialLinkCfgSlot {

	/* Packed by SerialLinkCfg into 6 bytes: word (function:4, port:6, target_port:6), byte (baud_idx:4, parity:2), byte timeout_ms, word reserved */
	public int function;
	/** (device << 2) | port number; 0 = slot is empty */
	public int port;
	public int target_port;
	public int baud_idx;
	public int parity;
	public int timeout_ms;
	public int reserved;

	public SerialLinkCfgSlot() {
	}

	public boolean isEnabled() {
		return port != 0;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof SerialLinkCfgSlot))
			return false;

		SerialLinkCfgSlot s = (SerialLinkCfgSlot) o;

		return function == s.function && port == s.port && target_port == s.target_port
				&& baud_idx == s.baud_idx && parity == s.parity && timeout_ms == s.timeout_ms
				&& reserved == s.reserved;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new int[] {function, port, target_port, baud_idx, parity, timeout_ms, reserved});
	}
}
