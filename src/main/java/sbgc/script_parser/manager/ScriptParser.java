/*
 * Turns script text into a ScriptProgram in two passes over the lines with "#" comments stripped.
 * The first pass records each label with the index of the command after it and counts commands.
 * The second parses every line that is neither blank nor a label into a command. Errors from both
 * passes are collected instead of thrown one by one, then sorted by character offset and thrown
 * together in a ParserException. The label map and command count outlive the call, so
 * isLineNumValid and getLineNumForLabel answer for the text parsed last, and each parameter is
 * given this parser after the first pass has filled them.
 */
package sbgc.script_parser.manager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdesktop.application.ResourceMap;

import sbgc.script_parser.script.CommandId;
import sbgc.script_parser.script.ParamId;
import sbgc.script_parser.script.ScriptCmdParam;
import sbgc.script_parser.script.ScriptProgram;
import sbgc.service.SerialCommand;
import sbgc.utils.Log;

import callalin.CallaLinApp;

/**
 * ScriptParser - turns script text into a ScriptProgram.
 * One command per line: "CMD PARAM(value) PARAM(value) ..."; "name:" alone on a line labels the
 * next command; "#" starts a comment up to the end of the line. GOTO takes a label or a 0-based
 * command index.
 */
public class ScriptParser {
    private static final Log logger = new Log(Logger.getLogger(ScriptParser.class.getName()));

    /**
     * Matches a line holding only an identifier and a colon, with spaces around them allowed; "
     * loop:  " matches with group 1 "loop".
     */
    private static final Pattern LABEL = Pattern.compile("\\s*([A-Za-z_]\\w*):\\s*");
    /**
     * A value such as "X[1,2]" gives "X", "1" and "2"; the first part stops at the first comma,
     * while the second may itself hold commas.
     */
    private static final Pattern SRC = Pattern.compile("(\\w+)\\[([^,\\]]*),([^\\]]*)\\]");

    /** label name -> index of the command after it */
    private final Map<String, Integer> labels = new HashMap<String, Integer>();
    /**
     * Count of non-blank, non-label lines in the last parsed text, which bounds GOTO targets given
     * by number.
     */
    private int cmdCount;

    public ScriptProgram parse(String text) throws ParserException {
        ResourceMap resourceMap = CallaLinApp.getResourceMap(ScriptParser.class);
        List<CommandException> errors = new ArrayList<CommandException>();
        // Reset so that labels and the count from an earlier parse do not carry over.
        labels.clear();
        cmdCount = 0;

        // lines without comments, with their offsets
        List<String> lines = new ArrayList<String>();
        List<Integer> offsets = new ArrayList<Integer>();
        int start = 0;
        // The -1 limit keeps trailing empty lines. Each offset adds the line length plus one for
        // the "\n", so "A\nB" gives offsets 0 and 2. Cutting at "#" keeps the line start, so
        // column positions stay valid.
        for (String line : text.split("\n", -1)) {
            int comment = line.indexOf('#');
            lines.add(comment >= 0 ? line.substring(0, comment) : line);
            offsets.add(start);
            start += line.length() + 1;
        }

        // pass 1: labels and the number of commands
        List<CommandException> pendingLabels = new ArrayList<CommandException>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            Matcher m = LABEL.matcher(line);
            if (m.matches()) {
                // Offset of the label name's first character within the whole text.
                int pos = offsets.get(i) + m.start(1);
                if (labels.containsKey(m.group(1))) {
                    // On a duplicate, the first definition keeps its index.
                    errors.add(new CommandException(resourceMap.getString("error.duplicateLabel", m.group(1)), pos, i + 1));
                } else {
                    labels.put(m.group(1), cmdCount);
                    // Each new label counts as "label at end" until a command line follows it; for
                    // "a:\nb:\nX", both are cleared by X.
                    pendingLabels.add(new CommandException(resourceMap.getString("error.labelAtEnd", m.group(1)), pos, i + 1));
                }
            } else if (!line.trim().isEmpty()) {
                cmdCount++;
                pendingLabels.clear();
            }
        }
        // Only labels with no command after them remain, and they stay in the label map as well.
        errors.addAll(pendingLabels);

        // pass 2: commands
        ScriptProgram program = new ScriptProgram();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // Uses the same filter as the first pass, so command indexes agree with the indexes
            // stored for labels.
            if (!LABEL.matcher(line).matches() && !line.trim().isEmpty()) {
                parseCommand(line, offsets.get(i), i + 1, program, errors, resourceMap);
            }
        }

        if (!errors.isEmpty()) {
            errors.sort(Comparator.comparingInt(CommandException::getSymbolNum));
            throw new ParserException(errors);
        }
        return program;
    }

    private void parseCommand(String line, int offset, int lineNum, ScriptProgram program,
                              List<CommandException> errors, ResourceMap resourceMap) {
        // The command name is the first run of non-whitespace characters.
        int pos = skipSpaces(line, 0);
        int end = pos;
        while (end < line.length() && !Character.isWhitespace(line.charAt(end))) {
            end++;
        }
        String name = line.substring(pos, end);
        CommandId cmdId = CommandId.fromString(name);
        if (cmdId == null) {
            // An unknown command drops the whole line, and its parameters are not checked.
            errors.add(new CommandException(resourceMap.getString("error.unknownCommand", name), offset + pos, lineNum));
            return;
        }

        List<ScriptCmdParam> params = new ArrayList<ScriptCmdParam>();
        boolean ok = true;
        // Each pass of the loop reads "NAME(value)". The update expression resumes after the ')'
        // at end, and it also runs after a continue.
        for (pos = skipSpaces(line, end); pos < line.length(); pos = skipSpaces(line, end + 1)) {
            int open = line.indexOf('(', pos);
            end = line.indexOf(')', pos);
            // A missing '(', a ')' before '(' (including none at all) or a space between name and
            // '(' (as in "SPEED (5)") stops the line and drops the command.
            if (open < 0 || end < open || line.substring(pos, open).matches(".*\\s.*")) {
                errors.add(new CommandException(resourceMap.getString("error.syntax"), offset + pos, lineNum));
                return;
            }
            String paramName = line.substring(pos, open);
            int id;
            // A name of up to three digits, not above NUMERIC's id, is a raw parameter id, but
            // only when the command accepts NUMERIC. Otherwise the name must be a named ParamId
            // the command accepts, and NUMERIC itself cannot be written by name.
            if (paramName.matches("\\d{1,3}") && Integer.parseInt(paramName) <= ParamId.NUMERIC.toInteger()
                    && cmdId.getParams().contains(ParamId.NUMERIC)) {
                id = Integer.parseInt(paramName);
            } else {
                ParamId paramId = ParamId.fromString(paramName);
                if (paramId == null || paramId == ParamId.NUMERIC || !cmdId.getParams().contains(paramId)) {
                    errors.add(new CommandException(resourceMap.getString("error.invalidParam", paramName, cmdId.name()), offset + pos, lineNum));
                    ok = false;
                    // The command is marked bad, but the remaining parameters are still checked so
                    // that all their errors are reported.
                    continue;
                }
                id = paramId.toInteger();
            }

            // Position of the first non-space character inside the parentheses, used for errors
            // about the value.
            int valuePos = skipSpaces(line, open + 1);
            String value = line.substring(open + 1, end).trim();
            ScriptCmdParam param = new ScriptCmdParam(cmdId);
            param.setScriptParser(this);
            param.setId(id);
            try {
                Matcher src = SRC.matcher(value);
                if (src.matches()) {
                    param.setSrc(src.group(1), src.group(2).trim(), src.group(3).trim());
                } else {
                    param.setValue(value);
                }
                params.add(param);
            } catch (Exception e) {
                // Any exception from setSrc or setValue becomes an error at the value; its
                // toString is used when the message is null.
                errors.add(new CommandException(e.getMessage() != null ? e.getMessage() : e.toString(), offset + valuePos, lineNum));
                ok = false;
            }
        }
        if (ok) {
            // Only commands with all parameters valid are added.
            program.addCommand(cmdId, params);
        }
    }

    private static int skipSpaces(String line, int pos) {
        while (pos < line.length() && Character.isWhitespace(line.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    /**
     * True if lineNum is the index of a command (GOTO by number)
     */
    public boolean isLineNumValid(int lineNum) {
        // The index is 0-based, so with 3 commands GOTO numbers 0..2 are valid.
        return lineNum >= 0 && lineNum < cmdCount;
    }

    /**
     * Index of the command after the label, or null for an unknown label
     */
    public Integer getLineNumForLabel(String label) {
        return labels.get(label);
    }

    /**
     * Script debug output of the board (command 58). Its layout is not known, so it is shown in
     * hex in the Debug tab.
     */
    public static void parseCmdScriptDebug(SerialCommand cmd) {
        // Dumps the first len bytes, logs them at debug level and, when a main view is set, passes
        // them on with a "SCRIPT_DEBUG" prefix.
        String payload = SerialCommand.dumpBytes(cmd.data, cmd.len);
        logger.debug("Script debug: " + payload);
        if (CallaLinApp.mainView != null) {
            CallaLinApp.mainView.debugMessageSynced("SCRIPT_DEBUG " + payload);
        }
    }
}
