/*
 * Lists the script commands, each with an optional one-letter short name and the ordered list of
 * parameter IDs it accepts. Commands are found by name through fromString or by a 1-based number
 * through fromId, and callers read each command's accepted parameters through getParams.
 */
package sbgc.script_parser.script;

import java.util.Arrays;
import java.util.List;

public enum CommandId {
    // Command ID | Short name | Params
    ANGLE( "A",  ParamId.RA, ParamId.PA, ParamId.YA,
            ParamId.RS, ParamId.PS, ParamId.YS, ParamId.TIMEOUT,
            ParamId.RMOD, ParamId.PMOD, ParamId.YMOD,
            ParamId.M1A, ParamId.M2A, ParamId.M3A, ParamId.M4A, ParamId.M5A, ParamId.M6A, ParamId.M7A,
            ParamId.M1S, ParamId.M2S, ParamId.M3S, ParamId.M4S, ParamId.M5S, ParamId.M6S, ParamId.M7S ),
    INC( "I",  ParamId.RA, ParamId.PA, ParamId.YA,
            ParamId.RS, ParamId.PS, ParamId.YS, ParamId.TIMEOUT,
            ParamId.RMOD, ParamId.PMOD, ParamId.YMOD,
            ParamId.M1A, ParamId.M2A, ParamId.M3A, ParamId.M4A, ParamId.M5A, ParamId.M6A, ParamId.M7A,
            ParamId.M1S, ParamId.M2S, ParamId.M3S, ParamId.M4S, ParamId.M5S, ParamId.M6S, ParamId.M7S ),
    SPEED("S",  ParamId.RS, ParamId.PS, ParamId.YS, ParamId.M1S),
    RESET("R"),
    TRIGGER("T",  ParamId.NUMERIC, ParamId.TIMEOUT),
    DELAY("D",  ParamId.TIMEOUT),
    WAIT( "W",  ParamId.RA, ParamId.PA, ParamId.YA,
            ParamId.RS, ParamId.PS, ParamId.YS, ParamId.TIMEOUT,
            ParamId.M1A, ParamId.M2A, ParamId.M3A, ParamId.M4A, ParamId.M5A, ParamId.M6A, ParamId.M7A ),
    /**
     * Commands from here on have a null short name, so fromString matches them only by their full
     * name.
     */
    CONFIG(null, ParamId.ACC_LIMIT_R, ParamId.ACC_LIMIT_P, ParamId.ACC_LIMIT_Y,
            ParamId.SPEED_R, ParamId.SPEED_P, ParamId.SPEED_Y, ParamId.INIT_SYSTEM_ON_FINISH,
            ParamId.JERK_SLOPE_R, ParamId.JERK_SLOPE_P, ParamId.JERK_SLOPE_Y,
            ParamId.EM_MASK, ParamId.EM_SPEED, ParamId.EM_ACC, ParamId.EM_JERK_SLOPE ),
    SERVO(null,  ParamId.NUMERIC, ParamId.TIMEOUT, ParamId.TIME),
    MENU_CMD(null,  ParamId.TIMEOUT, ParamId.CMD_ID),
    SET_ADJ_VAR(null, ParamId.NAME, ParamId.VALUE, ParamId.OPERATOR),
    PLAY_SOUND(null, ParamId.CMD_ID, ParamId.TIMEOUT),
    IF(null, ParamId.NAME, ParamId.VALUE, ParamId.COND, ParamId.GOTO),
    ;

    private final List<ParamId> params;
    private final String shortName;

    CommandId(String shortName, ParamId ... params) {
        // Arrays.asList wraps the varargs array in a fixed-size list, so add or remove on the list
        // from getParams throws UnsupportedOperationException; RESET gets an empty list.
        this.params = Arrays.asList(params);
        this.shortName = shortName;
    }

    // Get by long or short name
    public static CommandId fromString(String name) {
        // Both the full name and the short name are compared ignoring case, and the first match in
        // declaration order wins; an unknown name returns null, while a null name throws
        // NullPointerException on the first constant's short-name test.
        for(CommandId id : values())
            if(id.name().equalsIgnoreCase(name) || (id.shortName != null && name.equalsIgnoreCase(id.shortName)))
                return id;
        return null;
    }
    /**
     * IDs are 1-based in declaration order, so 1 is ANGLE, 3 is SPEED and 13 is IF; 0 or anything
     * above 13 throws ArrayIndexOutOfBoundsException, and reordering the constants changes every
     * ID.
     */
    public static CommandId fromId(int id) { return values()[id - 1]; }

    public List<ParamId> getParams() { return params; }

}
