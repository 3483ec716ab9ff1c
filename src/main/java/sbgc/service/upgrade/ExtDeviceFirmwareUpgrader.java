/*
 * Flashes firmware from a hex file into an external device that is reached through the external
 * IMU dialog, and is meant to run on a worker thread through run(). The constructor stores its
 * collaborators and rejects a null listener, log listener, dialog or device info; only the status
 * listener may be null. run() pauses realtime data, then reads the image and checks it against the
 * device info. It then sends a boot-mode command and waits for a confirmation, writes the image
 * through a data-port proxy, and finally sends a reset and reports success on the Swing thread.
 * Failures go to the same listener, and the earlier realtime-data pause state is put back in every
 * case.
 */
package sbgc.service.upgrade;

import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.application.ResourceMap;

import sbgc.object.ExtDeviceInfo;
import sbgc.service.DataPortProxyImpl;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.utils.FileUtil;
import sbgc.utils.ILogListener;
import sbgc.utils.Log;

import callalin.DialogExtIMUInfo;
import callalin.DialogFirmwareUpgrade;
import callalin.CallaLinApp;

public class ExtDeviceFirmwareUpgrader implements Runnable {
	static final Log logger = new Log(Logger.getLogger(ExtDeviceFirmwareUpgrader.class.getName()));
	static ResourceMap resourceMap = null;
	
	IFirmwareUpgradeListener listener = null;
	ILogListener logListener = null;
	IStatusListener statusListener = null;
	File firmwareHexFile = null;
	DialogExtIMUInfo dialogExtIMU = null;
	ExtDeviceInfo deviceInfo = null;
	
	public ExtDeviceFirmwareUpgrader(
			DialogExtIMUInfo dialogExtIMU, ExtDeviceInfo deviceInfo,
			File firmwareHexFile,
			IFirmwareUpgradeListener listener,
			ILogListener logListener,
			IStatusListener statusListener
			) throws IllegalArgumentException {
		this.dialogExtIMU = dialogExtIMU;
		this.deviceInfo = deviceInfo;
		this.listener = listener;
		this.logListener = logListener;
		this.statusListener = statusListener;
		this.firmwareHexFile = firmwareHexFile;
		resourceMap = CallaLinApp.getResourceMap(DialogFirmwareUpgrade.class);
		if(listener == null) {
			throw new IllegalArgumentException("IFirmwareUpgradeListener should be not null!");
		}
	    if (logListener == null) {
	    	throw new IllegalArgumentException("ILogListener should be not null!");
	    }
		if(dialogExtIMU == null) {
			throw new IllegalArgumentException("DialogExtIMUInfo should be not null!");
		}
		if(deviceInfo == null) {
			throw new IllegalArgumentException("External device information is not received!");
		}
	}
	
	@Override
	public void run() {
		// pause(true) hands back the earlier state, and the finally block passes it back to
		// pause(). Monitoring therefore returns to whatever it was before the upgrade started.
		boolean oldRtDataState = RealtimeDataThread.pause(true);
		try{
			if(!dialogExtIMU.isConnected()) {
				throw new Exception("External device is not connected!");
			}
			// read firmware from file
			logListener.append("Reading firmware from file..");
			// The device info supplies the firmware address used when reading the hex file. The
			// resulting byte count is logged right after.
			byte[] firmwareData = FileUtil.readFirmwareFromFile(firmwareHexFile, deviceInfo.getFirmwareAddress());
			logListener.append("OK, " + firmwareData.length + " bytes\n");
			// The version and key are parsed out of the image itself for the connected device's
			// type. The checks below therefore work on what the file contains.
			ExtDeviceInfo frwInfo = ExtDeviceInfo.readFromFirmware(firmwareData, deviceInfo.type);
			logListener.info(String.format("Firmware information: frw.ver.: %d.%d, build: %d, key: %h",
					frwInfo.sw_ver.getMajorVer(), frwInfo.sw_ver.getMinorVer(), frwInfo.sw_ver.getBuildNum(), frwInfo.key));
			deviceInfo.checkFirmware(frwInfo); // compatibility with connected hardware & firmware version
			frwInfo.checkCRC(firmwareData); // check firmware CRC
			// set device into boot mode
			if(listener.isAlive()) {
				logListener.info("Setting external device into boot mode...");
				
				SerialCommand cmd = new SerialCommand(110); // CMD_BOOT_MODE
				cmd.writeByte(10);
				cmd.writeByte(1);
				cmd.writeWord(100);
				// A null reply means no confirmation arrived in time. The upgrade then stops
				// before any flashing starts.
				if(dialogExtIMU.sendCommandAndWaitConfirm(cmd, 10, 3000) == null) {
					throw new Exception("No confirmation on CMD_BOOT_MODE");
				}
				
				logListener.info("Waiting for bootloader to start...");
				// The fixed one-second pause gives the device time to switch into its bootloader
				// before the proxy connects.
				Thread.sleep(1000);
			}
			// write firmware into chip memory
			if (listener.isAlive()) {
				if(statusListener != null) {
					statusListener.onStatusChange("Writing firmware...");
				}
				listener.onFlashStart();
				IProgressListener progressListener = new ProgressListenerImpl(50, 50, listener);
				
				DataPortProxyImpl proxy = new DataPortProxyImpl();
				try {
					proxy.connect();
					
					// Unlike the main-board path, this writer receives the device's page list. The
					// write uses the device's own firmware and run addresses rather than fixed
					// ones.
					IFirmwareWriter writer = new FirmwareWriterSTM32BootImpl(proxy, logListener, progressListener, deviceInfo.getFirmwarePages());
					writer.write(firmwareHexFile, firmwareData, deviceInfo.getFirmwareAddress(), deviceInfo.getRunAddress());
				}
				finally {
					// The disconnect sits in finally, so the proxy is released even when the write
					// throws.
					proxy.disconnect();
				}
				
			}
			// reset device
			{
				// The reset and the success callback are reached even when listener.isAlive() was
				// false and the boot and write steps were skipped.
				SerialCommandProcessor.sendCmdReset();
				// invokeAndWait runs the callback on the Swing event thread and blocks this worker
				// until it returns.
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						listener.onFirmwareUpgradeEnd(null, null);
					}
				});
			}
		} catch (InterruptedException e) {
			// An interrupt, for example during the sleep or invokeAndWait, is reported with a
			// fixed message instead of the InterruptedException itself.
			listener.onFirmwareUpgradeEnd(new Exception("Upgrade process is interrupted!"), null);
		} catch (Throwable e) {
			listener.onFirmwareUpgradeEnd(e, null);
		} finally {
			RealtimeDataThread.pause(oldRtDataState);
		}
	}

}
