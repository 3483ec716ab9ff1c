/*
 * Runs a modal magnetometer-calibration dialog for the IMU selected by a board flag, showing live
 * magnetometer bars, an error peak meter and a progress bar. The constructor builds the widgets,
 * saves the realtime-data pause state and starts a background thread on run(). That thread polls
 * the board with command 49 until the dialog is closed and hands each update to the Swing thread.
 * The two calibration buttons send command 59 with action 1 or 2 through sendCmdCalibrate, and
 * onCloseDialog puts back the saved pause state.
 */
package callalin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Date;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import sbgc.object.BoardParams;
import sbgc.object.RealtimeData;
import sbgc.service.CommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;
import sbgc.ui.SensorBarPanel;

@SuppressWarnings("serial")
public class DialogMagSensorCalibration extends MyDialog implements Runnable
{
	private ButtonGroup buttonGroupIMU;
	private JButton jButtonAccCalibrate;
	private JButton jButtonFinish;
	private JButton jButtonResetCalib;
	private JLabel jLabelMagErrorInfo;
	private JLabel jLabelTips;
	private JPanel jPanelErrorMeter;
	private JPanel jPanelMagBar;
	private JProgressBar jProgressBar;
	/**
	 * IMU number, 1 or 2, set once in the constructor and sent in every poll and calibration
	 * command.
	 */
	int curSensorType;

	private void initComponents()
	{

		buttonGroupIMU = new ButtonGroup();
		jButtonFinish = new JButton();
		jProgressBar = new JProgressBar();
		jLabelTips = new JLabel();
		jPanelMagBar = new JPanel();
		jButtonResetCalib = new JButton();
		jButtonAccCalibrate = new JButton();
		jPanelErrorMeter = new JPanel();
		jLabelMagErrorInfo = new JLabel();
		
        // The window's close button does nothing by itself, so the dialog ends only through the
        // bound actions such as buttonSave.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setMinimumSize(new Dimension(550, 280));
		setModal(true);
		setName("Form");
		setResizable(false);
		getContentPane().setLayout(new AbsoluteLayout());

        // Buttons get their behaviour from the @Action methods below, looked up by name, so
        // renaming a method breaks its binding.
        ActionMap actionMap = Application.getInstance(CallaLinApp.class).getContext().getActionMap(DialogMagSensorCalibration.class, this);
		
        jButtonFinish.setAction(actionMap.get("buttonSave"));
        
		ResourceMap resourceMap = Application.getInstance(CallaLinApp.class).getContext().getResourceMap(DialogMagSensorCalibration.class);
		jButtonFinish.setText(resourceMap.getString("jButtonFinish.text"));
		jButtonFinish.setName("jButtonFinish");
		getContentPane().add(jButtonFinish, new AbsoluteConstraints(470, 330, 120, 30));

        jProgressBar.setName("jProgressBar");
        jProgressBar.setStringPainted(true);
        getContentPane().add(jProgressBar, new AbsoluteConstraints(20, 330, 420, 20));
		
		jLabelTips.setText(resourceMap.getString("jLabelTips.text"));
		jLabelTips.setName("jLabelTips");
		getContentPane().add(jLabelTips, new AbsoluteConstraints(20, 220, 580, 90));

		jPanelMagBar.setBorder(BorderFactory.createBevelBorder(1));
		jPanelMagBar.setName("jPanelMagBar");
		jPanelMagBar.setLayout(new BorderLayout());
		getContentPane().add(jPanelMagBar, new AbsoluteConstraints(20, 30, 70, 180));

		jButtonResetCalib.setAction(actionMap.get("buttonResetMagCalib"));
		jButtonResetCalib.setText(resourceMap.getString("jButtonResetCalib.text"));
		jButtonResetCalib.setName("jButtonResetCalib");
		getContentPane().add(jButtonResetCalib, new AbsoluteConstraints(110, 150, 110, -1));

		jButtonAccCalibrate.setAction(actionMap.get("buttonCalibMagSimple"));
		jButtonAccCalibrate.setText(resourceMap.getString("jButtonAccCalibrate.text"));
		jButtonAccCalibrate.setName("jButtonAccCalibrate");
		getContentPane().add(jButtonAccCalibrate, new AbsoluteConstraints(110, 180, 110, 30));

		jPanelErrorMeter.setBorder(BorderFactory.createBevelBorder(1));
		jPanelErrorMeter.setName("jPanelErrorMeter");
		jPanelErrorMeter.setLayout(new BorderLayout());
		
		getContentPane().add(jPanelErrorMeter, new AbsoluteConstraints(240, 30, 40, 180));

		jLabelMagErrorInfo.setText(resourceMap.getString("jLabelMagErrorInfo.text"));
		jLabelMagErrorInfo.setName("jLabelMagErrorInfo");
		getContentPane().add(jLabelMagErrorInfo, new AbsoluteConstraints(300, 30, 300, 180));
		pack();
	}

	/**
	 * Written by the polling thread and read on the Swing thread; the read is ordered because
	 * invokeAndWait runs the update after the write.
	 */
	int progress = 0;
	boolean oldRtDataState;
	SensorBarPanel magBarPanel = null;
	PeakMeterPanel errorMeterPanel = null;
	/**
	 * Timestamp of the last realtime sample drawn, so a redraw happens only when a new sample has
	 * arrived.
	 */
	Date prevRTDate;
	boolean interactiveMode = false;
	
	/**
	 * Creates new form DialogMagSensorCalibration
	 */
	public DialogMagSensorCalibration(Frame parent)
	{
		super(DialogMagSensorCalibration.class,  parent,  CallaLinApp.getResourceMap().getString("title.dialog_sensor_calibration"));

		initComponents();

		// The returned state is kept so onCloseDialog can pass it back and leave realtime polling
		// as it was before the dialog opened.
		this.oldRtDataState = RealtimeDataThread.pause(false);
		// IMU 2 when flag 0x20 is set, otherwise IMU 1
		this.curSensorType = (BoardParams.getCurParams().general_flags1 & 0x20) > 0? 2 : 1;
		
		CallaLinApp.mainView.panelMonitoring.setCurIMU(curSensorType);
		
		// Bars span -1000 to 1000 raw units, labelled -1 and +1 at the ends.
		this.magBarPanel = new SensorBarPanel(-1000, 1000, "-1", "+1", true, true);
		jPanelMagBar.add(magBarPanel);
		
		// The meter shows the error in degrees, with marks at 3, 10 and 40.
		this.errorMeterPanel = new PeakMeterPanel(new float[] { 3, 10, 40 }, 20, "%.0f\u00b0");
		jPanelErrorMeter.add(errorMeterPanel);

		jProgressBar.setVisible(false);
		this.prevRTDate = new Date();

		// Started last, after every panel the thread draws into has been created.
		infoThread = new Thread(this);
		infoThread.start();
		
		
	}

	@org.jdesktop.application.Action
	public void buttonCancel()
	{
		cancelDialog();
	}

	@org.jdesktop.application.Action
	public void buttonSave()
	{
		closeDialog(1);
	}

	@Override
	public void onCloseDialog()
	{
		RealtimeDataThread.pause(oldRtDataState);
	}
	
	Thread infoThread = null;
	
	@Override
	public void run()
	{
		// The listener is registered before the first request so that no reply can come back
		// before it exists.
		CommandResponseListener commandCalibInfoListener = new CommandResponseListener(49);
		SerialCommandDispatcher.getInstance().addResponseListener(commandCalibInfoListener);
		
		SerialCommand cmd;
		boolean needUpdate;
		int magError;
		try
		{
    		while(!isClosed())
    		{
		    	needUpdate = false;
				// request calibration info for the current IMU
				cmd = new SerialCommand(49);
				cmd.writeByte(curSensorType);
				cmd.writeEmptyArr(11);
				SerialCommandProcessor.sendCommand(cmd);
		    	
		    	
    	    	// Waits up to 100 for the reply, which also paces the loop; on timeout the loop
    	    	// still checks for a new realtime sample.
    	    	cmd = commandCalibInfoListener.waitShort(100);
    	    	if(cmd != null)
    	    	{
    	    		// Reply layout as read here: progress byte, 24 skipped bytes, then the error
    	    		// byte.
    	    		progress = cmd.readByte();
    	    		cmd.skipBytes(24);
    				magError = cmd.readByte();
    				// scale raw error to degrees
    				errorMeterPanel.addData(magError*0.57295775f);
    				needUpdate = true;
    	    	}
		    	 
		    	final RealtimeData rt = RealtimeData.getRealtimeData();
		    	if(!rt.regDate.equals(prevRTDate))
		    	{
		    		prevRTDate = rt.regDate;
		    		needUpdate = true;
		    	}
		
		    	// invokeAndWait blocks this thread until the Swing update finishes, so updates
		    	// never pile up on the event queue.
		    	if(needUpdate) {
					SwingUtilities.invokeAndWait(new Runnable()
					{
						@Override
						public void run()
						{
			    			magBarPanel.drawBars(rt.magData);
							// A progress of 0 hides the bar, so it shows only while the board
							// reports calibration in progress.
							if(progress > 0) {
								jProgressBar.setValue(progress);
								jProgressBar.setVisible(true);
							} else {
								jProgressBar.setVisible(false);
							}
						}
					});
				}
    		}
    		logger.debug("Calibration thread finished normally.");
		} catch (InterruptedException e)
		{
			logger.warn("Calibration thread interrupted");
		} catch (Exception e)
		{
			logger.warn("Exception in the calibration thread: " + e.toString());
		} finally
		{
			// Runs on every exit path, so a closed dialog leaves no listener on the dispatcher.
			SerialCommandDispatcher.getInstance().removeResponseListener(commandCalibInfoListener);
		}
	}
	
	private void sendCmdCalibrate(int cmdId, int action, int time_ms)
	{
		try
		{
			SerialCommandProcessor.sendCalibExtended(cmdId, curSensorType, action, null, false, null); // zero padding = time_ms 0
		} catch (Exception e)
		{
			// A failed send is shown to the user instead of being passed up to the action handler.
			showErrorMessage(e.getMessage());
		}
	}

	@org.jdesktop.application.Action
	public void buttonCalibMagSimple()
	{
		// Action 1 starts calibration of the current IMU's magnetometer.
		sendCmdCalibrate(59, 1, 0);
	}

	@org.jdesktop.application.Action
	public void buttonResetMagCalib()
	{
		// Action 2 resets the current IMU's magnetometer calibration.
		sendCmdCalibrate(59, 2, 0);
	}

}
