package sbgc.script_parser.manager;

import java.util.List;

/**
 * Thrown by ScriptParser.parse with all errors of the script, ordered by their offset.
 */
public class ParserException extends Exception {
    private final List<CommandException> errors;

    public ParserException(List<CommandException> errors) {
        super(errors.isEmpty() ? null : errors.get(0).getMessage());
        this.errors = errors;
    }

    public List<CommandException> getErrors() {
        return errors;
    }
}
