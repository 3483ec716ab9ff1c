/*
 * Decodes one gimbal controller's IMU debug reply from a SerialCommand into fields, then renders
 * them as human-readable text. parseIMUDebugInfo reads the common block, and parseExtIMUDebugInfo
 * calls it and then reads the external DCM, ACC and the optional IMU DCM. The format methods must
 * run after the matching parse call, because they only read the stored fields and the ready-made
 * external IMU string. Error bytes are tenths of a degree, and 255 is shown as beyond 25°.
 */
package sbgc.object;

import sbgc.service.SerialCommand;

public class IMUDebugInfo {

	public final static int FLAG_TRIPOD_MODE = 1;

	public final static int CORR_SRC_NO = 0;

	public final static String CORR_SRC_NAMES[] = { "no", "internal", "external", "translate" };

	/* external IMU status bits */

	public final static int EXT_IMU_STATUS_MASK = 7;

	public final static int EXT_IMU_STATUS_NOT_CONNECTED = 1;

	public final static int EXT_IMU_STATUS_QUALITY_BAD = 4;

	public final static String EXT_IMU_STATUS_NAMES[] = { "DISABLED", "NOT CONNECTED", "UNKNOWN", "ERROR", "BAD", "COARSE", "GOOD", "FINE" };

	public final static int EXT_IMU_STATUS_FLAG_BAD_MAG = 0x40;

	public final static int EXT_IMU_STATUS_FLAG_BAD_GPS = 0x80;

	/**
	 * Each corrSrc byte packs the attitude source in bits 0-2, the heading source in bits 3-5, the
	 * internal-sensor flag in bit 6 and the enabled flag in bit 7.
	 */
	int IMUcorrSrc, frameIMUcorrSrc, Z1_err, H1_err, frameZ1_err, frameH1_err, flags;
	float DCM[][] = new float[3][3];
	float ACC[] = new float[3];
	float imuDCM[][] = new float[3][3];
	boolean imuDCM_valid;
	String extIMUStateStr;

	public void parseIMUDebugInfo(SerialCommand cmd) throws Exception {
		// The reads must keep this exact order, because each call consumes the next bytes of the
		// reply.
		IMUcorrSrc = cmd.readByte();
		frameIMUcorrSrc = cmd.readByte();
		Z1_err = cmd.readByte();
		H1_err = cmd.readByte();
		frameZ1_err = cmd.readByte();
		frameH1_err = cmd.readByte();
		// parseExtIMUStateInfo consumes 12 bytes in either branch (1 status byte plus 11), so the
		// flags word that follows is always at the same offset.
		extIMUStateStr = parseExtIMUStateInfo(cmd);
		flags = cmd.readWordUnsigned();
		cmd.skipBytes(6);
	}

	public void formatIMUDebugInfo(StringBuilder s) {
		formatCorrInfo(s, "Main IMU", IMUcorrSrc, Z1_err, H1_err);
		s.append("\n");
		formatCorrInfo(s, "Frame IMU", frameIMUcorrSrc, frameZ1_err, frameH1_err);
		s.append("\n");
		s.append(extIMUStateStr);
		s.append("\n");
		s.append(BoardInfo.formatStatusBits(flags, new String[] { "Tripod mode" }, "off", "on"));
	}

	public void parseExtIMUDebugInfo(SerialCommand cmd) throws Exception {
		parseIMUDebugInfo(cmd);
		for(int i = 0; i < 3; i++) {
			cmd.readFloatArr(DCM[i]);
		}
		cmd.readFloatArr(ACC);
		// 36 bytes equals nine 4-byte floats, a full 3x3 matrix; a shorter reply leaves imuDCM
		// unread and marks it invalid.
		if(BoardInfo.isDebugMode() && cmd.getBytesAvailable() >= 36) {
			for(int i = 0; i < 3; i++) {
				cmd.readFloatArr(imuDCM[i]);
			}
			imuDCM_valid = true;
		} else imuDCM_valid = false;
	}

	/**
	 * The low three bits pick the base name, and bits 0x80 and 0x40 add suffixes. For example,
	 * status 0x86 gives index 6, "GOOD", then ", GPS NOT USED".
	 */
	public static String getStatusName(int status) {
		StringBuilder name;
		int s = status & EXT_IMU_STATUS_MASK;
		if(s >= 0 && s <= EXT_IMU_STATUS_NAMES.length) {
			name = new StringBuilder(EXT_IMU_STATUS_NAMES[s]);
		} else {
			name = new StringBuilder("Unknown (" + status + ")");
		}
		if((status & EXT_IMU_STATUS_FLAG_BAD_GPS) > 0) {
			name.append(", GPS NOT USED");
		}
		if((status & EXT_IMU_STATUS_FLAG_BAD_MAG) > 0) {
			name.append(", BAD MAG");
		}
		return name.toString();
	}

	public static String parseExtIMUStateInfo(SerialCommand cmd) throws Exception {
		StringBuilder s = new StringBuilder();
		int status = cmd.readByte();
		int conn_status = status & EXT_IMU_STATUS_MASK;
		// Connection states 0 and 1 print their own name, DISABLED or NOT CONNECTED; any higher
		// state prints CONNECTED plus a quality name taken from the same status.
		s.append("External IMU: " + (conn_status <= EXT_IMU_STATUS_NOT_CONNECTED ? getStatusName(status) : "CONNECTED"));
		if(conn_status > EXT_IMU_STATUS_NOT_CONNECTED) {
			s.append(", quality: " + BoardInfo.wrapBold(getStatusName(status)));
			s.append(", packets received: " + BoardInfo.wrapBold(String.valueOf(cmd.readWordUnsigned())));
			int parse_errors = cmd.readWordUnsigned();
			s.append("\n");
			// The heading error byte comes before the attitude error byte in the reply, the
			// reverse of the order in which they are printed.
			int H1_err = cmd.readByte();
			int Z1_err = cmd.readByte();
			// A byte of 37 prints as " 3.7°"; 255 is the marker for an error above 25°.
			s.append("\tattitude error: " + BoardInfo.wrapBold(Z1_err < 255 ? String.format("% 3.1f°", Z1_err / 10.0f) : ">25°"));
			s.append("\theading error: " + BoardInfo.wrapBold(H1_err < 255 ? String.format("% 3.1f°", H1_err / 10.0f) : ">25°"));
			cmd.skipBytes(5);
			s.append("\tparse errors: " + BoardInfo.wrapBold(String.valueOf(parse_errors)));
		} else {
			cmd.skipBytes(11);
		}
		return s.toString();
	}

	/**
	 * The output is HTML with a pre block, so the tab and newline layout from formatIMUDebugInfo
	 * survives when shown in an HTML-capable component.
	 */
	public String formatExtIMUDebugInfo(SerialCommand cmd) throws Exception {
		StringBuilder s = new StringBuilder("<html><pre>");

		formatIMUDebugInfo(s);

		s.append("\nExt.DCM: ");
		for(int i = 0; i < 3; i++) {
			s.append(BoardInfo.formatVector(DCM[i]));
		}
		s.append("\nExt.ACC: ");
		s.append(BoardInfo.formatVector(ACC));

		if(imuDCM_valid) {
			s.append("\nIMU DCM: ");
			for(int i = 0; i < 3; i++) {
				s.append(BoardInfo.formatVector(imuDCM[i]));
			}
		}

		s.append("</pre></html>");
		return s.toString();
	}

	public static String getCorrSrcName(int corrSrc) {
		return corrSrc >= 0 && corrSrc < CORR_SRC_NAMES.length ? CORR_SRC_NAMES[corrSrc] : "unknown (" + corrSrc + ")";
	}

	public static void formatCorrInfo(StringBuilder s, String imuName, int corrSrcInfo, int Z1_err, int H1_err) {
		// Example: corrSrcInfo 0xC9 gives attitude source 1 and heading source (0xC9>>3)&7 = 1,
		// both "internal", with bits 6 and 7 set, so the IMU shows as enabled with an internal
		// sensor.
		int Z1_corr_src = (corrSrcInfo & 7);
		int H1_corr_src = ((corrSrcInfo >> 3) & 7);
		boolean sensor_enabled = (corrSrcInfo & 0x40) != 0;
		boolean imu_enabled = (corrSrcInfo & 0x80) != 0;
		if(imu_enabled) {
			s.append(imuName + ": enabled (" + (sensor_enabled ? "internal sensor" : "external sensor") + ")");
			if(sensor_enabled) {
				s.append(", attitude ref.: " + getCorrSrcName(Z1_corr_src));
				s.append(", heading ref.: " + getCorrSrcName(H1_corr_src));
				s.append("\n");
				// An error line is printed only for a reference that has a source; with source 0
				// ("no"), the error value is ignored.
				if(Z1_corr_src != CORR_SRC_NO) {
					s.append("\tattitude ref. error: " + BoardInfo.wrapBold(Z1_err < 255 ? String.format("% 3.1f°", Z1_err / 10.0f) : "too big! (>25°)"));
				}
				if(H1_corr_src != CORR_SRC_NO) {
					s.append("\theading ref. error: " + BoardInfo.wrapBold(H1_err < 255 ? String.format("% 3.1f°", H1_err / 10.0f) : "too big! (>25°)"));
				}
			}
		} else {
			s.append(imuName + ": disabled");
		}
	}

	public boolean isTripodMode() {
		return (flags & FLAG_TRIPOD_MODE) != 0;
	}

}
