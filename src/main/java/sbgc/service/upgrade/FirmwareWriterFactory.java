package sbgc.service.upgrade;

import sbgc.object.BoardInfo;
import sbgc.utils.ILogListener;

public class FirmwareWriterFactory {
	
	public static IFirmwareWriter getFirmwareWriter(
			BoardInfo boardInfo, ILogListener logListener, IProgressListener progressListerner) {
		
		IFirmwareWriter result = null;
		
		if (boardInfo.boardVer < 30) {
			result = new FirmwareWriterAvrdudeImpl(logListener, progressListerner);
		} else {
			result = new FirmwareWriterSTMFlashLoaderImpl(logListener, progressListerner);
		}
		
		return result;
	}
}
