/*
 * Stand-in for the gimbal controller board, which these machines lack: not the real board firmware.
 * Stand-ins for the modules wired to a board UART, reached through UART_BYPASS (60): a Bluetooth
 * module of one of the types the program knows (HC-05, HC-06, HM-10, HM-12, RN-42) and a Multilink
 * adapter ("ML#..." commands). Each keeps its name, PIN and serial speed/parity and answers only
 * when the board talks to it at its current speed and parity.
 */
package standin.board;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import sbgc.service.SerialPortService;

public abstract class UartModule {

	/** Current line settings: baud rate, parity 0 none, 1 even, 2 odd */
	int baud = 115200;
	int parity = 0;
	/** Settings that apply after a reset */
	int newBaud = 115200;
	int newParity = 0;

	/**
	 * @return the answer to the bytes, or null if the module keeps silent
	 */
	abstract String answer(String in);

	/** What the module hears when the board sends at this speed index and parity */
	String receive(int speedIdx, int parityIdx, String in) {
		int rate = speedIdx >= 0 && speedIdx < SerialPortService.SERIAL_BAUD_RATES_EXTENDED.length
				? SerialPortService.SERIAL_BAUD_RATES_EXTENDED[speedIdx] : -1;
		if (rate != baud || parityIdx != parity) {
			return null; // garbage on the line: no answer
		}
		return answer(in);
	}

	void reset() {
		baud = newBaud;
		parity = newParity;
	}

	static UartModule create(String type) {
		switch (type.toLowerCase()) {
			case "hc05": return new Hc05();
			case "hc06": return new Hc06();
			case "hm10": return new Hm10(false);
			case "hm12": return new Hm10(true);
			case "rn42": return new Rn42();
			case "multilink": return new Multilink();
			default: throw new IllegalArgumentException("unknown module type " + type);
		}
	}

	static String strip(String in, String prefix) {
		return in.substring(prefix.length()).trim();
	}

	/** HC-05: AT commands ending in CR LF, answers ending in LF, settings apply after AT+RESET */
	static class Hc05 extends UartModule {
		String name = "HC-05", pin = "1234";
		int role = 0;

		String answer(String in) {
			String c = in.trim();
			if (c.equals("AT")) return "OK\r\n";
			if (c.equals("AT+NAME?")) return "+NAME:" + name + "\r\nOK\r\n";
			if (c.equals("AT+PSWD?")) return "+PSWD:" + pin + "\r\nOK\r\n";
			if (c.equals("AT+UART?")) return "+UART:" + newBaud + ",0," + (newParity == 1 ? 2 : newParity == 2 ? 1 : 0) + "\r\nOK\r\n";
			if (c.startsWith("AT+NAME=")) { name = strip(c, "AT+NAME="); return "OK\r\n"; }
			if (c.startsWith("AT+PSWD=")) { pin = strip(c, "AT+PSWD="); return "OK\r\n"; }
			if (c.startsWith("AT+ROLE=")) { role = Integer.parseInt(strip(c, "AT+ROLE=")); return "OK\r\n"; }
			if (c.startsWith("AT+UART=")) {
				String[] p = strip(c, "AT+UART=").split(",");
				newBaud = Integer.parseInt(p[0]);
				int code = Integer.parseInt(p[2]);
				newParity = code == 2 ? 1 : code == 1 ? 2 : 0;
				return "OK\r\n";
			}
			if (c.equals("AT+ORGL")) {
				name = "HC-05"; pin = "1234"; role = 0; newBaud = 38400; newParity = 0;
				return "OK\r\n";
			}
			if (c.equals("AT+RESET")) { reset(); return "OK\r\n"; }
			return "ERROR:(0)\r\n";
		}
	}

	/** HC-06: no line end, settings apply at once (the answer still goes at the old speed) */
	static class Hc06 extends UartModule {
		static final int[] RATES = { 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 };
		String name = "HC-06", pin = "1234";

		String answer(String c) {
			if (c.equals("AT")) return "OK";
			if (c.startsWith("AT+NAME")) { name = strip(c, "AT+NAME"); return "OKsetname"; }
			if (c.startsWith("AT+PIN")) { pin = strip(c, "AT+PIN"); return "OKsetPIN"; }
			if (c.equals("AT+PN")) { parity = newParity = 0; return "OK None"; }
			if (c.equals("AT+PE")) { parity = newParity = 1; return "OK EVEN"; }
			if (c.equals("AT+PO")) { parity = newParity = 2; return "OK ODD"; }
			if (c.startsWith("AT+BAUD")) {
				int code = Integer.parseInt(strip(c, "AT+BAUD"));
				if (code < 1 || code > RATES.length) return null;
				baud = newBaud = RATES[code - 1];
				return "OK" + baud;
			}
			return null;
		}
	}

	/** HM-10 / HM-12: no line end, "OK+..." answers, settings apply after AT+RESET */
	static class Hm10 extends UartModule {
		static final int[] RATES10 = { 9600, 19200, 38400, 57600, 115200 };
		static final int[] RATES12 = { 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 };
		final boolean dual;
		String name, nameB, pin = "000000", pinB = "000000";

		Hm10(boolean dual) {
			this.dual = dual;
			name = nameB = dual ? "HM-12" : "HMSoft";
		}

		String answer(String c) {
			if (c.equals("AT")) return "OK";
			if (c.equals("AT+NAME?")) return "OK+NAME:" + name;
			if (c.startsWith("AT+NAMB") && dual) { nameB = strip(c, "AT+NAMB"); return "OK+Set:" + nameB; }
			if (c.startsWith("AT+NAME")) { name = strip(c, "AT+NAME"); return "OK+Set:" + name; }
			if (c.startsWith("AT+PASS") && !dual) { pin = strip(c, "AT+PASS"); return "OK+Set:" + pin; }
			if (c.startsWith("AT+PINE") && dual) { pin = strip(c, "AT+PINE"); return "OK+Set:" + pin; }
			if (c.startsWith("AT+PINB") && dual) { pinB = strip(c, "AT+PINB"); return "OK+Set:" + pinB; }
			if (c.startsWith("AT+BAUD")) {
				int[] rates = dual ? RATES12 : RATES10;
				int code = Integer.parseInt(strip(c, "AT+BAUD"));
				if (code < 0 || code >= rates.length) return "ERROR";
				newBaud = rates[code];
				return "OK+Set:" + code;
			}
			if (c.startsWith("AT+PARI")) {
				int code = Integer.parseInt(strip(c, "AT+PARI"));
				if (code < 0 || code > 2) return "ERROR";
				newParity = code;
				return "OK+Set:" + code;
			}
			if (c.equals("AT+RENEW")) {
				name = nameB = dual ? "HM-12" : "HMSoft";
				pin = pinB = "000000";
				newBaud = 9600;
				newParity = 0;
				return "OK+RENEW";
			}
			if (c.equals("AT+RESET")) { reset(); return "OK+RESET"; }
			return "ERROR";
		}
	}

	/** RN-42: "$$$" enters command mode, commands end with CR, answers with LF, R,1 reboots */
	static class Rn42 extends UartModule {
		static final Map<String, Integer> RATES = new LinkedHashMap<>();
		static {
			RATES.put("11", 115200); RATES.put("57", 57600); RATES.put("38", 38400); RATES.put("19", 19200); RATES.put("96", 9600);
		}
		String name = "RN42", pin = "1234";
		boolean cmdMode = false;

		String answer(String in) {
			if (in.equals("$$$")) { cmdMode = true; return "CMD\r\n"; }
			if (!cmdMode) return null; // data mode: sent over the air
			String c = in.trim();
			if (c.startsWith("SP,")) { pin = strip(c, "SP,"); return "AOK\r\n"; }
			if (c.startsWith("SN,")) { name = strip(c, "SN,"); return "AOK\r\n"; }
			if (c.startsWith("SU,")) {
				Integer r = RATES.get(strip(c, "SU,"));
				if (r == null) return "ERR\r\n";
				newBaud = r;
				return "AOK\r\n";
			}
			if (c.startsWith("SL,")) {
				int i = "NEO".indexOf(strip(c, "SL,"));
				if (i < 0) return "ERR\r\n";
				newParity = i;
				return "AOK\r\n";
			}
			if (c.equals("SF,1")) { name = "RN42"; pin = "1234"; newBaud = 115200; newParity = 0; return "AOK\r\n"; }
			if (c.equals("D")) return "BTName=" + name + "\r\nPinCode=" + pin + "\r\nBaudrt=" + newBaud + "\r\n";
			if (c.equals("R,1")) { reset(); cmdMode = false; return "Reboot!\r\n"; }
			if (c.equals("---")) { cmdMode = false; return "END\r\n"; }
			return "?\r\n";
		}
	}

	/** Multilink adapter: "ML#..." service commands and "ML-XX-value" settings, answers "OK:"/"ERROR:" */
	static class Multilink extends UartModule {
		static final int[] RATES = { 115200, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 230400, 256000 };
		final Map<String, String> params = new LinkedHashMap<>();
		boolean service = false;

		Multilink() {
			defaults();
		}

		void defaults() {
			params.clear();
			params.put("EN", "WLC");
			params.put("WFM", "0");
			params.put("APN", "Multilink");
			params.put("APP", "12345678");
			params.put("SN", "");
			params.put("SP", "");
			params.put("BTN", "Multilink");
			params.put("BTP", "1234");
			params.put("SPS", "115200");
			params.put("SPP", "0");
			params.put("BFN", "1");
			params.put("PRT", "23");
			newBaud = 115200;
			newParity = 0;
		}

		String answer(String in) {
			String c = in.trim();
			if (c.equals("ML#SERVICE")) { service = true; return "OK: service mode\r\n"; }
			if (c.equals("ML#EXIT")) { service = false; return "OK: exit\r\n"; }
			if (!service) return null; // passed through as data
			if (c.equals("ML#RS")) {
				reset();
				service = false;
				return "OK: Device goes to reset\r\n";
			}
			if (c.equals("ML#DP")) { defaults(); return "OK: defaults restored\r\n"; }
			if (c.equals("ML+INFO")) {
				return "OK:\r\n(FW) Firmware : 1.0 (stand-in)\r\n(IPA) IP address : 127.0.0.1\r\n(MAC) MAC : 00:00:00:00:00:00\r\n";
			}
			if (c.equals("ML+LIST")) {
				StringBuilder b = new StringBuilder("OK:\r\n");
				for (Map.Entry<String, String> e : params.entrySet()) {
					b.append("(").append(e.getKey()).append(") ").append(e.getKey()).append(" : ").append(e.getValue()).append("\r\n");
				}
				return b.toString();
			}
			if (c.startsWith("ML-")) {
				int dash = c.indexOf('-', 3);
				if (dash < 0) return "ERROR: wrong format\r\n";
				String key = c.substring(3, dash), value = c.substring(dash + 1);
				if (!params.containsKey(key)) return "ERROR: unknown parameter " + key + "\r\n";
				try {
					if (key.equals("SPS")) {
						int rate = Integer.parseInt(value);
						if (Arrays.stream(RATES).noneMatch(r -> r == rate)) throw new Exception();
						newBaud = rate;
					} else if (key.equals("SPP")) {
						newParity = Integer.parseInt(value);
						if (newParity < 0 || newParity > 2) throw new Exception();
					}
				} catch (Exception e) {
					return "ERROR: wrong value " + value + "\r\n";
				}
				params.put(key, value);
				return "OK: " + key + "=" + value + "\r\n";
			}
			return "ERROR: unknown command\r\n";
		}
	}
}
