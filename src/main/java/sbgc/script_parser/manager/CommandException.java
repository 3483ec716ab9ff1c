package sbgc.script_parser.manager;

/**
 * One error of the script text: a message, the 0-based character offset where it is (a caret
 * position in the editor) and the 1-based line number.
 */
public class CommandException extends Exception {
    private final int symbolNum;
    private final int lineNum;

    public CommandException(String message, int symbolNum, int lineNum) {
        super(message);
        this.symbolNum = symbolNum;
        this.lineNum = lineNum;
    }

    public int getSymbolNum() {
        return symbolNum;
    }

    public int getLineNum() {
        return lineNum;
    }
}
