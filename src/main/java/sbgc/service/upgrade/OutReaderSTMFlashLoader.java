/*
 * Reads one stream of STMFlashLoader output on its own thread. It passes each newline-terminated
 * line to FirmwareWriterSTMFlashLoaderImpl.onOutWrite and counts '@' bytes as progress. Each '@'
 * adds the step that the writer computed from the file size. The running total is reported while
 * it stays below 100, and 100 is reported when the stream ends. The label names the thread and the
 * log messages.
 */
package sbgc.service.upgrade;

import java.io.InputStream;

import org.apache.log4j.Logger;

import sbgc.utils.Log;

class OutReaderSTMFlashLoader implements Runnable {
    
    public static final String ENCODING_FROM = "Cp1252";

    private String label = null;    
    private InputStream in = null;    
    private FirmwareWriterSTMFlashLoaderImpl firmwareWriter;    
    private static final Log logger = new Log(Logger.getLogger(OutReaderSTMFlashLoader.class.getName()));    
    private Thread thread = null;    
    private IProgressListener progressListener = null;    
    /**
     * Percent added per '@'. It is set from the constructor argument.
     */
    private double progressChange = 1;
    
    public OutReaderSTMFlashLoader(String label, InputStream in, FirmwareWriterSTMFlashLoaderImpl firmwareWriter, IProgressListener progressListener, double progressChange) 
    {
        this.label = label;
        this.in = in;
        this.firmwareWriter = firmwareWriter;        
        this.progressListener = progressListener;
        this.progressChange = progressChange;
    }
    
    public void start() {
        thread = new Thread(this, "Firmware Upgrade (" + label + ")");
        thread.start();
    }
    
    public void join() {
        if (thread != null) {
            try {
                thread.join();
            }
            catch(InterruptedException ie) {
                logger.error("Waiting is interrupted!");
            }
        }
    }
   
    @Override
    public void run() {
        int b = -1;
        try {
            byte[] line = new byte[1024];
            int size = 0;
            double progress = 0;
            while ((b = in.read()) > -1) {
                // The '@' is also stored in the line buffer, since only '\n' ends a line.
                if (b == '@') {
                    progress += progressChange;
                    if (progressListener != null) {
                        // With a step of 10, marks 1 to 9 report 10 to 90, and the tenth mark
                        // waits for end of stream to send 100.
                        if (progress < 100) {
                            progressListener.onProgressChange((int)progress);
                        }
                    }
                }
                // '\r' is not treated specially here, so "\r\n" endings leave a trailing '\r' in
                // each delivered line.
                if (b == '\n') {                    
                    if (size > 0) {
                        firmwareWriter.onOutWrite(new String(line, 0, size, ENCODING_FROM));
                        size = 0;
                    }
                }
                else {
                    // Bytes past 1024 in one line are dropped.
                    if (size < line.length)
                        line[size++] = (byte)b;
                }
            }
            if (size > 0) {                
                firmwareWriter.onOutWrite(new String(line, 0, size, ENCODING_FROM));
            }
            // Reached only when the stream ends without an I/O error.
            if (progressListener != null) {
                progressListener.onProgressChange(100);
            }
            logger.trace("End of reading " + label + ": ");
        }
        catch(Exception e) {
            logger.error("Error reading " + label + ": " + e.toString());
        }
    }
}
