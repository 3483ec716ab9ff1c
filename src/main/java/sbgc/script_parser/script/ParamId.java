/*
 * Enumerates the parameter IDs that script commands carry, maps each to and from a one-character
 * numeric code taken from its declaration order, and reports how many bytes its value takes when
 * stored. The operator and condition symbol tables are kept alongside the IDs.
 */
package sbgc.script_parser.script;

public enum ParamId {
    NUMERIC,
    RA, PA, YA, RESERVED2,
    TIMEOUT,
    RS, PS, YS,
    ACC_LIMIT_R, ACC_LIMIT_P, ACC_LIMIT_Y,
    SPEED_R, SPEED_P, SPEED_Y, TIME,
    INIT_SYSTEM_ON_FINISH,
    CMD_ID,
    NAME,
    VALUE,
    JERK_SLOPE_R, JERK_SLOPE_P, JERK_SLOPE_Y,
    OPERATOR,
    COND,
    GOTO,
    RMOD, PMOD, YMOD,
    M1A, M2A, M3A, M4A, M5A, M6A, M7A,
    M1S, M2S, M3S, M4S, M5S, M6S, M7S,
    EM_MASK, EM_SPEED, EM_ACC, EM_JERK_SLOPE,
    ;
    public static final int STORAGE_TYPE_BYTE = 1, STORAGE_TYPE_UNSIGNED_SHORT = 2, STORAGE_TYPE_FLOAT = 4;
    public static ParamId fromString(String name) {
        for(ParamId paramId : values()) {
            // Unlike CommandId.fromString, this match is exact and case-sensitive; an unknown or
            // null name returns null.
            if(paramId.name().equals(name))
                return paramId;
        }
        return null;
    }
    // Numeric IDs are letters, starting from 'A'
    public int toInteger() { return ordinal() + 'A'; }
    public static ParamId fromId(int id) {
        // Reverses toInteger: 'A' gives NUMERIC and 'C' gives PA; codes outside the enum's range
        // return null, and inserting a constant shifts every later code.
        id -= 'A';
        if(id >= 0 && id < values().length)
            return values()[id];
        else
            return null;
    }

    public static final String[] OPERATOR_VALUES = {"=", "+", "-", "*", "/", "%"};
    public static final String[] COND_VALUES = {"=", "!=", ">", ">=", ">>", "<", "<=", "<<"};

    /**
     * Each storage constant equals the value's size in bytes (1, 2 or 4); every ID not listed,
     * including angles, speeds and timeouts, is stored as a float.
     */
    public final int getStorageType() {
        switch (this) {
            case INIT_SYSTEM_ON_FINISH:
            case OPERATOR:
            case COND:
            case RMOD:
            case PMOD:
            case YMOD:
            case EM_MASK:
                return STORAGE_TYPE_BYTE;
            case CMD_ID:
            case NAME:
            case JERK_SLOPE_R:
            case JERK_SLOPE_P:
            case JERK_SLOPE_Y:
            case EM_JERK_SLOPE:
            case GOTO:
                return STORAGE_TYPE_UNSIGNED_SHORT;
            default:
                return STORAGE_TYPE_FLOAT;
        }
    }
}
