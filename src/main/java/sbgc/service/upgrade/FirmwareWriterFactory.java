/*
 * Chooses a firmware writer for a board by its version number and returns it as IFirmwareWriter.
 */
package sbgc.service.upgrade;

import sbgc.object.BoardInfo;
import sbgc.utils.ILogListener;

import callalin.CallaLinApp;
import callalin.DialogFirmwareUpgrade;

public class FirmwareWriterFactory {
	
	public static IFirmwareWriter getFirmwareWriter(
			BoardInfo boardInfo, String port, ILogListener logListener, IProgressListener progressListerner) {
		
		IFirmwareWriter result = null;
		
		// Version 29 or lower gets the avrdude writer with the upgrade dialog's resource map; 30
		// or higher gets the STM flash loader.
		if (boardInfo.boardVer < 30) {
			result = new FirmwareWriterAvrdudeImpl(port, logListener, progressListerner,
					CallaLinApp.getResourceMap(DialogFirmwareUpgrade.class));
		} else {
			result = new FirmwareWriterSTMFlashLoaderImpl(port, logListener, progressListerner);
		}
		
		return result;
	}
}
