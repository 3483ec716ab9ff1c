/*
 * Asks a remote service for the firmware versions available to the connected board, on a
 * background thread. check starts a thread that executes run, unless a check is already in
 * progress, which the static checking flag and blocker lock enforce. run builds a request from
 * board info and Settings, sends it, stores session and registration data in Settings, sorts the
 * returned firmware list and notifies listeners. A failure is kept as a message readable through
 * hasError and getError after the thread has finished.
 */
package sbgc.service.upgrade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.log4j.Logger;

import sbgc.common.IFirmwareInfo;
import sbgc.object.BoardInfo;
import sbgc.utils.DateUtil;
import sbgc.utils.Log;
import sbgc.utils.Settings;
import sbgc.utils.http.HttpTransportFactory;
import sbgc.utils.http.IHttpTransport;
import sbgc.utils.http.IRequest;
import sbgc.utils.http.IResponse;
import sbgc.utils.http.RequestFactory;

public class VersionCheckerImpl implements IVersionChecker, Runnable {
	public static final String FIRMWARE = "firmware";
	public static final String GUI = "gui";
	
	private static final Log logger = new Log(Logger.getLogger(VersionCheckerImpl.class.getName()));
	
	private ArrayList<IVersionCheckerListener> listeners = new ArrayList<IVersionCheckerListener>();
	/**
	 * Both fields are static, so the in-progress flag is shared by every instance: while one
	 * instance is checking, a check from any other instance is refused.
	 */
	private static final Object blocker = new Object();
	private static boolean checking = false;
	private String error = null;
	private Thread checkingThread = null;
	
	boolean wait;
	
	@Override
	public boolean hasError() {
		return error != null;
	}
	
	@Override
	public String getError() {
		return error;
	}
	
	@Override
	public void addListener(IVersionCheckerListener listener) {
		// Adding the same listener twice registers it once, because contains compares with equals.
		if (!listeners.contains(listener)) listeners.add(listener);
	}
	
	@Override
	public boolean check(boolean wait) {
		this.wait = wait;
		logger.trace("Version checking...");
		synchronized (blocker) {
			if (checking) {
				logger.trace("Version checking is already started.");
				// Refused calls start no thread, so listeners added to this instance receive no
				// callbacks and await returns at once.
				return false;
			}
			logger.trace("Starting thread...");
			// The flag is set inside the lock before the thread starts, so a concurrent call sees
			// it even if the new thread has not run yet.
			checking = true;
			try {
				checkingThread = new Thread(this, "VersionChecker");
				checkingThread.start();
			} catch (Exception e) {
				checking = false;
			}
			return true;
		}
	}
	
	@Override
	public void await() {
		logger.trace("Waiting for thread execution...");
		if (checkingThread != null) {
			try {
				// An interrupt ends the wait early and logs only a warning, so the caller may go
				// on to read the error state before the check has finished.
				checkingThread.join();
				logger.trace("Out of waiting.");
			} catch (InterruptedException e) {
				logger.warn("Awaiting interrupted: " + e.toString());
			}
		}
	}
	
	@Override
	public void run() {
		IResponse response;
		synchronized (blocker) {
			checking = true;
			response = null;
		}
		
		try {
			// All listener callbacks run on the worker thread, not on the thread that called
			// check.
			for (IVersionCheckerListener listener : listeners) {
				listener.onStartCheck();
			}
			
			logger.debug("Starting version checking...");
			
			IRequest request = RequestFactory.getRequest();
			
			request.addParameter("act", "sbgc.firmware_info");
			
			BoardInfo boardInfo = BoardInfo.getBoardInfo();
			if (boardInfo == null) {
				// This fails before any network call, so response stays null and each listener's
				// onEndCheck receives null.
				throw new Exception("BoardInfo is null. May be card is disconnected?");
			} else {
				request.addParameter("board_ver", Integer.toString(boardInfo.getBoardVersion()));
				request.addParameter("firmware_ver", Integer.toString(boardInfo.getFrwVerShow()));
				request.addParameter("device_id", boardInfo.getDeviceId());
				request.addParameter("mcu_id", boardInfo.getMcuId());
			}

			request.addParameter("lang", Settings.getLocale().getLanguage());
			
			if (Settings.is("firmware_update.check_beta")) {
				request.addParameter("check_beta", "1");
			}
			if (Settings.is("firmware_update.experimental")) {
				request.addParameter("experimental", "1");
			}
			
			// Board features are sent only when the board reports a positive firmware version and
			// the compatible-only setting is on.
			if (boardInfo.getFrwVerShow() > 0 && Settings.is("firmware_update.compatible_only")) {
				request.addParameter("check_board_features", Long.toString(boardInfo.boardFeatures));
			}

			request.addParameter("flash_size", Integer.toString(boardInfo.flash_size));
			// Only bit 0 of connectionFlags matters here: flags 3 give "1", flags 2 give "0".
			request.addParameter("usb_vcp", (boardInfo.connectionFlags & 1) != 0 ? "1":"0");
			
			IHttpTransport transport = HttpTransportFactory.getTransport();
			response = transport.send(request);
			
			String temporarySession = null;
			ArrayList<IFirmwareInfo> firmwares = null;
			
			// A missing error code fails like any non-zero code. The server's own message is used
			// if present, otherwise text such as "Invalid response code: 5!" or "Invalid
			// response!".
			if (response.getErrorCode() == null || response.getErrorCode() != 0) {
				throw new Exception(
					response.getErrorMessage() != null
						? response.getErrorMessage()
						: "Invalid response" + (
							response.getErrorCode() != null
							? " code: " + response.getErrorCode() + "!"
							: "!"
						)
				);
			}
			
			temporarySession = (String) response.getResultData().get("session");
			firmwares = response.getFirmwareInfo();
			
			// Element 0 of the sorted list is reported as the latest firmware, so the comparator's
			// order decides which version listeners see as newest.
			Collections.sort(firmwares, new FirmwareInfoComparator());
			
			Settings.set("last.version.check.date", DateUtil.format(new Date(), "yyyy.MM.dd"));
			Settings.set("temporary_session", temporarySession);
			
			if (response.isAllowReg()) {
				Settings.set("registration.data.sent", "1");
			} else {
				Settings.set("registration.data.sent", "0");
			}
			
			// Email and country from the server are stored only when no value is saved yet, so
			// they never overwrite an existing entry.
			if (response.getEmail() != null && Settings.get("registration.data.email") == null) {
				logger.trace("Email: " + response.getEmail());
				Settings.set("registration.data.email", response.getEmail());
			}
			
			if (response.getCountry() != null && Settings.get("registration.data.country") == null) {
				logger.trace("Country: " + response.getCountry());
				Settings.set("registration.data.country", response.getCountry());
			}
			
			Settings.save();
			
			logger.debug("Versions (version; id; date): ");
			for (IFirmwareInfo finfo : firmwares) {
				logger.debug("\t" + finfo.getVersion() + "; " + finfo.getVersionId() + (finfo.getRegDate() != null ? "; " + DateUtil.format(finfo.getRegDate(), "dd.MM.yyyy") : ""));
			}
			
			// With an empty list, onLatestFirmwareVersion is skipped, but onVersionsLoaded is
			// still called with the empty list.
			VersionImpl latestFirmware = firmwares.size() > 0 ? firmwares.get(0).getVersionImpl() : null;
			for (IVersionCheckerListener listener : listeners) {
				if (latestFirmware != null) listener.onLatestFirmwareVersion(latestFirmware);
				listener.onVersionsLoaded(firmwares);
			}
		} catch (Exception e) {
			logger.error("Error checking version: " + e.toString());
			// Exceptions without a message, for example a bare NullPointerException, fall back to
			// toString so that hasError still reports them.
			if (e.getMessage() != null) {
				error = e.getMessage();
			} else {
				error = e.toString();
			}
		} finally {
			// The flag is cleared for every outcome so later checks can start. Listeners then get
			// onEndCheck with the response, which is null if the failure came before sending.
			synchronized (blocker) {
				checking = false;
			}
			for (IVersionCheckerListener listener : listeners) {
				listener.onEndCheck(response);
			}
		}
	}
}
