/*
 * Flashes a .bin image by running the OS-specific dfu-util binary from the application's working
 * directory and watching the child process. write() delegates to exec_cmd, which builds the
 * argument list from FLASH_TOOL_COMMAND_FLASH and starts the process. It also starts two
 * OutReaderDFUUtil threads for stdout and stderr and hands them this object in two roles. Output
 * and progress callbacks reset a shared idle counter. The polling loop gives up once that counter
 * passes WAIT_TIMEOUT, and the exit code plus the last stderr line decide the error text.
 */
package sbgc.service.upgrade;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

import sbgc.utils.ILogListener;
import sbgc.utils.Log;
import sbgc.utils.OSUtil;
import sbgc.utils.Settings;

public class FirmwareWriterDFUUtilImpl implements IFirmwareWriter, IProgressListener {
	
    private static final Log logger = new Log(Logger.getLogger(FirmwareWriterDFUUtilImpl.class.getName()));
    
    /**
     * The placeholders are {0} the working directory, {1} the tool file, {2} the firmware path and
     * {3} the write address in hex without a prefix. For example, address 0x08000000 yields -s
     * 0x8000000:leave.
     */
    public static final String FLASH_TOOL_COMMAND_FLASH = "{0}/bin/{1} -a 0 -s 0x{3}:leave -D {2}";
	
    /**  
     * timeout waiting for next OUT file content of process
     * it is 20 seconds
     */     
	public static final int WAIT_TIMEOUT = 20;
	
	private final ILogListener logListener;
	private final IProgressListener progressListener;
	
	private String lastErrorText = null;
	/**
	 * Counts one-second polls without output or progress. Callbacks reset it to 0, and all access
	 * goes through this object's monitor.
	 */
	private int waitCnt = 0;
	
	public FirmwareWriterDFUUtilImpl(
            ILogListener logListener,
	        IProgressListener progressListener
	        ) {
	    this.logListener = logListener;
	    this.progressListener = progressListener;
	}
	
    public synchronized void onOutWrite(String message, boolean isError) {
    	logger.trace(message, logListener);
    	if(isError) {
    		// Only the latest stderr line is kept. It becomes the failure text when the tool exits
    		// with a nonzero code.
    		lastErrorText = message;
    	}
    	waitCnt = 0;
    }    
    
    @Override
    public void onProgressStart(String action, boolean modal) {
    }
    
    @Override
    public synchronized boolean onProgressChange(int percent) {
        // Clamps the value to 100 and maps it into 10..90 of the caller's scale. For example, 50
        // becomes 10 + 50*80/100 = 50, and 100 becomes 90.
        int value = percent;
        if(value > 100) {
            value = 100;
        }
        if(progressListener != null) {
            progressListener.onProgressChange(10 + value * 80 / 100);
        }
        waitCnt = 0;
        return true;
    }

    @Override
    public synchronized void onProgressFinish(boolean isSuccess) {
    	if(progressListener != null) {
    		progressListener.onProgressFinish(isSuccess);
    	}
    }
	
	@Override
	public void write(File firmware, byte[] firmwareData, int writeAddress, int runAddress) throws Exception {
        logger.trace("Writing firmware to address 0x" + Integer.toHexString(writeAddress) + "...", logListener);
        try {            
            exec_cmd(FLASH_TOOL_COMMAND_FLASH, firmware, writeAddress);
        } catch (Exception e) {
            // Only the message is kept, so texts such as "Timeout!" appear directly after the
            // prefix.
            throw new Exception("Error writing firmware: " + e.getMessage());
        }
	}
	
    private void exec_cmd(String template, File firmware, int writeAddress) throws Exception {
        if (!firmware.exists()) {
            throw new Exception(MessageFormat.format("Firmware file \"{0}\" isn't found!", firmware.getAbsolutePath()));
        }
        Runtime runtime = Runtime.getRuntime();
        String tool;
        if (OSUtil.isWindows()) {
            tool = "dfu-util-windows.exe";
        } else if (OSUtil.isMacOS()) {
            tool = "dfu-util-mac";
        } else if (OSUtil.isLinux()) {
            tool = "dfu-util-linux";
        } else {
            tool = "dfu-util";
        }
        String[] args = {
                Settings.getWorkingDirectory(), 
                tool,
                firmware.getAbsolutePath(),
                Integer.toHexString(writeAddress)
        };
        // The template is split on whitespace before formatting. Each placeholder therefore fills
        // one argument entry, and a path containing spaces stays a single argument.
        String command[] = template.split("\\s");
        for (int i = 0; i < command.length; i++){
            command[i] = MessageFormat.format(command[i], (Object[])args);
        }            
        Process process = runtime.exec(command);
        // Reports 10 once the process starts, which matches the lower end of the range mapped in
        // onProgressChange.
        progressListener.onProgressChange(10);
        InputStream stdout = process.getInputStream();
        InputStream stderr = process.getErrorStream();
        int result = -1;
        try {
        	OutReaderDFUUtil stdoutReader = new OutReaderDFUUtil(false, stdout, this, this);
        	stdoutReader.start();
        	OutReaderDFUUtil stderrReader = new OutReaderDFUUtil(true, stderr, this, this);
        	stderrReader.start();
        	result = -1;
        	
        	waitCnt = 0;
        	while(true) {
	        	try {
	        		// exitValue throws while the process is still running, and that exception
	        		// leads into the waiting branch.
	        		result = process.exitValue();
	        		break;
	        	} catch(Exception e) {
	        		synchronized (this) { // uses for rigt synchronization
						waitCnt++;
						// With WAIT_TIMEOUT at 20, the loop stops on the 21st silent poll in a row
						// and leaves result at -1.
						if(waitCnt > WAIT_TIMEOUT) {
			        		break;
			        	}
	        		}
		        	Thread.sleep(1000);
	        	}
        	}
        	
        	// destroy is called on every path, so a process still running after a timeout is
        	// terminated.
        	process.destroy();
        	logger.trace("Process finished.", logListener);
        	
        	// Joining both readers before the check lets lastErrorText hold the final stderr line.
        	stdoutReader.join();
        	stderrReader.join();
        	
        	progressListener.onProgressChange(100);
        	
        	// The last stderr line with the code comes first, then -1 as a timeout, then a generic
        	// text. For example, exit code 74 with no stderr gives "Flash tool execution failed
        	// (74)!".
        	if(result != 0) {
        		if(lastErrorText != null) {
        			throw new Exception("[" + result + "] " + lastErrorText);
        		} else {
        			if(result == -1) {
        				throw new Exception("Timeout!");
        			} else {
        				throw new Exception("Flash tool execution failed (" + result + ")!");
        			}
        		}
        	}
        } finally {
        	// Both streams are closed even when starting the readers or waiting throws.
        	stdout.close();
        	stderr.close();
        }
    }
}
