package sbgc.service.upgrade;

import java.io.File;

/**
 * IFirmwareUpgrader is utility to upgrade the SBGC with
 * specified firmware.
 *
 */
public interface IFirmwareUpgrader {
	
    void start();
    
	/**
	 * Download the firmware.
	 * 
	 * @throws Exception If some error occurs in downloading.
	 */
	File downloadFirmware() throws Exception;
	
	/**
	 * Write the firmware to the SBGC device.
	 * 
	 * @throws Exception If some error occurs in writing.
	 */
	void writeFirmware(File file) throws Exception;
}
