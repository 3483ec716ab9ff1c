/*
 * Holds the fields of a control-configuration command and packs them into a SerialCommand with ID
 * 90 through getCmd. Fields are written in a fixed order: timeout, channel priorities, then one
 * block per axis with filters, acceleration limit and jerk slope, then expo, flags and reserved
 * bytes.
 */
package sbgc.serial.command;

import sbgc.service.SerialCommand;

public class CmdControlConfigHelper {
    // Serial command - CMD_CONTROL_CONFIG

    // Constants
    public static final int FLAG_NO_CONFIRM = 1;
    public static final int FLAG_SERVO_MODE_ENABLE = 2;
    public static final int FLAG_SERVO_MODE_DISABLE = 4;
    public static final int FLAG_LPF_EXT_RANGE = 8;
    public static final int FLAG_LPF_FREQ_HZ = 16;

    // Command data
    public int timeout_ms;
    public int ch_priority[] = new int[5];
    public int angle_lpf[] = new int[3];
    public int speed_lpf[] = new int[3];
    public int rc_lpf[] = new int[3];
    public int acc_limit[] = new int[3];
    public int jerk_slope_ms[] = new int[3];
    public int rc_expo;
    public int flags;

    public SerialCommand getCmd() {
        SerialCommand cmd = new SerialCommand(90);
        // Any exception while writing is caught and the command built so far is still returned.
        try {
            cmd.writeWord(timeout_ms);
            cmd.writeByteArr(ch_priority);
            // Each axis block is three filter bytes, a word, the jerk byte and one padding byte; a
            // jerk slope of 100 ms is sent as 1 + 100 / 20 = 6, while 0 and 1 pass through
            // unchanged.
            for(int i = 0; i < 3; i ++) {
                cmd.writeByte(angle_lpf[i]);
                cmd.writeByte(speed_lpf[i]);
                cmd.writeByte(rc_lpf[i]);
                cmd.writeWord(acc_limit[i]);
                // Values above 1 ms are sent in 20 ms units
                cmd.writeByte(jerk_slope_ms[i] > 1 ? (1 + jerk_slope_ms[i] / 20) : jerk_slope_ms[i]);
                cmd.writeEmptyArr(1);
            }
            cmd.writeByte(rc_expo);
            cmd.writeWord(flags);
            cmd.writeEmptyArr(10); // reserved
        } catch(Exception e) {}
        return cmd;
    }
}
