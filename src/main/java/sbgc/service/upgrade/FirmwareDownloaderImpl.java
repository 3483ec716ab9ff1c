/*
 * Downloads a firmware image for a board from a remote service over the application's HTTP
 * transport and saves it to disk. download() builds a default file path when none is given. It
 * then sends a get_firmware request with the board ids, version, stored signature, OS and format
 * flag. When the error code is 0 it writes the returned bytes to the file. Progress is reported at
 * 90, 95 and 100 percent, and any failure is rethrown as one Exception with a fixed prefix.
 */
package sbgc.service.upgrade;

import java.io.File;

import org.apache.log4j.Logger;

import sbgc.common.IFirmwareInfo;
import sbgc.object.BoardInfo;
import sbgc.utils.FileUtil;
import sbgc.utils.ILogListener;
import sbgc.utils.Log;
import sbgc.utils.OSUtil;
import sbgc.utils.Settings;
import sbgc.utils.http.HttpTransportFactory;
import sbgc.utils.http.IHttpTransport;
import sbgc.utils.http.IRequest;
import sbgc.utils.http.IResponse;
import sbgc.utils.http.RequestFactory;

public class FirmwareDownloaderImpl implements IFirmwareDownloader {
    public static final String TMP_DIRECTORY = "firmware";
    
    public static final String FIRMWARE_TEMPLATE = "yyyyMMddHHmmss";
    
    private static final Log logger = new Log(Logger.getLogger(FirmwareDownloaderImpl.class.getName()));
    
    private BoardInfo boardInfo = null;
    private IFirmwareInfo firmwareInfo = null;
    private ILogListener logListener = null;
    private IProgressListener progressListener = null;
    /**
     * binFormat picks both the .bin or .hex extension of the default file name and the bin_format
     * request value, "1" or "0".
     */
    private boolean binFormat = false;
    
    public FirmwareDownloaderImpl(
    		BoardInfo boardInfo, 
    		IFirmwareInfo firmwareInfo,
    		ILogListener logListener,
    		IProgressListener progressListener,
    		boolean binFormat
    		) {
    	this.boardInfo = boardInfo;
    	this.firmwareInfo = firmwareInfo;
    	this.logListener = logListener;
    	this.progressListener = progressListener;
    	this.binFormat = binFormat;
    }
    
	@Override
	public File download(File saveFile) throws Exception {
		logger.trace("Downloading firmware...", logListener);
	    try {
	    	// Without firmware info, both version fields stay 0 and are still sent as "0".
	    	int version = 0, versionId = 0;
	    	if(firmwareInfo != null) {
	    		version = firmwareInfo.getVersion();
	    		versionId = firmwareInfo.getVersionId();
	    	}
	    	
	    	// The default path is <user dir>/firmware/simplebgc<boardVer>_v<version>_<deviceId>
	    	// plus the extension. Any non-word character in the version text becomes an
	    	// underscore, so a text such as 2.70 b0 becomes 2_70_b0.
	    	if(saveFile == null) {
		    	String workingDirectory = Settings.getUserDir();
				File tmp = new File(workingDirectory + File.separatorChar + TMP_DIRECTORY);
				if(!tmp.exists()) {
					logger.warn("Creating temporary directory...", logListener);
					tmp.mkdirs();
				}
				saveFile = new File(
						tmp.getAbsolutePath() + File.separatorChar + 
				        "simplebgc" + boardInfo.boardVer + "_v" + 
				        new VersionImpl(version).toString().replaceAll("[\\W]", "_") +
				        "_" + boardInfo.getDeviceId() + 
				        (binFormat ? ".bin" : ".hex")
						);
	    	}
	    	
			logger.trace("Prepearing request...");
			IRequest request = RequestFactory.getRequest();
			request.addParameter("act", "sbgc.get_firmware");
			request.addParameter("device_id", boardInfo.getDeviceId());
			request.addParameter("mcu_id", boardInfo.getMcuId());
			request.addParameter("version", Integer.toString(version));
			request.addParameter("versionId", Integer.toString(versionId));
			// The signature is read from settings. FirmwareUpgraderImpl stores it there as
			// temporary_signature after signing a session message on the board.
			request.addParameter("sign", Settings.get("temporary_signature"));

			request.addParameter("os", OSUtil.getOsName());
			
			request.addParameter("bin_format", binFormat ? "1" : "0");
			
			// Email and country are added only when registration.data.sent is exactly "1", and
			// each one only when it is present.
			if("1".equals(Settings.get("registration.data.sent"))) {
				if(Settings.get("registration.data.email") != null) {
					request.addParameter("email", Settings.get("registration.data.email"));
				}
				if(Settings.get("registration.data.country") != null) {
					request.addParameter("country", Settings.get("registration.data.country"));
				}
			}
			
			IHttpTransport transport = HttpTransportFactory.getTransport();
			IResponse response = transport.send(request);
			byte[] data = null;
			// Success needs an error code that is present and equal to 0, so a missing code counts
			// as a failure.
			if (response.getErrorCode() != null && response.getErrorCode().intValue() == 0) {
				data = response.getFirmware();
				progressListener.onProgressChange(90);
			} else {
				// The server's message is used when it exists. Otherwise the text is "Invalid
				// response" plus " code: N!" when a code exists, so code 3 gives "Invalid response
				// code: 3!", and without a code it ends in a bare "!".
				throw new Exception(
						(response.getErrorMessage() != null ? response.getErrorMessage() : 
							"Invalid response" +
							(response.getErrorCode() != null ? " code: " + response.getErrorCode() + "!" : "!")
						)
				);
			}
			
			progressListener.onProgressChange(95);
			logger.trace("Writing data into file \"" + saveFile.getAbsolutePath() + "\"...", logListener);
			FileUtil.save(saveFile.getAbsolutePath(), data);
			progressListener.onProgressChange(100);
			logger.debug("Firmware is downloaded: " + data.length + " bytes", logListener);
	    } catch(Exception e) {
			// Every failure is rewrapped here, including the throw above, so callers see "Error
			// downloading firmware: " followed by the original exception's toString().
			throw new Exception("Error downloading firmware: " + e.toString());
	    }
		// This is the caller's file, or the generated default path when null was passed.
		return saveFile;  
	}

}
