package sbgc.imu_calib;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jdesktop.application.ResourceMap;

import sbgc.object.IMUCalib;
import sbgc.service.CommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.DataLogger;
import sbgc.utils.Log;

import callalin.DialogProgress;
import callalin.CallaLinApp;

/** 
 * Base class for advanced calibration which requires an external reference signal and downloaded file with collected data 
 *  
 * For developing and debugging of optimization algorithms no need to collect data using slow SBGC protocol 
 * and GUI. 
 * Collected data file saved and consequently load in a simple CSV format
 */
abstract public class AdvancedCalibBase
	implements Runnable, IProgressListener{
	
	protected static Log logger = null;
	public static ResourceMap resourceMap = null;
	
	public static final int CALIB_MODE_EXT_IMU_GYRO = 27; //Use two IMU for gyroscope calibration
	public static final int CALIB_MODE_EXT_IMU_ALIGN = 28; //Use two IMU for alignment calibration
	public static final int CALIB_MODE_ACC_GYRO_MULTIPOINT = 34; //Multipoint accelerometer/gyroscope calibration

	public static final int CALIB_ACTION_STOP = 0; //stop collecting   
	public static final int CALIB_ACTION_START = 1; //start collecting
	
	public static final int DATA_TIME_ERROR_MAX_MS = 100; //maximum delta between computer and MCU clock, because of start/stop latency, milliseconds
	public static final String LOG_DATA_TO_FILE = "advanced_calib.csv"; //place a temp file path here to write collected data to .CSV file
	public static final String LOAD_DATA_FROM_FILE = null; //place a temp file path here to load data and skip reading from serial port  
	
	/** Callback to be called for status update and finish*/
	protected IExtRefSensorCalib extRefSensorCalibListener = null;
	protected ExtRefDataSample[] samples = null;
	
	IMUCalib imuCalib;
	protected int calibMode;

	protected DialogProgress progressDialog = null;
	
	protected AdvancedCalibBase(IExtRefSensorCalib extRefSensorCalibListener, IMUCalib imuCalib, int calibMode, int dataSamples){
		if (resourceMap == null) resourceMap = CallaLinApp.getResourceMap();
		if (logger == null) logger = Log.getLogger(AdvancedCalibBase.class.getName());
		this.extRefSensorCalibListener = extRefSensorCalibListener;
		this.imuCalib = imuCalib;
		this.calibMode = calibMode;
		samples = new ExtRefDataSample[dataSamples];
		progressDialog = new DialogProgress(CallaLinApp.mainView.getFrame(), resourceMap.getString("title.ext_gyro_calib"));
		
	}
	
	/** 
	 * Start calibration.
	 */
	public void start(){
		//Start a separate thread
		new Thread(this).start();
	}

	/**
	 * Perform calibration
	 */
	@Override
	public void run() {
		logger.info(String.format("Starting advanced calibration %d..", calibMode));
		
		boolean oldRTState = RealtimeDataThread.pause(true);
		progressDialog.showDialogNewThread();
		
		try {
			if (LOAD_DATA_FROM_FILE != null){
				//load data from file for developing
				BufferedReader reader = new BufferedReader(new FileReader(DataLogger.logFileByName(LOAD_DATA_FROM_FILE)));
				reader.readLine(); //header
				samples = ExtRefDataSample.readFromFile(reader);
				
				//TODO: update GUI with read samples count
				for (int i = 0; i < samples.length; ++i)
					onSampleAdded(i);
			
			} else {
			
				//start the countdown
				for (int n = 3; n > 0; --n){
					progressDialog.setState(false, "Calibration starts in "+n+" seconds..");
					Thread.sleep(1000);
				}
				
				//start calibrating
				SerialCommand cmd = new SerialCommand(115);
				cmd.writeByte(calibMode);
				cmd.writeByte(CALIB_ACTION_START); 
				cmd.writeEmptyArr(18);
				
				if (!CommandResponseListener.sendCommandAndWaitConfirm(cmd, 3000L))
					throw new Exception("No confirmation on calibration command");
					
				int sampleCnt = 0;
				int extSampleCntPrev = -1;
				int sampleCntErr = 0;
				int progress = 0;
				final CommandResponseListener cmdDataListener = new CommandResponseListener(115);
				SerialCommandDispatcher.getInstance().addResponseListener(cmdDataListener); //add listener for data
				
				try{
					while (sampleCnt < samples.length){
						try {
								SerialCommand dataCmd = cmdDataListener.waitShort(3000L);
								if (dataCmd == null) 
									throw new Exception("Timeout waiting data, calibration interrupted."); 
								if (dataCmd.id == 115){
									ExtRefDataSample s = new ExtRefDataSample(dataCmd, calibMode);
									if (s.isSampleMissed(extSampleCntPrev)) sampleCntErr++;
									extSampleCntPrev = s.sampleCnt;
									samples[sampleCnt] = s;
									onSampleAdded(sampleCnt);
									sampleCnt++;
								}
								
								progress = (sampleCnt * 100) / samples.length;
								if (!progressDialog.onProgressChange(progress))
									throw new Exception("Calibration interrupted by user.");
								if (progressDialog.isFinished()) {
									samples = Arrays.copyOf(samples, sampleCnt);
									break;
								}
						} catch (InterruptedException ignore){
							break; //stop
						}
					}
				} finally {
					sendStopCalibCmd();
					SerialCommandDispatcher.getInstance().removeResponseListener(cmdDataListener);
				}
				
				if (LOG_DATA_TO_FILE != null){ 
					//write read data to file for developing
					try {
						DataLogger dataLogger = new DataLogger(LOG_DATA_TO_FILE, false);
						dataLogger.setHeader(getDataFields());
						ExtRefDataSample.logToFile(samples, dataLogger);
						dataLogger.finish();
					} catch (Exception e) {
						logger.error("Failed to start data logging: "+e.toString());
					}
				}
				
				if (sampleCntErr > 10){
					if (!confirmWarningAndContinue(String.format("Missed data samples: %d.\nIt may lead to incorrect result.", sampleCntErr)))
						throw new Exception("Cancelled by user.");
				}
			
			}
			
			progressDialog.setAction("Computing calibration values..");
			progressDialog.showState(false);
			
			//run processing
			process();
			
		} catch (Exception e){
			logger.error(e.toString());
			CallaLinApp.mainView.showErrorMessage("Calibration not finished: "+e.getMessage());
		} finally { 
			progressDialog.onProgressFinish(true);
			RealtimeDataThread.pause(oldRTState);
		} 
	}
	
	void sendStopCalibCmd(){
		try {
			SerialCommand cmd = new SerialCommand(115);
			cmd.writeByte(calibMode);
			cmd.writeByte(CALIB_ACTION_STOP); 
			cmd.writeEmptyArr(18);
			SerialCommandProcessor.sendCommand(cmd);
		} catch (Exception ee){ 
			logger.stackTrace(ee);
		}
	}
	
	/** run calibration algorithm, called in a separate thread (not in AWT dispatch thread)*/
	abstract void process() throws Exception;
	abstract List<String> getDataFields();
	
	/**
	 * Callback must be called when calibration is finished
	 */
	protected void onCalibrationFinished(SensorCalib c) {
		final SensorCalib c1 = c;
		
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				if (extRefSensorCalibListener != null)
					extRefSensorCalibListener.onExtRefSensorCalibFinished(c1);
			}
		});
	}
	
	/**
	 * If child class reads the samples on the fly it can override this method to perform some processing
	 * @param sampleIdx
	 */
	protected void onSampleAdded(int sampleIdx) throws Exception {
		//do nothing
	}
	
	//---------------- IProgressListener implementation ---------------- //

	@Override
	public void onProgressStart(String statusMsg, boolean modal) {
		//no impl.
	}

	@Override
	public boolean onProgressChange(int val) {
		//update GUI with read samples count
		return progressDialog.onProgressChange(val);
	}

	@Override
	public void onProgressFinish(boolean isSuccess) {
		progressDialog.onProgressFinish(isSuccess);
	}
	
	public boolean confirmWarningAndContinue(String message){
		return CallaLinApp.mainView.showConfirmDialog(message+"\n"+ "Do you want to continue?");
	}

}
