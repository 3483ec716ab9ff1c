/*
 * Flashes a firmware file by running avrdude as an external process on the selected serial port.
 * The command template is filled with the working directory, the port and the file's absolute
 * path. Two OutReaderAvrdude threads drain the process output and call back onOutWrite for each
 * line. The last line mentioning "avrdude:" becomes the error message when the exit code is
 * non-zero. The write(File, ...) entry point uses the port field, so the port must come through
 * the four-argument constructor.
 */
package sbgc.service.upgrade;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.jdesktop.application.ResourceMap;

import sbgc.utils.ILogListener;
import sbgc.utils.Log;
import sbgc.utils.Settings;

/**
 * This is implementation of {@link sbgc.service.upgrade.IFirmwareWriter}
 * that intend to write SBGC's firmware using "avrdude" utility.
 *
 */
public class FirmwareWriterAvrdudeImpl implements IFirmwareWriter {

    /**
     * Template for avrdude command.
     */
    public static final String AVRDUDE_COMMAND = "{0}/bin/avrdude -C{1}/bin/avrdude.conf -patmega328p -carduino -P{2} -b115200 -D -V -Uflash:w:{3}:i";

    private static final Log logger = new Log(Logger.getLogger(FirmwareWriterAvrdudeImpl.class.getName()));

    private final ILogListener logListener;
    private final IProgressListener progressListener;
    private final ResourceMap resourceMap;
    /**
     * Set from the reader threads under the lock on this, and read only after both readers have
     * been joined.
     */
    private String lastAvrdudeErrorText = null;
    /**
     * Assigned only by the four-argument constructor; with the other constructor it stays null and
     * write throws the port-not-selected error.
     */
    private String port;

    /**
     * Default constructor.
     *
     * @param logListener      The target to write all logs to it.
     * @param progressListener The target to write progress state to it.
     * @param resourceMap      The {@link ResourceMap} to use to take I18N messages.
     */
    public FirmwareWriterAvrdudeImpl(ILogListener logListener, IProgressListener progressListener, ResourceMap resourceMap) {
        this.logListener = logListener;
        this.progressListener = progressListener;
        this.resourceMap = resourceMap;
    }

    public FirmwareWriterAvrdudeImpl(String port, ILogListener logListener, IProgressListener progressListener, ResourceMap resourceMap) {
        this(logListener, progressListener, resourceMap);
        this.port = port;
    }

    public void onOutWrite(char ch) {
        System.out.println(ch);
    }

    /**
     * Both reader threads call this, so the lock keeps the error-text update and the log write for
     * one line together.
     */
    public void onOutWrite(String chars) {
        synchronized (this) {
            if (chars != null && chars.toLowerCase().indexOf("avrdude:") > -1) {
                lastAvrdudeErrorText = chars;
            }
            logger.trace(chars, logListener);
        }
    }

    /** avrdude reads the file itself and flashes it at its own addresses */
    @Override
    public void write(File file, byte[] data, int writeAddr, int runAddr) throws Exception {
        // Only the file and the port field are used; the byte array and both addresses play no
        // part.
        write(port, file);
    }

    public void write(String port, File file) throws Exception {
        if (port == null || port.isEmpty()) {
        	throw new Exception(resourceMap.getString("error.port_is_not_selected"));
        }
        logger.trace("Writing firmware...", logListener);
        try {
        	Runtime runtime = Runtime.getRuntime();
        	String args[] = new String[]{
        			Settings.getWorkingDirectory(),
        			Settings.getWorkingDirectory(),
        			port,
        			file.getAbsolutePath()
        	};
        	// The template is split before formatting, so a working directory or path containing
        	// spaces stays inside one argument; for example "-P{2}" with port COM3 becomes
        	// "-PCOM3".
        	String command[] = AVRDUDE_COMMAND.split("\\s");
        	//format command arguments
        	for (int i = 0; i < command.length; i++) {
        		command[i] = MessageFormat.format(command[i], (Object[])args);
        	}
        	Process process = runtime.exec(command);
        	// The value 10 marks the launch; stderr progress then goes through a
        	// ProgressListenerImpl built with 10 and 80.
        	progressListener.onProgressChange(10);
        	InputStream stdout = process.getInputStream();
        	InputStream stderr = process.getErrorStream();
        	try {
                // Both streams are drained at the same time so the process does not stall on a
                // full output pipe; only stderr reports progress.
                OutReaderAvrdude stdoutReader = new OutReaderAvrdude("stdout", stdout, this, null);
                stdoutReader.start();
                OutReaderAvrdude stderrReader = new OutReaderAvrdude("stderr", stderr, this, new ProgressListenerImpl(10, 80, progressListener));
                stderrReader.start();
                // Joining the readers after waitFor ensures every line, including the last
                // "avrdude:" message, has arrived before the exit code is judged.
                int result = process.waitFor();
                logger.trace("Process finished.", logListener);
                stdoutReader.join();
                stderrReader.join();
            	progressListener.onProgressChange(100);
                if (result != 0) {
                    if (lastAvrdudeErrorText != null) {
                        throw new Exception("[" + result + "] " + lastAvrdudeErrorText);
                    } else {
                        throw new Exception("Invalid avrdude exit code (" + result + ")!");
                    }
                }
        	} finally {
    			stdout.close();
    			stderr.close();
        	}
        } catch (Exception ex) {
        	// Every failure inside the try, including the exit-code exceptions above, is rethrown
        	// with this prefix and only the message kept; the port check sits outside and is not
        	// wrapped.
        	throw new Exception("Error writing firmware: " + ex.getMessage());
        }
    }	
}
