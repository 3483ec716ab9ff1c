package sbgc.script_parser.script;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdesktop.application.ResourceMap;

import sbgc.script_parser.manager.BinaryReadException;
import sbgc.service.DataInputStreamLE;
import sbgc.service.DataOutputStreamLE;

import callalin.CallaLinApp;

/**
 * ScriptProgram - the commands of a script with their parameters. Made by ScriptParser from the
 * script text or by read() from the bytes of a board slot; gives back bytes (toByteArray) and text
 * (toScriptString).
 * Binary layout of a slot: per command [u8 command id (CommandId.ordinal()+1)][u8 parameter count]
 * [parameters as ScriptCmdParam.write], back to back, no header and no terminator.
 */
public class ScriptProgram {
    /** Longest parameter in bytes: id, source type, source id, min and max floats */
    private static final int MAX_PARAM_SIZE = 11;

    private static class Cmd {
        CommandId id;
        List<ScriptCmdParam> params;
        String label;
    }

    private final List<Cmd> commands = new ArrayList<Cmd>();

    public void addCommand(CommandId id, List<ScriptCmdParam> params) {
        Cmd cmd = new Cmd();
        cmd.id = id;
        cmd.params = params;
        commands.add(cmd);
    }

    /**
     * Label for the GOTO target cmdIdx, printed as "label:" before that command by toScriptString.
     * Returns null for a target out of range, so the number is printed.
     */
    public String addAutoLabel(int cmdIdx) {
        if (cmdIdx < 0 || cmdIdx >= commands.size()) {
            return null;
        }
        Cmd cmd = commands.get(cmdIdx);
        if (cmd.label == null) {
            cmd.label = "L" + cmdIdx;
        }
        return cmd.label;
    }

    public String toScriptString() {
        // render the parameters first: GOTO parameters register the labels
        List<String> lines = new ArrayList<String>();
        for (Cmd cmd : commands) {
            StringBuilder line = new StringBuilder(cmd.id.name());
            for (ScriptCmdParam param : cmd.params) {
                line.append(' ').append(param.toScriptString(this));
            }
            lines.add(line.toString());
        }
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < commands.size(); i++) {
            if (commands.get(i).label != null) {
                res.append(commands.get(i).label).append(":\n");
            }
            res.append(lines.get(i)).append('\n');
        }
        return res.toString();
    }

    /**
     * Check that the program can be written to the board
     */
    public void verify() throws BadProgramException {
        ResourceMap resourceMap = CallaLinApp.getResourceMap(ScriptProgram.class);
        for (int i = 0; i < commands.size(); i++) {
            Cmd cmd = commands.get(i);
            if (cmd.params.size() > 255) {
                throw bad(resourceMap, i, cmd, resourceMap.getString("error.tooManyParams"));
            }
            for (ScriptCmdParam param : cmd.params) {
                try {
                    param.verify();
                } catch (BadProgramException e) {
                    throw bad(resourceMap, i, cmd, e.getMessage());
                }
                if (param.isNamed()) {
                    ParamId paramId = ParamId.fromId(param.getId());
                    if (paramId == null) {
                        throw bad(resourceMap, i, cmd, resourceMap.getString("error.invalidParamId", param.getId()));
                    }
                    if (!cmd.id.getParams().contains(paramId)) {
                        throw bad(resourceMap, i, cmd, resourceMap.getString("error.paramNotAllowed", paramId.name()));
                    }
                    int target = Math.round(param.getValue());
                    if (paramId == ParamId.GOTO && (target < 0 || target >= commands.size())) {
                        throw bad(resourceMap, i, cmd, resourceMap.getString("error.gotoOutOfRange", target, commands.size() - 1));
                    }
                } else if (!cmd.id.getParams().contains(ParamId.NUMERIC)) {
                    throw bad(resourceMap, i, cmd, resourceMap.getString("error.paramNotAllowed", param.getId()));
                }
            }
        }
    }

    private static BadProgramException bad(ResourceMap resourceMap, int idx, Cmd cmd, String msg) {
        return new BadProgramException(resourceMap.getString("error.command", idx, cmd.id.name(), msg));
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStreamLE out = new DataOutputStreamLE(bytes);
        for (Cmd cmd : commands) {
            out.writeByte(cmd.id.ordinal() + 1);
            out.writeByte(cmd.params.size());
            for (ScriptCmdParam param : cmd.params) {
                param.write(out, cmd.id);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Decode the bytes of a script slot
     */
    public static ScriptProgram read(byte[] data) throws IOException, BinaryReadException {
        ScriptProgram program = new ScriptProgram();
        // DataInputStreamLE does not report the end of data, so read from a zero-padded copy and
        // check the position after each item instead
        byte[] padded = Arrays.copyOf(data, data.length + MAX_PARAM_SIZE);
        ByteArrayInputStream in = new ByteArrayInputStream(padded);
        DataInputStreamLE ds = new DataInputStreamLE(in);
        while (padded.length - in.available() < data.length) {
            int pos = padded.length - in.available();
            if (pos + 2 > data.length) {
                throw new BinaryReadException("Unexpected end of data at byte " + pos);
            }
            int id = ds.readByte();
            int paramsNum = ds.readByte();
            CommandId cmdId;
            try {
                cmdId = CommandId.fromId(id);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new BinaryReadException("Unknown command id " + id + " at byte " + pos);
            }
            List<ScriptCmdParam> params = new ArrayList<ScriptCmdParam>();
            for (int i = 0; i < paramsNum; i++) {
                int paramPos = padded.length - in.available();
                try {
                    params.add(ScriptCmdParam.read(ds, cmdId));
                } catch (NullPointerException e) {
                    throw new BinaryReadException("Command " + cmdId + " has unknown parameter id " + (padded[paramPos] & 0xFF) + " at byte " + paramPos);
                }
                if (padded.length - in.available() > data.length) {
                    throw new BinaryReadException("Unexpected end of data at byte " + paramPos);
                }
            }
            program.addCommand(cmdId, params);
        }
        return program;
    }
}
