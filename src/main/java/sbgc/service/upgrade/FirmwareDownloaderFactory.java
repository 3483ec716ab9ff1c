package sbgc.service.upgrade;

import sbgc.object.BoardInfo;
import sbgc.utils.ILogListener;

public class FirmwareDownloaderFactory {
	
	public static IFirmwareDownloader getFirmwareDownloader(
			BoardInfo boardInfo, int version, int versionId, ILogListener logListener, IProgressListener progressListener) {
		
		IFirmwareDownloader result = new FirmwareDownloaderImpl(
				boardInfo, version, versionId, logListener, progressListener);
		
		return result;
	}
}
