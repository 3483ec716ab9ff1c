package sbgc.script_parser.manager;

/**
 * Thrown when script bytes read from a board slot can not be decoded.
 */
public class BinaryReadException extends Exception {

    public BinaryReadException(String message) {
        super(message);
    }
}
