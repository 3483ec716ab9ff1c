package sbgc.script_parser.script;

/**
 * Thrown by verify() when a program can not be written to the board.
 */
public class BadProgramException extends Exception {

    public BadProgramException(String message) {
        super(message);
    }
}
