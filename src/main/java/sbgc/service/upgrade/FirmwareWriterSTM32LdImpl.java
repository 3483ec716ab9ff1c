/*
 * Flashes a firmware file to an STM32 by running the external stm32ld executable for the current
 * OS and watching its output until the process exits or goes quiet. write checks that both
 * addresses equal the flash start and then calls exec_cmd. exec_cmd builds the command line,
 * starts the process and hands stdout and stderr to two OutReaderSTM32Ld threads. Those threads
 * call back onOutWrite and onProgressChange, which reset the shared waitCnt under this object's
 * lock. Meanwhile exec_cmd polls once a second and stops waiting after WAIT_TIMEOUT quiet polls.
 * The progress listener gets 10 at start, then the tool's percentages scaled into 10–90, then 100.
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
import sbgc.utils.OSUtil;
import sbgc.utils.Settings;

import callalin.DialogFirmwareUpgrade;
import callalin.CallaLinApp;

/**
 * Firmware writer using stm32ld utility program third-party program (linux, mac or win version depending on OS)
 */
public class FirmwareWriterSTM32LdImpl implements IFirmwareWriter,IProgressListener {
    
    private static final Log logger = new Log(Logger.getLogger(FirmwareWriterSTM32LdImpl.class.getName()));

    // The flash command pattern for STM32 flash loading application
    public static final String FLASH_TOOL_COMMAND_FLASH = "{0}/bin/{1} {2} 115200 {3} 1";
    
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
     * write accepts only this value for both the write and the run address, because the command
     * template has no address placeholder.
     */
    public static final int STM32_FLASH_START_ADDRESS  = 0x08000000;
    
    /**
     * Constructor    
     * @param port Name of port to use communicate target mcu
     * @param logListener Listener for output log
     * @param progressListener Listener for operation progress
     */
    public FirmwareWriterSTM32LdImpl(String port, ILogListener logListener, IProgressListener progressListener) {
        this.port = port;
        this.logListener = logListener;
        this.progressListener = progressListener;        
        this.resourceMap = Application.getInstance(CallaLinApp.class).getContext().getResourceMap(DialogFirmwareUpgrade.class);        
    }

    /**
     * Both reader threads call this once per complete line. Lines from stderr overwrite
     * lastErrorText, so the last one is what exec_cmd reports on a non-zero exit. Any output
     * resets waitCnt, so the timeout counts only silent seconds.
     */
    public synchronized void onOutWrite(String message, boolean isError) {
        logger.trace(message, logListener);
        if (isError)
            lastErrorText = message;
        waitCnt = 0;
    }
    
    @Override
    public void onProgressStart(String action, boolean modal) {    
        
    }

    @Override
    public synchronized boolean onProgressChange(int percent) {
        // Clamps to 100 and maps into the 10–90 band: 50 becomes 10 + 50*80/100 = 50, and 100
        // becomes 90.
        int value = percent;
        if (value > 100)
            value = 100;
        if (progressListener != null)
            progressListener.onProgressChange(10 + value * 80 / 100);        
        // Progress also counts as activity for the timeout. The method always returns true, so the
        // tool is never asked to cancel.
        waitCnt = 0;
        return true;
    }

    @Override
    public synchronized void onProgressFinish(boolean isSuccess) {
        if (progressListener != null)
            progressListener.onProgressFinish(isSuccess);
    }
    
    @Override
    public void write(File firmware, byte[] firmwareData, int writeAddress, int runAddress) throws Exception {
        // Any other address is rejected before a process is started.
        if ((writeAddress != STM32_FLASH_START_ADDRESS) || (runAddress != STM32_FLASH_START_ADDRESS))
            throw new Exception("stm32ld tool does not support writing to arbitrary address!");
        
        logger.trace("Writing firmware to address 0x" + Integer.toHexString(writeAddress) + "...", logListener);
        
        try {
            // Write flash            
            exec_cmd(FLASH_TOOL_COMMAND_FLASH, port, firmware);            
        }
        catch (Exception ex) {
            // Wraps every failure, including a missing file or a timeout, keeping only the inner
            // message text.
            throw new Exception("Error writing firmware: " + ex.getMessage());
        }
    }
    
    private void exec_cmd(String template, String serialPort, File firmware) throws Exception {
        if (!firmware.exists())
            throw new Exception(MessageFormat.format("Firmware file \"{0}\" isn't found!", firmware.getAbsolutePath()));
        
        Runtime runtime = Runtime.getRuntime();
        String port = serialPort;
        
        // Falls back to the plain name "stm32ld" when the OS is none of the three recognized ones.
        // Every tool is looked up in the bin folder of the working directory.
        String tool = "";
        if (OSUtil.isWindows())
            tool = "stm32ld_win.exe";
        else if (OSUtil.isMacOS())
            tool = "stm32ld_mac";
        else if (OSUtil.isLinux())
            tool = "stm32ld_linux";
        else
            tool = "stm32ld";
        
        String[] args = {
            Settings.getWorkingDirectory(),
            tool,
            port,
            firmware.getAbsolutePath()};
        // Splitting before formatting keeps each substituted value inside one argument, even a
        // firmware path that contains spaces.
        String[] command = template.split("\\s");
        for(int i=0;i<command.length;i++) {
            command[i] = MessageFormat.format(command[i], (Object[])args);
        }
        
        Process process = runtime.exec(command);        
        // Marks the process start. The stdout reader then reports from above 10 through the
        // rescaling in onProgressChange.
        progressListener.onProgressChange(10);    
        
        InputStream stdout = process.getInputStream();
        InputStream stderr = process.getErrorStream();                
        try {        
            // The stdout reader gets this writer as its progress listener, so parsed percentages
            // pass through onProgressChange.
            OutReaderSTM32Ld stdoutReader = new OutReaderSTM32Ld(false, stdout, FirmwareWriterSTM32LdImpl.this, FirmwareWriterSTM32LdImpl.this);
            stdoutReader.start();
            // The stderr reader has no progress listener. Its lines are flagged as errors and land
            // in lastErrorText.
            OutReaderSTM32Ld stderrReader = new OutReaderSTM32Ld(true, stderr, FirmwareWriterSTM32LdImpl.this, null);
            stderrReader.start();
            
            // Stays -1 if the loop ends by timeout rather than by reading an exit code.
            int result = -1;            
            waitCnt = 0;
            while (true) {
                try {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, so the empty catch means "keep waiting".
                    result = process.exitValue();
                    break;
                }
                catch(Exception ex) {
                }
                // Shares the lock with the reader callbacks that reset waitCnt. With WAIT_TIMEOUT
                // 20 and one-second sleeps, the loop breaks on the 21st quiet poll, after about 20
                // seconds with no output or progress.
                synchronized(this) {
                    waitCnt++;
                    if (waitCnt > WAIT_TIMEOUT) {
                        break;
                    }
                }
                Thread.sleep(1000);                
            }
            
            // After a timeout, destroy ends the tool so its pipes close and the reader threads
            // reach end of stream, which lets the joins below return.
            process.destroy();
            logger.trace("Process finished.", logListener);
            
            // Joining both readers ensures lastErrorText holds the final stderr line before the
            // result is checked.
            stdoutReader.join();
            stderrReader.join();
            
            progressListener.onProgressChange(100);
            
            // Priority of messages: the last stderr line with the exit code, then "Timeout!" for
            // -1, then the bare exit code.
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
            // Runs even when an error is thrown after the process started, so both pipes are
            // released.
            stdout.close();
            stderr.close();
        }
    }
}
