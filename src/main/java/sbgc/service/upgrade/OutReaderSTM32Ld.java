/*
 * Reads one stream of stm32ld output on its own thread and turns it into lines for
 * FirmwareWriterSTM32LdImpl.onOutWrite, tagged with whether they came from stderr. The writer
 * passes itself as the progress listener for stdout and null for stderr, so percentages flow back
 * into its own rescaling. A '%' triggers parsing of the digits right before it. A bare carriage
 * return drops the partial line, and start must precede join for join to wait.
 */
package sbgc.service.upgrade;

import java.io.InputStream;

import org.apache.log4j.Logger;

import sbgc.utils.Log;

class OutReaderSTM32Ld implements Runnable {
    
    public static final String ENCODING_FROM = "Cp1252";    

    private InputStream in = null;    
    private FirmwareWriterSTM32LdImpl firmwareWriter;    
    private static final Log logger = new Log(Logger.getLogger(OutReaderSTMFlashLoader.class.getName()));    
    private Thread thread = null;    
    private IProgressListener progressListener = null;    
    private boolean isErrorStream = false;
    
    public OutReaderSTM32Ld(boolean isErrorStream, InputStream in, FirmwareWriterSTM32LdImpl firmwareWriter, IProgressListener progressListener) {
        this.in = in;
        this.firmwareWriter = firmwareWriter;
        this.progressListener = progressListener;
        this.isErrorStream = isErrorStream;
    }

    public void start() {
        thread = new Thread(this, "Firmware Upgrade (" + (isErrorStream ? "stderr" : "stdout") + ")");
        thread.start();
    }

    public void join() {
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException ie) {
                logger.error("Waiting is interrupted!");
            }
        }
    }

    /**
     * Step added to the last progress value when the number before '%' cannot be parsed.
     */
    private static final double progressChange = 10;

    @Override
    public void run() {
        int b = -1;
        try {
            byte[] line = new byte[1024];
            int size = 0;
            double progress = 0;
            // Ends when read returns -1, after the process exits or exec_cmd destroys it.
            while ((b = in.read()) > -1) {
                // Treats "\r\n" as one line break. A '\r' followed by anything else resets the
                // buffer before that byte is processed.
                if (b == '\r') {
                    b = in.read();
                    if (b == -1)
                        break;
                    else if (b != '\n')
                        size = 0;
                }
                if (b == '\n') {                   
                    // Consecutive line breaks produce no empty lines.
                    if (size > 0) {
                        firmwareWriter.onOutWrite(new String(line, 0, size, ENCODING_FROM), isErrorStream);
                        size = 0;
                    }
                } else {
                    if (b == '%') {
                        try {
                            // Parse the digits preceding '%' as the progress value
                            int p = 0;                            
                            // Counts trailing digits: "Writing 73" then '%' gives p = 2 and 73. No
                            // digit before '%' makes parseInt fail, and a buffer made only of
                            // digits indexes below zero; either case is caught.
                            while (((line[size - p - 1] >= '0') && (line[size - p - 1] <= '9')) ? true : false)
                                p++;
                            progress = Integer.parseInt(new String(line, size - p, p, ENCODING_FROM));
                        } catch (Exception ignore) {
                            // The failure is not logged here, and progress simply advances by 10.
                            progress += progressChange;
                        }
                        if (progressListener != null) {
                            // Values of 0 or above 100 are dropped before reaching the writer.
                            if ((progress > 0) && (progress <= 100)) {
                                progressListener.onProgressChange((int) progress);
                            }
                        }
                    }
                    // The '%' is kept in the line text, and a line is truncated at 1024 bytes.
                    if (size < line.length)
                        line[size++] = (byte) b;
                };
            }
            // Delivers a final line that had no trailing newline.
            if (size > 0) {                
                firmwareWriter.onOutWrite(new String(line, 0, size, ENCODING_FROM), isErrorStream);
            }
            if (progressListener != null) {
                // The writer maps this 100 to 90. exec_cmd then sends 100 itself.
                progressListener.onProgressChange(100);
            }
        } catch (Exception e) {
            logger.error("Error reading output: " + e.toString());
        }
    }
}
