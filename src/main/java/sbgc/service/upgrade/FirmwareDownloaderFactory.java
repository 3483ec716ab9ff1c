/*
 * Builds the firmware downloader for a board by passing every argument unchanged to
 * FirmwareDownloaderImpl and returning it as IFirmwareDownloader.
 */
package sbgc.service.upgrade;

import sbgc.common.IFirmwareInfo;
import sbgc.object.BoardInfo;
import sbgc.utils.ILogListener;

public class FirmwareDownloaderFactory {
	
	public static IFirmwareDownloader getFirmwareDownloader(
			BoardInfo boardInfo, IFirmwareInfo firmwareInfo, ILogListener logListener, IProgressListener progressListener, boolean binFormat) {
		
		// binFormat is forwarded as given; no choice is made here.
		IFirmwareDownloader result = new FirmwareDownloaderImpl(
				boardInfo, firmwareInfo, logListener, progressListener, binFormat);
		
		return result;
	}
}
