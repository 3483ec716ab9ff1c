/*
 * Receives log output of a long job (firmware flashing, calibration) to show it to the user.
 * Whole messages come through the level methods, partial output of a tool through append().
 */
package sbgc.utils;

public interface ILogListener {

    void trace(String msg);

    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg);

    /** Output without a line end, e.g. the progress of a flashing tool. */
    void append(String part);
}
