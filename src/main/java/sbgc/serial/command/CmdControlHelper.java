/*
 * Holds per-axis mode bytes, speeds, angles and RC values for a control command and serializes
 * them through getCmd into a SerialCommand with ID 67. The low four bits of each axis's mode byte
 * decide whether that axis's second word carries a scaled RC value, a raw RC value or an angle.
 */
package sbgc.serial.command;

import sbgc.service.SerialCommand;
import sbgc.utils.MathUtils;

public class CmdControlHelper {

    // Serial command - CMD_CONTROL

    // Constants
    public static float SPEED_DEG_S_TO_UNITS_SCALE = 8.19175f;
    public static final int MODE_DISABLED = 0;
    /**
     * Evaluates to 7; MODE_ANGLE_SHORTEST evaluates to 8 and MODE_RC_HIGH_RES to 6.
     */
    public static final int MODE_IGNORE = MODE_DISABLED + 7;
    public static final int MODE_SPEED = 0x01;
    public static final int MODE_ANGLE = 0x02;
    public static final int MODE_ANGLE_SHORTEST = MODE_ANGLE + 6;
    public static final int MODE_SPEED_ANGLE = MODE_ANGLE + MODE_SPEED;
    public static final int MODE_RC = 0x04;
    public static final int MODE_RC_HIGH_RES = MODE_RC + 2;
    public static final int MODE_ANGLE_REL_FRAME = MODE_RC + MODE_SPEED; // 5
    public static final int MODE_MASK = 0x0F;
    /**
     * These three flags share bit 0x40.
     */
    public static final int FLAG_AUTO_TASK = 0x40;
    public static final int FLAG_FORCE_RC_SPEED = 0x40;
    public static final int FLAG_HIGH_RES_SPEED = 0x40;
    public static final int FLAG_TARGET_PRECISE = 0x20;
    public static final int FLAG_MIX_FOLLOW = 0x10;

    // Command data
    public int mode_flags[] = new int[3];
    public float speed[] = new float[3];
    public float angle[] = new float[3];
    public int rc_values[] = new int[3];

    public void updateRCValues(int[] values) {
        System.arraycopy(values, 0, rc_values, 0, rc_values.length);
    }

    /**
     * Copies angles.length elements, so an array longer than three throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setAngles(float[] angles) {
        System.arraycopy(angles, 0, angle, 0, angles.length);
    }

    public SerialCommand getCmd() {
        SerialCommand cmd_control = new SerialCommand(67);
        try {
            cmd_control.writeByteArr(mode_flags);
            for(int axis = 0; axis < 3; axis ++) {
                // Only the low four bits choose the value below; flag bits above them are sent in
                // the mode byte but ignored here.
                int mode_axis = mode_flags[axis] & 0x0F;
                // A speed of 10 deg/s is sent as round(81.9175) = 82 units.
                cmd_control.writeWord(Math.round(speed[axis] * SPEED_DEG_S_TO_UNITS_SCALE));
                // With MODE_RC a value of 16384 becomes 500 through integer division;
                // high-resolution RC values go out raw, and every other mode sends the angle
                // converted by deg_to_angle14.
                cmd_control.writeWord(mode_axis == MODE_RC ? (rc_values[axis] * -500 / -16384) :
                        mode_axis == MODE_RC_HIGH_RES ? rc_values[axis] : MathUtils.deg_to_angle14(angle[axis]));
            }
        } catch(Exception e) {}
        return cmd_control;
    }
}
