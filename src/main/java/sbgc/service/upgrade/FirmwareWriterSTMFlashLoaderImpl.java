/*
 * Flashes firmware by running STMFlashLoader.exe from the working directory's bin folder. write
 * runs the unlock, flash and lock templates in that order through exec_cmd, skipping any that are
 * null. Here only the flash step runs, because the unlock and lock templates are null. exec_cmd
 * formats the template, starts the process and attaches an OutReaderSTMFlashLoader thread to each
 * output stream. Those threads call back onOutWrite, which resets the shared waitCnt, while
 * exec_cmd polls once a second up to WAIT_TIMEOUT quiet polls. The listener sees 10 at start, then
 * 10–90 from the stdout reader through ProgressListenerImpl, then 100.
 */
package sbgc.service.upgrade;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import sbgc.utils.ILogListener;
import sbgc.utils.Log;
import sbgc.utils.Settings;

import callalin.DialogFirmwareUpgrade;
import callalin.CallaLinApp;

/**
 * Firmware writer on a external program "STM Flash Loader Demonstrator" (windows only)
 */
public class FirmwareWriterSTMFlashLoaderImpl implements IFirmwareWriter {
    
    private static final Log logger = new Log(Logger.getLogger(FirmwareWriterSTMFlashLoaderImpl.class.getName()));
    
    // The unlock command pattern for STM32 flash loading application
    public static final String FLASH_TOOL_COMMAND_UNLOCK = null;    
    // The flash command pattern for STM32 flash loading application
    public static final String FLASH_TOOL_COMMAND_FLASH = "{0}/bin/STMFlashLoader.exe -c --pn {1} --br 115200 -i STM32F303_256K -e --all -d --fn {2} -r --a {3}";
    // The lock command pattern for STM32 flash loading application
    public static final String FLASH_TOOL_COMMAND_LOCK = null;    
    
    /**
     * Timeout (in seconds without output) for waiting the flash tool to finish
     */
    public static final int WAIT_TIMEOUT = 20;

    // Log-compatible listener to use for logger    
    private final ILogListener logListener;    
    private final IProgressListener progressListener;

    /**
     * Text of last error message
     */
    private String lastErrorText = null;        
    
    /**
     * Iterations count for 'wait...' loop 
     */
    private int waitCnt = 0;
    
    ResourceMap resourceMap = null;    
    
    String port;
    
    /**
     * Constructor    
     * @param port Name of port to use communicate target mcu
     * @param logListener Listener for output log
     * @param progressListener Listener for operation progress
     */
    public FirmwareWriterSTMFlashLoaderImpl(String port, ILogListener logListener, IProgressListener progressListener) {
        this.port = port;
        this.logListener = logListener;
        this.progressListener = progressListener;        
        this.resourceMap = Application.getInstance(CallaLinApp.class).getContext().getResourceMap(DialogFirmwareUpgrade.class);        
    }

    /**
     * Echoes one character to standard output and resets the quiet-poll counter.
     */
    public void onOutWrite(char c) {
        System.out.println((char)c);
        waitCnt = 0;
    }

    /**
     * Both readers call this per line, without saying which stream the line came from. A line
     * containing "avrdude:" in any letter case is kept as lastErrorText for the failure message in
     * exec_cmd.
     */
    public void onOutWrite(String message) {
        synchronized(this) {
            if ((message != null) && (message.toLowerCase().indexOf("avrdude:") > -1))
                this.lastErrorText = message;
            logger.trace(message, logListener);
        }
        waitCnt = 0;
    }
    
    @Override
    public void write(File firmware, byte[] firmwareData, int writeAddress, int runAddress) throws Exception {
        logger.trace("Writing firmware to address 0x" + Integer.toHexString(writeAddress) + "...", logListener);
        
        // Each step gets the same port, file and address, and the first failing step aborts the
        // remaining ones.
        try {
            // Unlock flash (if needed)
            if (FLASH_TOOL_COMMAND_UNLOCK != null)
                exec_cmd(FLASH_TOOL_COMMAND_UNLOCK, port, firmware, writeAddress);
            
            // Write flash            
            exec_cmd(FLASH_TOOL_COMMAND_FLASH, port, firmware, writeAddress);
            
            // Lock flash (if needed)
            if (FLASH_TOOL_COMMAND_LOCK != null)
                exec_cmd(FLASH_TOOL_COMMAND_LOCK, port, firmware, writeAddress);
        }
        catch (Exception ex) {
            // Only the inner message survives the wrapping, not the original exception.
            throw new Exception("Error writing firmware: " + ex.getMessage());
        }
    }
    
    private void exec_cmd(String template, String serialPort, File firmware, int writeAddress) throws Exception {
        if (!firmware.exists())
            throw new Exception(MessageFormat.format("Firmware file \"{0}\" isn't found!", firmware.getAbsolutePath()));
        
        Runtime runtime = Runtime.getRuntime();
        String port = serialPort;
        
        // Drops the first three characters whenever "com" appears anywhere in the name. For
        // example, "COM5" becomes "5".
        if (port.toLowerCase().indexOf("com") > -1)
            port = port.substring(3);
        String[] args = {
            Settings.getWorkingDirectory(),
            port,
            firmware.getAbsolutePath(),
            Integer.toHexString(writeAddress)};
        // Each template token is formatted separately, so a substituted path containing spaces
        // stays a single argument.
        String[] command = template.split("\\s");
        for(int i=0;i<command.length;i++) {
            command[i] = MessageFormat.format(command[i], (Object[])args);
        }
        
        Process process = runtime.exec(command);        
        // Marks the process start, before any '@' has been counted.
        progressListener.onProgressChange(10);    
        
        InputStream stdout = process.getInputStream();
        InputStream stderr = process.getErrorStream();                
        try {        
            // Spreads 100% over length/5600 '@' marks. For example, a 56000-byte file gives 10
            // marks of 10% each, and a 2800-byte file gives 200% per mark. A zero-length file
            // gives an infinite step.
            double progressChange = 100.0 / (firmware.length() / 5600.0);            
            // ProgressListenerImpl(10, 80) maps the reader's 0–100 into 10–90 on the real
            // listener.
            OutReaderSTMFlashLoader stdoutReader = new OutReaderSTMFlashLoader("stdout", stdout, FirmwareWriterSTMFlashLoaderImpl.this, 
                    new ProgressListenerImpl(10, 80, progressListener), progressChange);
            stdoutReader.start();
            // The stderr reader's lines are logged and checked, but it reports no progress.
            OutReaderSTMFlashLoader stderrReader = new OutReaderSTMFlashLoader("stderr", stderr, FirmwareWriterSTMFlashLoaderImpl.this, null, progressChange);
            stderrReader.start();
            
            // Remains -1 only when the wait ends by timeout.
            int result = -1;            
            waitCnt = 0;
            while (true) {
                try {
                    // exitValue throws while the tool runs, and the empty catch turns that into
                    // another poll.
                    result = process.exitValue();
                    break;
                }
                catch(Exception ex) {
                }
                // Locked together with the readers' reset of waitCnt. The 21st consecutive quiet
                // second ends the wait.
                synchronized(this) {
                    waitCnt++;
                    if (waitCnt > WAIT_TIMEOUT) {
                        break;
                    }
                }
                Thread.sleep(1000);                
            }
            
            // Kills a hung tool so the reader threads see end of stream and the joins return.
            process.destroy();
            logger.trace("Process finished.", logListener);
            
            // The joins ensure all output lines, and any "avrdude:" line, are in before the result
            // is examined.
            stdoutReader.join();
            stderrReader.join();
            
            progressListener.onProgressChange(100);
            
            // Non-zero exits report the captured error line first, then a timeout for -1,
            // otherwise the exit code.
            if (result != 0) {
                if (this.lastErrorText != null)
                    throw new Exception("[" + result + "] " + this.lastErrorText);
                else
                    if (result == -1)
                        throw new Exception("Timeout!");
                    else
                        throw new Exception("Flash tool execution failed (" + result + ")!");
            }
        }
        finally {
            // Runs on success and on every thrown error once the process exists.
            stdout.close();
            stderr.close();
        }
    }
}
