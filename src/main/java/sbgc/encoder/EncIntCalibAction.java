/*
 * Maps integer codes for calibration actions to enum constants and back: intValue returns the
 * code, and forInt scans every constant for it.
 */
package sbgc.encoder;

public enum EncIntCalibAction {

    ACTION_START(1),
    ACTION_STOP(2),
    ACTION_CANCEL(3),
    ACTION_READ(4),
    ACTION_WRITE(5),
    ACTION_RESET_DEFAULTS(6),
    ACTION_ERROR(254),
    ACTION_FINISHED(255);

    private final int intVal;

    private EncIntCalibAction(int val) {
        intVal = val;
    }

    /**
     * A linear scan; codes not listed, such as 7, throw.
     */
    public static EncIntCalibAction forInt(int val) throws IllegalArgumentException {
        for (EncIntCalibAction obj : values()) {
            if (obj.intVal == val) {
                return obj;
            }
        }
        throw new IllegalArgumentException("Invalid integer value: " + val);
    }

    public int intValue() {
        return intVal;
    }

}
