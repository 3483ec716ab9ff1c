/*
 * Runs the main-board firmware upgrade on a worker thread: it gets the image, puts the board into
 * its bootloader, flashes it and confirms the result with the web service. With no local file,
 * run() makes sure the board is connected, has it sign a session message, stores the signature in
 * settings and downloads the image through FirmwareDownloaderImpl. If a save file was given, the
 * file is only handed to onFirmwareSaved. Otherwise the board gets a boot or flash command and is
 * disconnected, and writeFirmware flashes it through dfu-util or the serial port, chosen by a
 * connection flag. Failures reach onFirmwareUpgradeEnd, and the realtime-data pause state is
 * always restored.
 */
package sbgc.service.upgrade;

import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.application.ResourceMap;

import sbgc.common.IFirmwareInfo;
import sbgc.object.BoardInfo;
import sbgc.serial.command.SerialCommandSignMessageImpl;
import sbgc.service.ConnectThread;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.SerialPortService;
import sbgc.utils.ILogListener;
import sbgc.utils.Log;
import sbgc.utils.Settings;
import sbgc.utils.http.HttpTransportFactory;
import sbgc.utils.http.IHttpTransport;
import sbgc.utils.http.IRequest;
import sbgc.utils.http.IResponse;
import sbgc.utils.http.RequestFactory;

import callalin.DialogFirmwareUpgrade;
import callalin.CallaLinApp;
import callalin.CallaLinView;

public class FirmwareUpgraderImpl implements Runnable {
	private static final Log logger = new Log(Logger.getLogger(FirmwareUpgraderImpl.class.getName()));
	
	private static ResourceMap resourceMap = null;
	
	private IFirmwareInfo firmwareInfo = null;
	private IFirmwareUpgradeListener listener = null;
	private ILogListener logListener = null;
	private IStatusListener statusListener = null;
	/**
	 * This may be null. Only the serial flashing route and the connect call use it.
	 */
	private final String portName;
	private File firmwareHexFile = null;
	private BoardInfo boardInfo = null;
	private CallaLinView mainView = null;
	/**
	 * A non-null save file turns run() into download-and-save only, and its extension picks the
	 * download format.
	 */
	private File saveFile = null;
	
	public FirmwareUpgraderImpl(
	    CallaLinView mainView,
	    BoardInfo boardInfo,
		IFirmwareInfo firmwareInfo,
		String portName,
		File firmwareHexFile,
		IFirmwareUpgradeListener listener,
		ILogListener logListener,
		IStatusListener statusListener,
		File saveFile
		) throws IllegalArgumentException {
		this.firmwareInfo = firmwareInfo;
		this.boardInfo = boardInfo;
		this.portName = portName;
		this.listener = listener;
		this.logListener = logListener;
		this.statusListener = statusListener;
		this.firmwareHexFile = firmwareHexFile;
		this.mainView = mainView;
		this.saveFile = saveFile;
		resourceMap = CallaLinApp.getResourceMap(DialogFirmwareUpgrade.class);
		if(listener == null) {
			throw new IllegalArgumentException("IFirmwareUpgradeListener should be not null!");
		}
	    if (logListener == null) {
	    	throw new IllegalArgumentException("ILogListener should be not null!");
	    }
	}
	
	private File downloadFirmware() throws Exception {
		// Anything other than a save file ending in .hex (case ignored) downloads the binary
		// format. So "fw.HEX" gives hex, while "fw.txt" or no save file at all gives bin.
		boolean binFormat = (saveFile == null || !saveFile.getName().toLowerCase().endsWith(".hex"));
		return new FirmwareDownloaderImpl(
				boardInfo, 
				firmwareInfo,
				logListener,
				new ProgressListenerImpl(0, 50, listener),
				binFormat
				).download(saveFile);
	}
	
	private void writeFirmware(File firmware) throws Exception {
		if(statusListener != null) {
			statusListener.onStatusChange("Writing firmware...");
		}
		listener.onFlashStart();
		IProgressListener progressListener = new ProgressListenerImpl(50, 50, listener);

		// Bit 0 of the connection flags picks the route. When it is set, the external dfu-util
		// writer is used, and it accepts only .bin files. When it is clear, the bootloader
		// protocol runs over the named serial port.
		if ((boardInfo.connectionFlags & 1) != 0) {
		    if (!firmware.getName().toLowerCase().endsWith(".bin")) {
		        throw new Exception("Unsupported file format: " + firmware.getName());
		    }
		    // use external tool
            IFirmwareWriter writer = new FirmwareWriterDFUUtilImpl(logListener, progressListener);
            writer.write(
                    firmware,
                    null,
                    0x08000000,
                    0x08000000
            );
        } else {
		    // COM-port flashing
		    if (portName == null || portName.isEmpty()) {
                throw new Exception(resourceMap.getString("error.port_is_not_selected"));
            }
		
    		logListener.append("Opening serial port " + portName + "..");
    		SerialPortService.connect_port(portName, 0);
    		logListener.append("OK\n");
    		try {
                // No page list is passed here, unlike in the external-device writer.
                IFirmwareWriter writer = new FirmwareWriterSTM32BootImpl(SerialPortService.getDataPort(), logListener, progressListener, null);
                writer.write(
                        firmware,
                        null,
                        0x08000000,
                        0x08000000
                );
    		}
    		finally {
                logListener.append("Disconnecting serial port " + portName + "..");
                // The port is closed in finally, so it is freed even when the write fails.
                SerialPortService.disconnect_port();
                logListener.append("OK\n");
    		}
		}
	}
	
	@Override
	public void run() {
		boolean oldRtDataState = RealtimeDataThread.pause(true);
		try{
			// Waits one second after pausing realtime data before touching the board.
			Thread.sleep(1000);
			// Step 1. Get firmware
			if(listener.isAlive() && firmwareHexFile == null) {
				// check connect
				if(mainView.isConnected()) {
					if(!oldRtDataState) {
						logListener.info("Pausing monitoring..");
						Thread.sleep(2000); // wait for serial command transmission and firmware start
					}
				} else {
					if(statusListener != null) {
						statusListener.onStatusChange("Connecting to board..");
					}
					// connect is started on the Swing thread. This worker then joins the connect
					// thread for at most 5 seconds and treats a view that is still disconnected as
					// a failure.
					SwingUtilities.invokeAndWait(
							new Runnable() {
								@Override
								public void run() {
									mainView.connect(portName, true);
								}
							}
							);
					if (ConnectThread.getThread() != null) {
						ConnectThread.getThread().join(5000);
					}
					if(!mainView.isConnected()) {
						mainView.disconnect();
						throw new Exception(resourceMap.getString("error.reconnect_usb"));
					}
				}
				// Board info is fetched here if missing because the download request needs the
				// device and MCU ids.
				if(boardInfo == null) {
					boardInfo = BoardInfo.getBoardInfo();
				}
				// Signing message
				logListener.info("Signing request..");
				String sign = SerialCommandSignMessageImpl.signMessage(
						Settings.get("temporary_session"), 2);
				// The signature is kept in settings so that both the download request and
				// setFirmware can read it back.
				Settings.set("temporary_signature", sign);
				logger.trace(" OK");
				
				if(statusListener != null) {
					statusListener.onStatusChange("Downloading firmware...");
				}
				// The downloaded file replaces firmwareHexFile, so the write step below uses it.
				firmwareHexFile = downloadFirmware();
			}
			
			if(saveFile != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						listener.onFirmwareSaved(saveFile);
					}
				});
			} else {
				// Step 2. Set device into boot mode
				if(listener.isAlive() && mainView.isConnected()) {
					if(boardInfo == null) {
						boardInfo = BoardInfo.getBoardInfo();
					}
					// Serial traffic is stopped before the boot command so that it is the last
					// message the board handles in normal mode.
					mainView.stopSerialCommunication();
					Thread.sleep(500); // wait rest communication
					
					logListener.info("Entering boot mode...");
					int cmd_id;
					int boot_wait = 2000;
					// When bit 0 is set, the user is first shown a message asking to close the
					// flash jumper. The boot wait also grows from 2000 to 4000 ms.
					if ((boardInfo.connectionFlags & 1) != 0) {
						mainView.showInfoMessage(resourceMap.getString("info.close_flash_jumper"));
						cmd_id = 114; // flash mode
						boot_wait += 2000;
					} else {
						cmd_id = 51; // boot mode
					}
					
					SerialCommand cmd = new SerialCommand(cmd_id, 3);

					// Older firmware receives the command with no payload.
					if(BoardInfo.checkMinFirmwareVer(2434)) {
						cmd.writeByte(1); // reset when boot mode is finished, application start
						cmd.writeWord(0); // reset delay
					}
					SerialCommandProcessor.sendCommand(cmd);
					
					// waiting connection terminate
					int time = 0;
					// Polls every 100 ms for up to 3000 ms, which is at most 30 checks, for the
					// board to drop the link. A link that is still open after that is closed from
					// this side.
					while(time < 3000 && mainView.isConnected()) {
						Thread.sleep(100);
						time += 100;
					}
					if(mainView.isConnected()) {
						mainView.disconnect();
					}
					
					logListener.info("Waiting for bootloader to start...");
					Thread.sleep(boot_wait);
				}
				
				// Step 3. Write firmware into chip memory
				if (listener.isAlive()) {
					// boardInfo can still be null when a local file was given and no connection
					// existed, because neither fetch ran. writeFirmware needs its connection
					// flags.
					if(boardInfo == null) {
						throw new Exception("BoardInfo is null!");
					}
					
				    writeFirmware(firmwareHexFile);
					
					// Confirmation runs only after a successful write. A failure here is reported
					// as an upgrade error even though the board is already flashed.
					setFirmware();
					
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							listener.onFirmwareUpgradeEnd(null, firmwareInfo);
						}
					});
				}
			}
		} catch (InterruptedException e) {
			listener.onFirmwareUpgradeEnd(new Exception("Upgrade process is interrupted!"), firmwareInfo);
		} catch (Throwable e) {
			listener.onFirmwareUpgradeEnd(e, firmwareInfo);
		} finally {
			RealtimeDataThread.pause(oldRtDataState);
		}
	}

	
	private void setFirmware() throws Exception {
		// Nothing is sent when firmwareInfo is null.
		if(firmwareInfo != null) {
			try {
				logger.trace("Prepearing request...");
				IRequest request = RequestFactory.getRequest();
				request.addParameter("act", "sbgc.set_firmware");
				request.addParameter("device_id", boardInfo.getDeviceId());
				request.addParameter("mcu_id", boardInfo.getMcuId());
				request.addParameter("version", Integer.toString(firmwareInfo.getVersion()));
				request.addParameter("versionId", Integer.toString(firmwareInfo.getVersionId()));
				request.addParameter("sign", Settings.get("temporary_signature"));
				
				IHttpTransport transport = HttpTransportFactory.getTransport();
				IResponse response = transport.send(request);
				// Uses the same success rule as the download: the code must be present and equal
				// to 0.
				if (!(response.getErrorCode() != null && response.getErrorCode().intValue() == 0)) {
					throw new Exception(
							(response.getErrorMessage() != null ? response.getErrorMessage() : 
								"Invalid response" +
								(response.getErrorCode() != null ? " code: " + response.getErrorCode() + "!" : "!")
							)
					);
				}
		    } catch(Exception e) {
				// Failures come out prefixed, so the listener can tell a confirmation error from a
				// flashing error.
				throw new Exception("Can't confirm firmware upgrade: " + e.toString());
		    }
		}
	}
}
