/*
 * Holds one parameter of a script command and converts it between three forms: the binary stream
 * used by the board (read/write), script text (toScriptString, then setValue(String) and
 * setSrc(String, ...) to parse it back), and the in-memory id with either a float value or a
 * source binding (type, id, min, max). In binary, the first byte is the parameter id. If its high
 * bit is set, the parameter is bound to a source and is followed by the source type, the source id
 * and two floats. Otherwise the value follows, and its width depends on the command for numeric
 * ids below 66 or on the ParamId storage type for named ids. Text names come from RC_SRC_NAMES,
 * the ParamsUIFactory adjustable-variable list, the TMP_VAR_/API_VIRT_CH_ offsets, the operator
 * and condition arrays, and GOTO labels. Parsing text needs setScriptParser to have been called,
 * and NAME handling needs the cmdId given by the CommandId constructor.
 */
package sbgc.script_parser.script;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sbgc.object.BoardParams;
import sbgc.object.Sprav;
import sbgc.script_parser.manager.BinaryReadException;
import sbgc.script_parser.manager.ScriptParser;
import sbgc.script_parser.utils.Utils;
import sbgc.service.DataInputStreamLE;
import sbgc.service.DataOutputStreamLE;
import sbgc.ui.ParamsUIFactory;

import callalin.CallaLinApp;

/**
 * ScriptCmdParam - struct with the command parameter: id - parameter id; value - parameter value
 *
 */
public class ScriptCmdParam implements Serializable {
    // Script data scaling and conversion
    public static final float ANGLE_SCALE = 45.511112F;
    /**
     * Maps source names to source ids. The map keeps insertion order, so rcSrcIntegerToName
     * returns the first inserted name for an id, and re-putting an existing key changes its value
     * but keeps its position.
     */
    public static final Map<String, Integer> RC_SRC_NAMES;

    static {
        RC_SRC_NAMES = new LinkedHashMap<String, Integer>();
        RC_SRC_NAMES.put("RC_ROLL_PWM", 1); // SRC_RC_ROLL_PWM
        RC_SRC_NAMES.put("RC_PITCH_PWM", 2); // SRC_RC_PITCH_PWM
        RC_SRC_NAMES.put("RC_YAW_PWM", 5); // SRC_RC_YAW_PWM
        RC_SRC_NAMES.put("FC_ROLL_PWM", 3); // SRC_FC_ROLL_PWM
        RC_SRC_NAMES.put("FC_PITCH_PWM", 4); // SRC_FC_PITCH_PWM
        RC_SRC_NAMES.put("ADC1", 33); // SRC_ADC_1
        RC_SRC_NAMES.put("ADC2", 34); // SRC_ADC_2
        RC_SRC_NAMES.put("ADC3", 35); // SRC_ADC_3
        // i runs from 1 to 19, giving RC_VIRT_CH_1 = 65 up to RC_VIRT_CH_19 = 83.
        for (int i = 1; i < 20; i++) {
            RC_SRC_NAMES.put("RC_VIRT_CH_" + i, 64 + i); // SRC_VIRT_CH_x (65..83)
        }
        // API_VIRT_CH_1 = 129 up to API_VIRT_CH_31 = 159. These source ids differ from the
        // 214..245 variable indices that NAME uses for the same channel names.
        for (int i = 1; i <= 31; i++) {
            RC_SRC_NAMES.put("API_VIRT_CH_" + i, 128 + i); // SRC_API_VIRT_CH_x (129..159)
        }
        // Motor-angle names start at 64 + 0 + 20 = 84, so the name at index 2 gets 86.
        for (int i = 0; i < BoardParams.RC_VIRT_CH_MOTOR_ANGLE_NAMES.length; i++) {
            RC_SRC_NAMES.put(BoardParams.RC_VIRT_CH_MOTOR_ANGLE_NAMES[i], 64 + i + 20); // SRC_VIRT_CH_MOTOR_ANGLE_X (from 84)
        }
        for (int i = 0; i < BoardParams.RC_VIRT2_CH_NAMES.length; i++) {
            RC_SRC_NAMES.put(BoardParams.RC_VIRT2_CH_NAMES[i], 96 + i); // SRC_VIRT2_CH_x (from 96)
        }
    }
    /**
     * Source types stored in srcType. The default 0 means no source, so write and toScriptString
     * take the plain-value path.
     */
    public static final int SRC_TYPE_RC = 1;
    public static final int SRC_TYPE_VAR = 2;
    public static final int SRC_TYPE_ADJ_VAR = 3;

    /**
     * TMP_VAR_1..TMP_VAR_10 become NAME values 246..255. As a source, the same variables are
     * stored zero-based as 0..9.
     */
    public static final int TMP_VARS_MAX_NUM = 10; // 246..255
    public static final int API_VIRT_NUM_CHANNELS = 32; // API_VIRT_CH_1..API_VIRT_CH_32  <=>  214..245

    public static final int VAR_IDX_TMP_VAR            = 246;
    public static final int VAR_IDX_RC_API_VIRT_CH    = 214;

    /**
     * Ids below 66 are numeric parameters and ids of 66 or more are named ones. In binary the id
     * shares its byte with the source flag in bit 7.
     */
    private int id;
    /**
     * Only the CommandId constructor sets this. With the (id, value) constructor it stays null, so
     * a NAME value prints as UNKNOWN_ID_ and cannot be parsed by name.
     */
    private CommandId cmdId;

    private int srcId = 0;
    private int srcType = 0;
    private float srcMin = 0;
    private float srcMax = 0;

    /**
     * Kept as a float for every storage type. Integer types are rounded with Math.round when
     * written or printed.
     */
    private float value;

    /**
     * setValue(String) throws IllegalStateException while this is null, and it uses this for GOTO
     * line numbers and labels.
     */
    ScriptParser scriptParser = null;

    public ScriptCmdParam(CommandId cmdId) {
        this.cmdId = cmdId;
    }

    public ScriptCmdParam(int id, float value) {
        this.id = id;
        this.value = value;
    }

    public void setScriptParser(ScriptParser scriptParser) {
        this.scriptParser = scriptParser;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setSrc(int srcType, int srcId) {
        this.srcId = srcId;
        this.srcType = srcType;
    }

    public void setSrcMin(float rcMin) {
        this.srcMin = rcMin;
    }

    public void setSrcMax(float rcMax) {
        this.srcMax = rcMax;
    }

    /**
     * Overloads rather than overrides Object.equals. It compares only id and value, ignoring the
     * source fields and cmdId.
     */
    public boolean equals(ScriptCmdParam scriptCmdParam) {
        if (scriptCmdParam.getId() == id && scriptCmdParam.getValue() == value) {
            return true;
        }
        return false;
    }

    /**
     * Return true for named parameter (id>=66), false for numeric parameter (T, SERVO commands)
     */
    public boolean isNamed() {
        return (id >= 66);
    }

    /**
     * Return corresponding ParamId for this parameter.
     * Can return NULL if the id does not match any known parameter.
     */
    public ParamId getNamedId() {
        // The assert is checked only when assertions are enabled. Otherwise a numeric id simply
        // yields whatever fromId returns.
        assert(isNamed() == true);
        return ParamId.fromId(id);
    }

    /**
     * Return true for numeric parameter (T, SERVO commands), otherwise false for named parameter.
     */
    public boolean isNumeric() {
        return !isNamed();
    }

    /**
     * Return true if parameter is angle (PA, RA, YA)
     */
    public boolean isAngleParam() {
        ParamId p = ParamId.fromId(id);
        return (p != null && (p == ParamId.PA || p == ParamId.RA || p == ParamId.YA));
    }

    public boolean isNoValueParam() {
        // The lookup result is discarded and false is returned for every id, so read and write
        // always reach their storage-type branch for named ids.
        ParamId.fromId(id);
        return false;
    }

    /**
     * An out-of-range index such as 7 in a three-element array yields "UNKNOWN_ID_7", which
     * setValue(String) parses back to 7.
     */
    public static String getArrayParamName(int valueInt, String[] arr) {
        if (valueInt >= 0 && valueInt < arr.length) {
            return arr[valueInt];
        } else {
            return "UNKNOWN_ID_" + valueInt;
        }
    }

    /**
     * Produces "<param>(<value>)". The value part is chosen in priority order: source binding,
     * NAME, OPERATOR, COND, GOTO, forced-integer ids, then storage type. For example, a source on
     * RC_PITCH_PWM from -30 to 30 gives "<param>(RC_PITCH_PWM[-30.0,30.0])".
     */
    public String toScriptString(ScriptProgram scriptProgram) {
        StringBuilder res = new StringBuilder();
        if (isNamed()) {
            ParamId p = getNamedId();
            res.append(p != null ? p.toString() : "<unknown param>");
        } else {
            res.append(Integer.toString(id));
        }
        res.append("(");

        Integer valueInt = Math.round(value);
        // Numeric parameters have no ParamId, treat them as float storage
        ParamId paramId = ParamId.fromId(id);
        int type = paramId != null ? paramId.getStorageType() : ParamId.STORAGE_TYPE_FLOAT;

        if (srcType > 0) {
            String srcName = null;
            switch (srcType) {
            case SRC_TYPE_RC:
                srcName = rcSrcIntegerToName(srcId);
                break;
            case SRC_TYPE_VAR:
                // A TMP_VAR source is stored zero-based, so srcId 0 prints as TMP_VAR_1, matching
                // the minus one in setSrc(String, ...).
                srcName = "TMP_VAR_" + (srcId+1);
                break;
            case SRC_TYPE_ADJ_VAR:
                srcName = adjVarIntegerToName(srcId);
                break;
            }
            if (srcName == null) {
                // This fallback form is matched by parseForUnknownSrc, so unrecognized sources
                // survive a text round trip.
                srcName = "UNKNOWN_SRC_" + srcType + "_" + srcId;
            }
            res.append(srcName);
            res.append("[" + Float.toString(srcMin) + "," + Float.toString(srcMax) + "]");
        } else if (id == ParamId.NAME.toInteger()) {
            String name = null;
            if (cmdId == CommandId.SET_ADJ_VAR || cmdId == CommandId.IF) {
                // The 246 check must come before the 214 check because temporary-variable indices
                // also exceed 214. For example, 250 prints TMP_VAR_5, 220 prints API_VIRT_CH_7,
                // and anything below 214 goes to the adjustable-variable lookup.
                if (valueInt >= VAR_IDX_TMP_VAR) {
                    name = "TMP_VAR_" + (valueInt - VAR_IDX_TMP_VAR + 1);
                } else if (valueInt >= VAR_IDX_RC_API_VIRT_CH) {
                    name = "API_VIRT_CH_" + (valueInt - VAR_IDX_RC_API_VIRT_CH + 1);
                } else {
                    name = adjVarIntegerToName(valueInt);
                }
            }
            if (name == null) {
                name = "UNKNOWN_ID_" + valueInt;
            }
            res.append(name);
        } else if (id == ParamId.OPERATOR.toInteger()) {
            res.append(getArrayParamName(valueInt, ParamId.OPERATOR_VALUES));
        } else if (id == ParamId.COND.toInteger()) {
            res.append(getArrayParamName(valueInt, ParamId.COND_VALUES));
        } else if (id == ParamId.GOTO.toInteger()) {
            String label = null;
            if (scriptProgram != null) {
                // With a program given, the target line number is passed to addAutoLabel. If there
                // is no program or no label comes back, the raw number is printed.
                label = scriptProgram.addAutoLabel(valueInt);
            }
            if (label != null) {
                res.append(label);
            } else {
                res.append(valueInt);
            }
        } else if ( (cmdId == CommandId.TRIGGER && id <= ParamId.NUMERIC.toInteger()) ||
                    id == ParamId.CMD_ID.toInteger() ||
                    id == ParamId.INIT_SYSTEM_ON_FINISH.toInteger() )
        {
            res.append(Integer.toString(valueInt));
        } else if (type == ParamId.STORAGE_TYPE_BYTE || type == ParamId.STORAGE_TYPE_UNSIGNED_SHORT) {
            res.append(valueInt);
        } else { // ParamId.STORAGE_TYPE_FLOAT
            // Float.toString keeps a decimal point, so 90 prints as "90.0" and 1.5 as "1.5".
            res.append(Float.toString(value));
        }
        res.append(")");
        return res.toString();
    }

    public String toStringDump() {
        return toString();
    }

    public void verify() throws BadProgramException {
        // Ids below 66 skip the check. Ids of 66 or more must index ParamId.values() after
        // subtracting 66, so with N constants the accepted named ids are 66..65+N.
        if (id < 66) {
            return; // Named parameter with id=ParamId+65 or Numerical Parameter
        }
        if (id <= 0 || id-66 >= ParamId.values().length) {
            throw new BadProgramException(CallaLinApp.getResourceMap().getString("error.ScriptParser.invalidParameterId"));
        }
    }

    /**
     * Read binanry data array command parameter value
     */
    public static ScriptCmdParam read(DataInputStreamLE ds, CommandId commandId) throws IOException, BinaryReadException {
        ScriptCmdParam scriptCmdParam = new ScriptCmdParam(commandId);
        int id = ds.readByte();
        // Bit 7 flags a source-bound parameter, and the lower seven bits carry the id.
        if ((id&0x80) > 0) {
            id = id & (~0x80);
            scriptCmdParam.setId(id);
            // The source layout is a type byte, an id byte, a min float and a max float, with no
            // separate value.
            int srcType = ds.readByte();
            int srcId = ds.readByte(); // RC, VAR or ADJ_VAR ID
            scriptCmdParam.setSrc(srcType, srcId);
            scriptCmdParam.setSrcMin(ds.readFloat());
            scriptCmdParam.setSrcMax(ds.readFloat());
        } else {
            scriptCmdParam.setId(id);

            float paramValue;
            // The width of a numeric parameter comes from the command: one byte for TRIGGER, a
            // short for SERVO. Any other command is rejected.
            if (scriptCmdParam.isNumeric()) {
                if (commandId == CommandId.TRIGGER) {
                    paramValue = ds.readByte();
                } else if (commandId == CommandId.SERVO) {
                    paramValue = ds.readShort();
                } else {
                    throw new BinaryReadException("Command ID=" + commandId + " has wrong parameter " + scriptCmdParam.toStringDump());
                }
            } else if (scriptCmdParam.isNoValueParam()) {
                paramValue = 0.0f; // do not read parameter value
            } else {
                // The storage type of the named ParamId picks the width: byte, unsigned short or
                // float.
                int type = ParamId.fromId(id).getStorageType(); // Storage type
                if (type == ParamId.STORAGE_TYPE_BYTE) {
                    paramValue = ds.readByte();
                } else if (type == ParamId.STORAGE_TYPE_UNSIGNED_SHORT) {
                    paramValue = ds.readShortUnsigned();
                } else if (type == ParamId.STORAGE_TYPE_FLOAT) {
                    paramValue = ds.readFloat();
                } else {
                    throw new BinaryReadException("Command ID=" + commandId + " parameter '" + scriptCmdParam.toStringDump() + "' is unknow type " + type);
                }
            }
            scriptCmdParam.setValue(paramValue);
        }
        return scriptCmdParam;
    }

    /**
     * Write binary data of the parameter for upload to board
     */
    public void write(DataOutputStreamLE out, CommandId commandId) throws IOException {
        // Mirrors read byte for byte, so a parameter written here reads back to the same id and
        // source or value.
        if (srcType > 0) {
            out.writeByte(id | (1 << 7));
            out.writeByte(srcType);
            out.writeByte(srcId);
            out.writeFloat(srcMin);
            out.writeFloat(srcMax);
        } else {
            out.writeByte(id);
            if (isNumeric()) {
                if (commandId == CommandId.TRIGGER) {
                    // The cast truncates toward zero, while the named integer path below uses
                    // Math.round, so 2.7 is written as 2 here but as 3 there.
                    out.writeByte((int) value);
                } else if (commandId == CommandId.SERVO) {
                    out.writeShort((int) value);
                } else {
                    throw new IOException("Command " + commandId + " has wrong parameter " + toStringDump());
                }
            } else if (isNoValueParam()) {
                // do not write parameter value
            } else {
                int int_value = Math.round(value);
                int type = ParamId.fromId(id).getStorageType(); // Storage type
                if (type == ParamId.STORAGE_TYPE_BYTE) {
                    out.writeByte(int_value);
                } else if (type == ParamId.STORAGE_TYPE_UNSIGNED_SHORT) {
                    out.writeShort(int_value);
                } else if (type == ParamId.STORAGE_TYPE_FLOAT) {
                    out.writeFloat(value);
                } else {
                    throw new IOException("Command ID=" + commandId + " parameter '" + toStringDump() + "' is unknow type " + type);
                }
            }
        }
    }

    public static Integer rcSrcNameToInteger(String name) {
        // Exact, case-sensitive lookup. It returns null for unknown names, which setSrc(String,
        // ...) treats as "try adjustable variables next".
        return RC_SRC_NAMES.get(name);
    }

    public static String rcSrcIntegerToName(Integer id) {
        // Linear scan of the map entries. A null id, or one held by no entry, returns null.
        for (Map.Entry<String, Integer> entry : RC_SRC_NAMES.entrySet()) {
            if (id != null && id.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static Integer adjVarNameToInteger(String name) {
        for (Sprav var : ParamsUIFactory.getAdjVarsList()) {
            // Matches case-insensitively, unlike the RC source names, and returns null when no
            // adjustable variable has the name.
            if (var.getName().equalsIgnoreCase(name)) {
                return var.getId();
            }
        }
        return null;
    }

    public static String adjVarIntegerToName(Integer id) {
        for (Sprav var : ParamsUIFactory.getAdjVarsList()) {
            if (var.getId().equals(id)) {
                return var.getName();
            }
        }
        return null;
    }

    public static int indexOfArray(String valStr, String[] arr) throws Exception {
        // Exact, case-sensitive match against the array. The error message lists every allowed
        // value joined by commas.
        int idx = Arrays.asList(arr).indexOf(valStr);
        if (idx >= 0) {
            return idx;
        } else {
            throw new Exception (CallaLinApp.getResourceMap().getString("error.ScriptParser.invalidSetValue", valStr, String.join(",", arr)));
        }
    }

    /**
     * Parses the value part of the script text, the inverse of toScriptString for parameters
     * without a source. The UNKNOWN_ID_ form is checked first, so any parameter kind accepts a raw
     * number that way.
     */
    public void setValue(String valueStr) throws Exception {
        if (scriptParser == null) {
            throw new IllegalStateException("ScriptParser is not available, required.");
        }

        Exception invalidParamValException = new Exception(CallaLinApp.getResourceMap().getString("error.ScriptParser.invalidParameterValue") + " " + valueStr);
        if (valueStr.startsWith("UNKNOWN_ID_")) {
            // substring(11) drops the 11-character prefix, so UNKNOWN_ID_42 sets 42. A non-numeric
            // suffix throws NumberFormatException.
            setValue(Integer.parseInt(valueStr.substring(11)));
        } else if (getId() == ParamId.NAME.toInteger()) {
            Integer name_id = null;
            if (cmdId == CommandId.SET_ADJ_VAR || cmdId == CommandId.IF) {
                if (valueStr.startsWith("TMP_VAR_")) {
                    // substring(8) drops "TMP_VAR_", so TMP_VAR_3 becomes 246 + 2 = 248.
                    int var_id = Integer.parseInt(valueStr.substring(8));
                    if (var_id < 1 || var_id > TMP_VARS_MAX_NUM) {
                        throw new Exception("In TMP_VAR_<N> N should be in range 1..10");
                    }
                    name_id = VAR_IDX_TMP_VAR + (var_id-1);
                } else if (valueStr.startsWith("API_VIRT_CH_")) {
                    // API_VIRT_CH_5 becomes 214 + 4 = 218.
                    int id = Integer.parseInt(valueStr.substring(12));
                    if (id < 1 || id > API_VIRT_NUM_CHANNELS) {
                        throw new Exception("In API_VIRT_CH_<N> N should be in range 1..32");
                    }
                    name_id = VAR_IDX_RC_API_VIRT_CH + (id-1);
                } else {
                    name_id = adjVarNameToInteger(valueStr);
                }
            }
            // For commands other than SET_ADJ_VAR and IF, name_id stays null, so every NAME value
            // except UNKNOWN_ID_ is rejected.
            if (name_id == null) {
                throw new Exception(CallaLinApp.getResourceMap().getString("error.ScriptParser.invalidParameterValueForName") + " " + valueStr);
            } else {
                setValue(name_id);
            }
        } else if (getId() == ParamId.OPERATOR.toInteger()) {
            setValue(indexOfArray(valueStr, ParamId.OPERATOR_VALUES));
        } else if (getId() == ParamId.COND.toInteger()) {
            setValue(indexOfArray(valueStr, ParamId.COND_VALUES));
        } else if (getId() == ParamId.GOTO.toInteger()) {
            Integer lineNum = null;
            // A numeric target must pass isLineNumValid. Any other text is looked up as a label,
            // and null from that lookup means an unknown label.
            if (Utils.isInteger(valueStr)) {
                lineNum = Utils.toInteger(valueStr);
                if (!scriptParser.isLineNumValid(lineNum)) {
                    throw new Exception(CallaLinApp.getResourceMap().getString("error.ScriptParser.invalidLineNumber", lineNum));
                }
            } else {
                lineNum = scriptParser.getLineNumForLabel(valueStr);
                if (lineNum == null) {
                    throw new Exception(CallaLinApp.getResourceMap().getString("error.ScriptParser.invalidLabel", valueStr));
                }
            }
            setValue(lineNum);
        } else if (Utils.isFloat(valueStr)) {
            setValue(Utils.toFloat(valueStr));
        } else {
            throw invalidParamValException;
        }
    }

    /**
     * Tries the source forms in a fixed order: UNKNOWN_SRC_<type>_<id>, TMP_VAR_<N>, RC source
     * names, then adjustable variables. For example, TMP_VAR_4 sets SRC_TYPE_VAR with id 3.
     */
    public void setSrc(String srcName, String rcMin, String rcMax) throws Exception {
        if (!parseForUnknownSrc(srcName)) {
            if (srcName.startsWith("TMP_VAR_")) {
                int idx = Integer.parseInt(srcName.substring(8)) - 1;
                if (idx < 0 || idx >= TMP_VARS_MAX_NUM) {
                    throw new Exception("In TMP_VAR_<N> N should be in range 1..10");
                }
                setSrc(ScriptCmdParam.SRC_TYPE_VAR, idx);
            } else {
                Integer srcId = ScriptCmdParam.rcSrcNameToInteger(srcName);
                if (srcId != null) {
                    setSrc(ScriptCmdParam.SRC_TYPE_RC, srcId);
                } else {
                    srcId = ScriptCmdParam.adjVarNameToInteger(srcName);
                    if (srcId == null) {
                        throw new Exception(CallaLinApp.getResourceMap().getString("error.ScriptParser.invalidSrc") + " " + srcName);
                    } else {
                        setSrc(ScriptCmdParam.SRC_TYPE_ADJ_VAR, srcId);
                    }
                }
            }
        }
        // The range is checked after the source is set, so a bad min or max throws with the source
        // fields already changed.
        if (!Utils.isFloat(rcMin) || !Utils.isFloat(rcMax))
        {
            throw new Exception(CallaLinApp.getResourceMap().getString("error.ScriptParser.invalidParameterValue") + ": '" + rcMin + "," + rcMax + "'");
        }
        setSrcMin(Utils.toFloat(rcMin));
        setSrcMax(Utils.toFloat(rcMax));
    }

    public boolean parseForUnknownSrc(String str) throws Exception {
        // Both groups are digit-only and the whole string must match. For example,
        // UNKNOWN_SRC_3_17 sets type 3 and id 17 and returns true.
        Pattern regex = Pattern.compile("^UNKNOWN_SRC_(\\d+)_(\\d+)$");
        Matcher matcher = regex.matcher(str);
        if (matcher.matches()) {
            setSrc(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
            return true;
        }
        return false;
    }
}
