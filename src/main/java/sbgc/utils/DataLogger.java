/*
 * Writes text rows to a log file through a buffered writer, with columns joined by semicolons. The
 * constructor resolves the file and opens it, optionally appending. Rows are then written with
 * logData, pushed to disk by flush and closed off by finish. A header row is written only when the
 * file on disk is still empty.
 */
package sbgc.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.apache.log4j.Logger;

/** telemetry write handling */
public class DataLogger {
    static final Logger logger = Logger.getLogger(DataLogger.class.getName());

    BufferedWriter log = null;
    String logFileName = null;
    List<String> header = null;
    File file = null;

    public static final String LOG_COL_SEPARATOR = ";";
    
    /**
     * The file is opened at once, so a failure to open it shows up here as an exception.
     */
    public DataLogger(String logFileName, boolean append) throws Exception {
        this.logFileName = logFileName;
        file = logFileByName(logFileName);
        start(append);
    }

    /** use absolute file name if specified, otherwise return file in the logs folder */
    public static File logFileByName(String filename) throws Exception {
        File file = new File(filename);
        // Relative names are placed in the logs folder under the user directory. That folder must
        // already exist, or opening the writer fails.
        if(!file.isAbsolute()) {
            // insert logs folder at first
            file = new File(Settings.getUserDir() + File.separatorChar + "logs" + File.separatorChar + filename);
        }
        return file;
    }

    public void start(boolean append) throws Exception {
        try {
            // Any open error is rethrown as a plain Exception carrying the original message. Every
            // write method uses the writer opened here.
            log = new BufferedWriter(new java.io.FileWriter(file, append));
        } catch (Exception e) {
            throw new Exception("Can't open log file for writing: " + e.toString());
        }
    }
    public void setHeader(List<String> header) {
        this.header = header;
        // isEmpty reads the file's size on disk, so appending to a log that already has content
        // keeps its existing header without adding a second one.
        if(isEmpty()) {
            logData(header);
        }
    }

    public void logData(List<String> data) {
        try {
            // i counts the columns still to write, so the separator goes only between values: [a,
            // b, c] becomes a;b;c.
            int i = data.size();
            for (String s : data) {
                log.write(s);
                if (--i > 0) log.write(DataLogger.LOG_COL_SEPARATOR);
            }
            log.newLine();
        } catch (Exception e) {
            // Write errors are logged and swallowed, so callers never see them.
            logger.error(e.toString());
        }
    }

    public void logData(String row) {
        try {
            log.write(row);
            log.newLine();
        } catch (Exception e) {
            logger.error(e.toString());
        }
    }
    
    public void flush() {
        try {
            log.flush();
        } catch (Exception e) {
            logger.error(e.toString());
        }
    }

    public void finish() {
        try {
            log.close();
        } catch (Exception e) {
            logger.error(e.toString());
        }
        // After finish the writer is null, so later writes or flushes only log an error. start
        // must be called again before the logger can be reused.
        log = null;
    }
    
    public String getLogFileName() {
        return logFileName;
    }

    public File getLogFile() {
        return file;
    }
    
    public List<String> getHeader() {
        return header;
    }
    
    public boolean isEmpty() {
        return file.length() == 0;
    }
}
