/*
 * Runs a modal Swing dialog for calibrating the accelerometer and gyroscope of a board's camera or
 * frame IMU over the serial link. A background thread, running this dialog's run method, polls the
 * board with CMD_GET_CALIB_INFO requests. After each reply it waits on invokeAndWait while the
 * Swing thread redraws the acceleration bars, the gyro noise meter, the axis marks, the
 * temperatures, the progress bar and the factory-calibration labels. Buttons are bound by name
 * through the application ActionMap to the @Action methods. Those methods send commands through
 * sendCmdCalibrate, which in interactive mode runs sendCmdCalibrateThread on a new thread and
 * reports progress through the IProgressListener methods. The Advanced tab mirrors an IMUCalib
 * object: readAdvancedCalib loads it into spinners, applyIMUCalib copies the spinners back before
 * a write, and advancedCalibWritten guards closing while results from an external calibration are
 * unsaved.
 */
package callalin;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import sbgc.imu_calib.AccGyroAdvancedCalib;
import sbgc.imu_calib.ExtGyroCalibration;
import sbgc.imu_calib.IExtRefSensorCalib;
import sbgc.imu_calib.SensorCalib;
import sbgc.object.BoardInfo;
import sbgc.object.IMUCalib;
import sbgc.service.BackupIMUCalibThread;
import sbgc.service.CommandResponseListener;
import sbgc.service.ICommandResponseListener;
import sbgc.service.RealtimeDataThread;
import sbgc.service.RestoreIMUCalibThread;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.upgrade.IProgressListener;
import sbgc.ui.SensorBarPanel;
import sbgc.utils.AvgFilter;
import sbgc.utils.FileUtil;
import sbgc.utils.Settings;

/**
 * Overrides MyDialog's onBeforeCloseDialog and onCloseDialog hooks. As a Runnable, the dialog
 * itself is the body of the polling thread started in the constructor. As an IProgressListener, it
 * is passed to board I/O calls such as sendCalibExtended, IMUCalib.read and write, and the backup
 * and restore helpers.
 */
public class  DialogSensorCalibration
		extends MyDialog
		implements Runnable, IProgressListener
{
	/**
	 * The constructor builds the acceleration bar panel on the range -G to G with end labels "-G"
	 * and "+G", so the bars span -512 to 512 of the raw values from each poll reply.
	 */
	private static final int G = 512;

	/**
	 * Command ids sent to the board. run polls CMD_GET_CALIB_INFO continuously, while the other
	 * two choose whether a calibration action applies to the accelerometer or to the gyroscope.
	 */
	private static final int CMD_GET_CALIB_INFO = 49;
	private static final int CMD_CALIB_ACC = 65;
	private static final int CMD_CALIB_GYRO = 103;

	/**
	 * Action codes passed as the action argument of SerialCommandProcessor.sendCalibExtended.
	 * sendCmdCalibrateThread branches on SAVE_FACTORY, RESET and RESTORE_FACTORY to refresh flags
	 * or spinners afterwards. The non-interactive path of sendCmdCalibrate accepts only the value
	 * 1.
	 */
	private static final int CALIB_EXT_ACTION_CALIB = 1;
	private static final int CALIB_EXT_ACTION_RESET = 2;
	private static final int CALIB_EXT_ACTION_START = 3;
	private static final int CALIB_EXT_ACTION_ENABLE = 4;
	private static final int CALIB_EXT_ACTION_DISABLE = 5;
	private static final int CALIB_EXT_ACTION_RESTORE_FACTORY = 6;
	private static final int CALIB_EXT_ACTION_SAVE_FACTORY = 7;
	private static final int CALIB_EXT_ACTION_AUTO_CALIB = 9;

	/**
	 * Value of the calibMode byte in a poll reply that turns the gyro temperature button into a
	 * stop button; buttonGyroTempCalib also compares against it.
	 */
	private static final int TEMP_CALIB_MODE_GYRO = 10;

	/**
	 * Sensor selectors. Each one is written into every poll request as wantSensorType and sent
	 * with calibration commands as curSensorType. Minus one, it is also the index into
	 * BoardInfo.imu_calib_info, so camera maps to 0 and frame to 1.
	 */
	private static final int SENSOR_CAMERA_IMU = 1;
	private static final int SENSOR_FRAME_IMU = 2;

	/**
	 * Single-bit masks tested with BoardInfo.hasBoardFeature. The first two enable the factory
	 * save and restore buttons for the matching IMU in updateCurSensorType, and the third decides
	 * whether the Advanced tab stays in the dialog.
	 */
	private static final long BOARD_FEATURE_CAMERA_IMU = 256L;
	private static final long BOARD_FEATURE_FRAME_IMU = 512L;
	private static final long BOARD_FEATURE_EXT_GYRO_CALIB = 1048576L;

	/**
	 * Selector passed to SerialCommandProcessor.readBoardInfo to refresh the per-IMU calibration
	 * flag block that showFactoryCalibInfo reads from BoardInfo.
	 */
	private static final int BOARD_INFO_IMU_CALIB_FLAGS = 20;
	
	private javax.swing.ButtonGroup buttonGroupIMU;
    private javax.swing.JButton jButtonACCRestoreFactory;
    private javax.swing.JButton jButtonACCSaveFactory;
    private javax.swing.JButton jButtonAccAuto;
    private javax.swing.JButton jButtonAccCalibrate;
    private javax.swing.JButton jButtonAccReset;
    private javax.swing.JButton jButtonAccTempCalib;
    private javax.swing.JButton jButtonAdvancedRead;
    private javax.swing.JButton jButtonAdvancedWrite;
    private javax.swing.JButton jButtonBackupToFile;
    private javax.swing.JButton jButtonCalibAccGyroMultipoint;
    private javax.swing.JButton jButtonCalibExtGyro;
    private javax.swing.JButton jButtonFinish;
    private javax.swing.JButton jButtonGyroCalibrate;
    private javax.swing.JButton jButtonGyroReset;
    private javax.swing.JButton jButtonGyroRestoreFactory;
    private javax.swing.JButton jButtonGyroSaveFactory;
    private javax.swing.JButton jButtonGyroTempCalib;
    private javax.swing.JButton jButtonRestoreFromFile;
    private javax.swing.JCheckBox jCheckBoxTempAcc;
    private javax.swing.JCheckBox jCheckBoxTempGyro;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabelACCFactoryInfo;
    private javax.swing.JLabel jLabelAcc_t_max;
    private javax.swing.JLabel jLabelAcc_t_min;
    private javax.swing.JLabel jLabelBackupRestoreFile;
    private javax.swing.JLabel jLabelGyroCalibTime;
    private javax.swing.JLabel jLabelGyroFactoryInfo;
    private javax.swing.JLabel jLabelGyro_t0;
    private javax.swing.JLabel jLabelGyro_t_end;
    private javax.swing.JLabel jLabelTemp;
    private javax.swing.JLabel jLabelTemp_X;
    private javax.swing.JLabel jLabelTemp_X6;
    private javax.swing.JLabel jLabelTemp_Y;
    private javax.swing.JLabel jLabelTemp_Z;
    private javax.swing.JLabel jLabelTemp_x;
    private javax.swing.JLabel jLabelTemp_y;
    private javax.swing.JLabel jLabelTemp_z;
    private javax.swing.JLabel jLabelTemperature;
    private javax.swing.JLabel jLabelTips;
    private javax.swing.JLabel jLabel_X;
    private javax.swing.JLabel jLabel_Y;
    private javax.swing.JLabel jLabel_Z;
    private javax.swing.JLabel jLabel_x;
    private javax.swing.JLabel jLabel_y;
    private javax.swing.JLabel jLabel_z;
    private javax.swing.JPanel jPanelAccBar;
    private javax.swing.JPanel jPanelAccelerometer;
    private javax.swing.JPanel jPanelAdvanced;
    private javax.swing.JPanel jPanelAdvancedAcc;
    private javax.swing.JPanel jPanelAdvancedGyro;
    private javax.swing.JPanel jPanelBasic;
    private javax.swing.JPanel jPanelGyroMeter;
    private javax.swing.JPanel jPanelGyroscope;
    /**
     * Hidden by the constructor. The poll loop drives it from the reply's progress byte, but
     * leaves it alone while progressListenerConnected is set by onProgressStart.
     */
    private javax.swing.JProgressBar jProgressBar;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSpinner jSpinnerAccBiasX;
    private javax.swing.JSpinner jSpinnerAccBiasY;
    private javax.swing.JSpinner jSpinnerAccBiasZ;
    private javax.swing.JSpinner jSpinnerAccGyroRotX;
    private javax.swing.JSpinner jSpinnerAccGyroRotY;
    private javax.swing.JSpinner jSpinnerAccGyroRotZ;
    private javax.swing.JSpinner jSpinnerAccOrth_Y_x;
    private javax.swing.JSpinner jSpinnerAccOrth_Z_x;
    private javax.swing.JSpinner jSpinnerAccOrth_Z_y;
    private javax.swing.JSpinner jSpinnerAccScaleX;
    private javax.swing.JSpinner jSpinnerAccScaleY;
    private javax.swing.JSpinner jSpinnerAccScaleZ;
    private javax.swing.JSpinner jSpinnerGyroBiasX;
    private javax.swing.JSpinner jSpinnerGyroBiasY;
    private javax.swing.JSpinner jSpinnerGyroBiasZ;
    /**
     * Duration of a gyro calibration in seconds; buttonCalibrateGyro converts it to milliseconds
     * before sending.
     */
    private javax.swing.JSpinner jSpinnerGyroCalibTime;
    private javax.swing.JSpinner jSpinnerGyroOrth_Y_x;
    private javax.swing.JSpinner jSpinnerGyroOrth_Z_x;
    private javax.swing.JSpinner jSpinnerGyroOrth_Z_y;
    private javax.swing.JSpinner jSpinnerGyroScaleX;
    private javax.swing.JSpinner jSpinnerGyroScaleY;
    private javax.swing.JSpinner jSpinnerGyroScaleZ;
    private javax.swing.JTabbedPane jTabbedPane;
    /**
     * Both IMU toggles share buttonGroupIMU, so selecting one deselects the other.
     * updateCurSensorType also selects them programmatically from the sensor type reported by the
     * board.
     */
    private javax.swing.JToggleButton jToggleButtonCameraIMU;
    private javax.swing.JToggleButton jToggleButtonFrameIMU;
	
	
	
    private void initComponents() {

        buttonGroupIMU = new javax.swing.ButtonGroup();
        jTabbedPane = new javax.swing.JTabbedPane();
        jPanelBasic = new javax.swing.JPanel();
        jPanelAccelerometer = new javax.swing.JPanel();
        jLabel_z = new javax.swing.JLabel();
        jLabel_X = new javax.swing.JLabel();
        jLabel_x = new javax.swing.JLabel();
        jLabel_Y = new javax.swing.JLabel();
        jLabel_y = new javax.swing.JLabel();
        jLabel_Z = new javax.swing.JLabel();
        jPanelAccBar = new javax.swing.JPanel();
        jToggleButtonCameraIMU = new javax.swing.JToggleButton();
        jToggleButtonFrameIMU = new javax.swing.JToggleButton();
        jButtonAccReset = new javax.swing.JButton();
        jButtonAccCalibrate = new javax.swing.JButton();
        jButtonAccTempCalib = new javax.swing.JButton();
        jLabelTemp_z = new javax.swing.JLabel();
        jLabelTemp_Z = new javax.swing.JLabel();
        jLabelTemp_y = new javax.swing.JLabel();
        jLabelTemp_Y = new javax.swing.JLabel();
        jLabelTemp_x = new javax.swing.JLabel();
        jLabelTemp_X = new javax.swing.JLabel();
        jLabelTemp_X6 = new javax.swing.JLabel();
        jLabelAcc_t_min = new javax.swing.JLabel();
        jLabelAcc_t_max = new javax.swing.JLabel();
        jLabel31 = new javax.swing.JLabel();
        jButtonAccAuto = new javax.swing.JButton();
        jCheckBoxTempAcc = new javax.swing.JCheckBox();
        jPanelGyroscope = new javax.swing.JPanel();
        jPanelGyroMeter = new javax.swing.JPanel();
        jButtonGyroReset = new javax.swing.JButton();
        jButtonGyroCalibrate = new javax.swing.JButton();
        jButtonGyroTempCalib = new javax.swing.JButton();
        jLabelGyro_t0 = new javax.swing.JLabel();
        jLabelGyro_t_end = new javax.swing.JLabel();
        jLabelTemperature = new javax.swing.JLabel();
        jLabelTemp = new javax.swing.JLabel();
        jLabelGyroCalibTime = new javax.swing.JLabel();
        jSpinnerGyroCalibTime = new javax.swing.JSpinner();
        jCheckBoxTempGyro = new javax.swing.JCheckBox();
        jLabelTips = new javax.swing.JLabel();
        jPanelAdvanced = new javax.swing.JPanel();
        jPanelAdvancedGyro = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jSpinnerGyroScaleZ = new javax.swing.JSpinner();
        jSpinnerGyroScaleX = new javax.swing.JSpinner();
        jSpinnerGyroScaleY = new javax.swing.JSpinner();
        jLabel2 = new javax.swing.JLabel();
        jSpinnerGyroOrth_Y_x = new javax.swing.JSpinner();
        jSpinnerGyroOrth_Z_x = new javax.swing.JSpinner();
        jSpinnerGyroOrth_Z_y = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jSpinnerGyroBiasZ = new javax.swing.JSpinner();
        jSpinnerGyroBiasY = new javax.swing.JSpinner();
        jSpinnerGyroBiasX = new javax.swing.JSpinner();
        jPanelAdvancedAcc = new javax.swing.JPanel();
        jLabel19 = new javax.swing.JLabel();
        jSpinnerAccScaleZ = new javax.swing.JSpinner();
        jSpinnerAccScaleX = new javax.swing.JSpinner();
        jSpinnerAccScaleY = new javax.swing.JSpinner();
        jLabel20 = new javax.swing.JLabel();
        jSpinnerAccOrth_Y_x = new javax.swing.JSpinner();
        jSpinnerAccOrth_Z_x = new javax.swing.JSpinner();
        jSpinnerAccOrth_Z_y = new javax.swing.JSpinner();
        jLabel21 = new javax.swing.JLabel();
        jLabel22 = new javax.swing.JLabel();
        jLabel23 = new javax.swing.JLabel();
        jLabel24 = new javax.swing.JLabel();
        jLabel25 = new javax.swing.JLabel();
        jLabel26 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        jSpinnerAccBiasX = new javax.swing.JSpinner();
        jSpinnerAccBiasY = new javax.swing.JSpinner();
        jLabel17 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        jSpinnerAccBiasZ = new javax.swing.JSpinner();
        jLabel27 = new javax.swing.JLabel();
        jLabel28 = new javax.swing.JLabel();
        jLabel29 = new javax.swing.JLabel();
        jSpinnerAccGyroRotX = new javax.swing.JSpinner();
        jSpinnerAccGyroRotY = new javax.swing.JSpinner();
        jLabel30 = new javax.swing.JLabel();
        jSpinnerAccGyroRotZ = new javax.swing.JSpinner();
        jButtonAdvancedRead = new javax.swing.JButton();
        jButtonAdvancedWrite = new javax.swing.JButton();
        jButtonCalibExtGyro = new javax.swing.JButton();
        jButtonCalibAccGyroMultipoint = new javax.swing.JButton();
        jLabel9 = new javax.swing.JLabel();
        jButtonACCRestoreFactory = new javax.swing.JButton();
        jButtonGyroRestoreFactory = new javax.swing.JButton();
        jButtonACCSaveFactory = new javax.swing.JButton();
        jButtonGyroSaveFactory = new javax.swing.JButton();
        jLabelBackupRestoreFile = new javax.swing.JLabel();
        jButtonBackupToFile = new javax.swing.JButton();
        jButtonRestoreFromFile = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jProgressBar = new javax.swing.JProgressBar();
        jButtonFinish = new javax.swing.JButton();
        jLabel10 = new javax.swing.JLabel();
        jLabelACCFactoryInfo = new javax.swing.JLabel();
        jLabelGyroFactoryInfo = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();

        // The window's close box does nothing by itself. Closing is left to buttonSave and
        // buttonCancel, which call the MyDialog close methods.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(550, 280));
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jTabbedPane.setName("jTabbedPane"); // NOI18N

        jPanelBasic.setName("jPanelBasic"); // NOI18N
        jPanelBasic.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // One resource map for this dialog class supplies every visible string here. Keys follow
        // the component names, and some components reuse another component's tooltip key.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogSensorCalibration.class);
        jPanelAccelerometer.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelAccelerometer.border.title"))); // NOI18N
        jPanelAccelerometer.setName("jPanelAccelerometer"); // NOI18N
        jPanelAccelerometer.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Axis labels are bold and two points larger. The poll loop later adds a highlight border
        // and an ok icon to them.
        jLabel_z.setFont(jLabel_z.getFont().deriveFont(jLabel_z.getFont().getStyle() | java.awt.Font.BOLD, jLabel_z.getFont().getSize()+2));
        jLabel_z.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel_z.setText(resourceMap.getString("jLabel_z.text")); // NOI18N
        jLabel_z.setName("jLabel_z"); // NOI18N
        jPanelAccelerometer.add(jLabel_z, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 170, 70, 30));

        jLabel_X.setFont(jLabel_X.getFont().deriveFont(jLabel_X.getFont().getStyle() | java.awt.Font.BOLD, jLabel_X.getFont().getSize()+2));
        jLabel_X.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel_X.setText(resourceMap.getString("jLabel_X.text")); // NOI18N
        jLabel_X.setName("jLabel_X"); // NOI18N
        jPanelAccelerometer.add(jLabel_X, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 20, 70, 30));

        jLabel_x.setFont(jLabel_x.getFont().deriveFont(jLabel_x.getFont().getStyle() | java.awt.Font.BOLD, jLabel_x.getFont().getSize()+2));
        jLabel_x.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel_x.setText(resourceMap.getString("jLabel_x.text")); // NOI18N
        jLabel_x.setName("jLabel_x"); // NOI18N
        jPanelAccelerometer.add(jLabel_x, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 50, 70, 30));

        jLabel_Y.setFont(jLabel_Y.getFont().deriveFont(jLabel_Y.getFont().getStyle() | java.awt.Font.BOLD, jLabel_Y.getFont().getSize()+2));
        jLabel_Y.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel_Y.setText(resourceMap.getString("jLabel_Y.text")); // NOI18N
        jLabel_Y.setName("jLabel_Y"); // NOI18N
        jPanelAccelerometer.add(jLabel_Y, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 80, 70, 30));

        jLabel_y.setFont(jLabel_y.getFont().deriveFont(jLabel_y.getFont().getStyle() | java.awt.Font.BOLD, jLabel_y.getFont().getSize()+2));
        jLabel_y.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel_y.setText(resourceMap.getString("jLabel_y.text")); // NOI18N
        jLabel_y.setName("jLabel_y"); // NOI18N
        jPanelAccelerometer.add(jLabel_y, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 110, 70, 30));

        jLabel_Z.setFont(jLabel_Z.getFont().deriveFont(jLabel_Z.getFont().getStyle() | java.awt.Font.BOLD, jLabel_Z.getFont().getSize()+2));
        jLabel_Z.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel_Z.setText(resourceMap.getString("jLabel_Z.text")); // NOI18N
        jLabel_Z.setName("jLabel_Z"); // NOI18N
        jPanelAccelerometer.add(jLabel_Z, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 140, 70, 30));

        // Empty BorderLayout container. The constructor adds the SensorBarPanel into it, so the
        // bars fill the bevelled 70 by 200 area.
        jPanelAccBar.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanelAccBar.setName("jPanelAccBar"); // NOI18N
        jPanelAccBar.setLayout(new java.awt.BorderLayout());
        jPanelAccelerometer.add(jPanelAccBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 20, 70, 200));

        // Action map built from this instance's @Action methods; every setAction below looks an
        // action up by method name.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogSensorCalibration.class, this);
        jToggleButtonCameraIMU.setAction(actionMap.get("toggleCameraIMU")); // NOI18N
        // Joins the exclusive group shared with jToggleButtonFrameIMU.
        buttonGroupIMU.add(jToggleButtonCameraIMU);
        jToggleButtonCameraIMU.setText(resourceMap.getString("jToggleButtonCameraIMU.text")); // NOI18N
        jToggleButtonCameraIMU.setToolTipText(resourceMap.getString("jToggleButtonCameraIMU.toolTipText")); // NOI18N
        jToggleButtonCameraIMU.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jToggleButtonCameraIMU.setName("jToggleButtonCameraIMU"); // NOI18N
        jPanelAccelerometer.add(jToggleButtonCameraIMU, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 20, 30, 20));

        jToggleButtonFrameIMU.setAction(actionMap.get("toggleFrameIMU")); // NOI18N
        buttonGroupIMU.add(jToggleButtonFrameIMU);
        jToggleButtonFrameIMU.setText(resourceMap.getString("jToggleButtonFrameIMU.text")); // NOI18N
        jToggleButtonFrameIMU.setToolTipText(resourceMap.getString("jToggleButtonFrameIMU.toolTipText")); // NOI18N
        jToggleButtonFrameIMU.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jToggleButtonFrameIMU.setName("jToggleButtonFrameIMU"); // NOI18N
        jPanelAccelerometer.add(jToggleButtonFrameIMU, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 20, 30, 20));

        jButtonAccReset.setAction(actionMap.get("buttonResetAcc")); // NOI18N
        jButtonAccReset.setText(resourceMap.getString("jButtonAccReset.text")); // NOI18N
        jButtonAccReset.setToolTipText(resourceMap.getString("jButtonAccReset.toolTipText")); // NOI18N
        jButtonAccReset.setName("jButtonAccReset"); // NOI18N
        jPanelAccelerometer.add(jButtonAccReset, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 130, 110, 20));

        jButtonAccCalibrate.setAction(actionMap.get("buttonCalibAcc")); // NOI18N
        jButtonAccCalibrate.setText(resourceMap.getString("jButtonAccCalibrate.text")); // NOI18N
        jButtonAccCalibrate.setToolTipText(resourceMap.getString("jButtonAccCalibrate.toolTipText")); // NOI18N
        jButtonAccCalibrate.setName("jButtonAccCalibrate"); // NOI18N
        jPanelAccelerometer.add(jButtonAccCalibrate, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 190, 110, 30));

        jButtonAccTempCalib.setAction(actionMap.get("buttonTempCalibAcc")); // NOI18N
        jButtonAccTempCalib.setText(resourceMap.getString("jButtonAccTempCalib.text")); // NOI18N
        jButtonAccTempCalib.setToolTipText(resourceMap.getString("jButtonAccTempCalib.toolTipText")); // NOI18N
        jButtonAccTempCalib.setName("jButtonAccTempCalib"); // NOI18N
        jPanelAccelerometer.add(jButtonAccTempCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 110, 110, 20));

        // Temperature-mark labels, one per axis direction, sit to the left of the axis labels at
        // the same heights. The constructor gathers them into accTempAxisLabels, and the poll loop
        // sets their icons from tempMark.
        jLabelTemp_z.setFont(jLabelTemp_z.getFont().deriveFont(jLabelTemp_z.getFont().getStyle() | java.awt.Font.BOLD, jLabelTemp_z.getFont().getSize()+2));
        jLabelTemp_z.setName("jLabelTemp_z"); // NOI18N
        jPanelAccelerometer.add(jLabelTemp_z, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, 50, 30));

        jLabelTemp_Z.setFont(jLabelTemp_Z.getFont().deriveFont(jLabelTemp_Z.getFont().getStyle() | java.awt.Font.BOLD, jLabelTemp_Z.getFont().getSize()+2));
        jLabelTemp_Z.setName("jLabelTemp_Z"); // NOI18N
        jPanelAccelerometer.add(jLabelTemp_Z, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 50, 30));

        jLabelTemp_y.setFont(jLabelTemp_y.getFont().deriveFont(jLabelTemp_y.getFont().getStyle() | java.awt.Font.BOLD, jLabelTemp_y.getFont().getSize()+2));
        jLabelTemp_y.setName("jLabelTemp_y"); // NOI18N
        jPanelAccelerometer.add(jLabelTemp_y, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 50, 30));

        jLabelTemp_Y.setFont(jLabelTemp_Y.getFont().deriveFont(jLabelTemp_Y.getFont().getStyle() | java.awt.Font.BOLD, jLabelTemp_Y.getFont().getSize()+2));
        jLabelTemp_Y.setName("jLabelTemp_Y"); // NOI18N
        jPanelAccelerometer.add(jLabelTemp_Y, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 50, 30));

        jLabelTemp_x.setFont(jLabelTemp_x.getFont().deriveFont(jLabelTemp_x.getFont().getStyle() | java.awt.Font.BOLD, jLabelTemp_x.getFont().getSize()+2));
        jLabelTemp_x.setName("jLabelTemp_x"); // NOI18N
        jPanelAccelerometer.add(jLabelTemp_x, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 50, 30));

        jLabelTemp_X.setFont(jLabelTemp_X.getFont().deriveFont(jLabelTemp_X.getFont().getStyle() | java.awt.Font.BOLD, jLabelTemp_X.getFont().getSize()+2));
        jLabelTemp_X.setName("jLabelTemp_X"); // NOI18N
        jPanelAccelerometer.add(jLabelTemp_X, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 50, 30));

        // Shares its position with jLabelTemp_X but is not part of accTempAxisLabels, so the poll
        // loop never updates it.
        jLabelTemp_X6.setName("jLabelTemp_X6"); // NOI18N
        jPanelAccelerometer.add(jLabelTemp_X6, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 60, 30));

        // Four points larger. The poll loop overwrites the text with the accelerometer
        // compensation minimum temperature, or "--" when that minimum is not below the maximum.
        jLabelAcc_t_min.setFont(jLabelAcc_t_min.getFont().deriveFont(jLabelAcc_t_min.getFont().getSize()+4f));
        jLabelAcc_t_min.setIcon(resourceMap.getIcon("jLabelAcc_t_min.icon")); // NOI18N
        jLabelAcc_t_min.setText(resourceMap.getString("jLabelAcc_t_min.text")); // NOI18N
        jLabelAcc_t_min.setToolTipText(resourceMap.getString("jLabelAcc_t_min.toolTipText")); // NOI18N
        jLabelAcc_t_min.setName("jLabelAcc_t_min"); // NOI18N
        jPanelAccelerometer.add(jLabelAcc_t_min, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 45, -1, -1));

        jLabelAcc_t_max.setFont(jLabelAcc_t_max.getFont().deriveFont(jLabelAcc_t_max.getFont().getSize()+4f));
        jLabelAcc_t_max.setIcon(resourceMap.getIcon("jLabelAcc_t_max.icon")); // NOI18N
        jLabelAcc_t_max.setText(resourceMap.getString("jLabelAcc_t_max.text")); // NOI18N
        jLabelAcc_t_max.setToolTipText(resourceMap.getString("jLabelAcc_t_min.toolTipText")); // NOI18N
        jLabelAcc_t_max.setName("jLabelAcc_t_max"); // NOI18N
        jPanelAccelerometer.add(jLabelAcc_t_max, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 45, -1, -1));

        jLabel31.setText(resourceMap.getString("jLabel31.text")); // NOI18N
        jLabel31.setName("jLabel31"); // NOI18N
        jPanelAccelerometer.add(jLabel31, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 20, -1, -1));

        jButtonAccAuto.setAction(actionMap.get("buttonAccAutoCalib")); // NOI18N
        jButtonAccAuto.setText(resourceMap.getString("jButtonAccAuto.text")); // NOI18N
        jButtonAccAuto.setToolTipText(resourceMap.getString("jButtonAccAuto.toolTipText")); // NOI18N
        jButtonAccAuto.setName("jButtonAccAuto"); // NOI18N
        jPanelAccelerometer.add(jButtonAccAuto, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 160, 110, 30));

        // Clicking sends ENABLE or DISABLE through checkBoxAccTempEnable. Poll replies later set
        // the box from the board's state again, once waitSetTempEnabled has counted down to zero.
        jCheckBoxTempAcc.setAction(actionMap.get("checkBoxAccTempEnable")); // NOI18N
        jCheckBoxTempAcc.setText(resourceMap.getString("jCheckBoxTempAcc.text")); // NOI18N
        jCheckBoxTempAcc.setToolTipText(resourceMap.getString("jCheckBoxTempAcc.toolTipText")); // NOI18N
        jCheckBoxTempAcc.setName("jCheckBoxTempAcc"); // NOI18N
        jPanelAccelerometer.add(jCheckBoxTempAcc, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 80, -1, -1));

        jPanelBasic.add(jPanelAccelerometer, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 360, 230));

        jPanelGyroscope.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelGyroscope.border.title"))); // NOI18N
        jPanelGyroscope.setName("jPanelGyroscope"); // NOI18N
        jPanelGyroscope.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Holds the PeakMeterPanel that the constructor adds into this BorderLayout container.
        jPanelGyroMeter.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanelGyroMeter.setName("jPanelGyroMeter"); // NOI18N
        jPanelGyroMeter.setLayout(new java.awt.BorderLayout());
        jPanelGyroscope.add(jPanelGyroMeter, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 40, 200));

        jButtonGyroReset.setAction(actionMap.get("buttonResetGyro")); // NOI18N
        jButtonGyroReset.setText(resourceMap.getString("jButtonGyroReset.text")); // NOI18N
        jButtonGyroReset.setToolTipText(resourceMap.getString("jButtonAccReset.toolTipText")); // NOI18N
        jButtonGyroReset.setName("jButtonGyroReset"); // NOI18N
        jPanelGyroscope.add(jButtonGyroReset, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 130, 110, 20));

        jButtonGyroCalibrate.setAction(actionMap.get("buttonCalibrateGyro")); // NOI18N
        jButtonGyroCalibrate.setText(resourceMap.getString("jButtonGyroCalibrate.text")); // NOI18N
        jButtonGyroCalibrate.setName("jButtonGyroCalibrate"); // NOI18N
        jPanelGyroscope.add(jButtonGyroCalibrate, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 190, 110, 30));

        jButtonGyroTempCalib.setAction(actionMap.get("buttonGyroTempCalib")); // NOI18N
        jButtonGyroTempCalib.setText(resourceMap.getString("jButtonGyroTempCalib.text")); // NOI18N
        jButtonGyroTempCalib.setToolTipText(resourceMap.getString("jButtonGyroTempCalib.toolTipText")); // NOI18N
        jButtonGyroTempCalib.setName("jButtonGyroTempCalib"); // NOI18N
        jPanelGyroscope.add(jButtonGyroTempCalib, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 110, 110, 20));

        jLabelGyro_t0.setFont(jLabelGyro_t0.getFont().deriveFont(jLabelGyro_t0.getFont().getSize()+4f));
        jLabelGyro_t0.setIcon(resourceMap.getIcon("jLabelGyro_t0.icon")); // NOI18N
        jLabelGyro_t0.setText(resourceMap.getString("jLabelGyro_t0.text")); // NOI18N
        jLabelGyro_t0.setToolTipText(resourceMap.getString("jLabelAcc_t_min.toolTipText")); // NOI18N
        jLabelGyro_t0.setName("jLabelGyro_t0"); // NOI18N
        jPanelGyroscope.add(jLabelGyro_t0, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 50, -1, -1));

        jLabelGyro_t_end.setFont(jLabelGyro_t_end.getFont().deriveFont(jLabelGyro_t_end.getFont().getSize()+4f));
        jLabelGyro_t_end.setIcon(resourceMap.getIcon("jLabelGyro_t_end.icon")); // NOI18N
        jLabelGyro_t_end.setText(resourceMap.getString("jLabelGyro_t_end.text")); // NOI18N
        jLabelGyro_t_end.setToolTipText(resourceMap.getString("jLabelAcc_t_min.toolTipText")); // NOI18N
        jLabelGyro_t_end.setName("jLabelGyro_t_end"); // NOI18N
        jPanelGyroscope.add(jLabelGyro_t_end, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 50, -1, -1));

        // Bold and eight points larger; shows the live temperature from each poll reply with a
        // degree Celsius suffix.
        jLabelTemperature.setFont(jLabelTemperature.getFont().deriveFont(jLabelTemperature.getFont().getStyle() | java.awt.Font.BOLD, jLabelTemperature.getFont().getSize()+8));
        jLabelTemperature.setText(resourceMap.getString("jLabelTemperature.text")); // NOI18N
        jLabelTemperature.setName("jLabelTemperature"); // NOI18N
        jPanelGyroscope.add(jLabelTemperature, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 20, -1, -1));

        jLabelTemp.setText(resourceMap.getString("jLabelTemp.text")); // NOI18N
        jLabelTemp.setName("jLabelTemp"); // NOI18N
        jPanelGyroscope.add(jLabelTemp, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 30, -1, -1));

        jLabelGyroCalibTime.setText(resourceMap.getString("jLabelGyroCalibTime.text")); // NOI18N
        jLabelGyroCalibTime.setName("jLabelGyroCalibTime"); // NOI18N
        jPanelGyroscope.add(jLabelGyroCalibTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 160, -1, -1));

        // Float model starting at 3, limited to 1 through 20 in 0.1 steps; buttonCalibrateGyro
        // reads it as a Number.
        jSpinnerGyroCalibTime.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(3f), Float.valueOf(1f), Float.valueOf(20f), Float.valueOf(0.1f)));
        jSpinnerGyroCalibTime.setName("jSpinnerGyroCalibTime"); // NOI18N
        jPanelGyroscope.add(jSpinnerGyroCalibTime, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 160, 60, -1));

        jCheckBoxTempGyro.setAction(actionMap.get("checkBoxGyroTempEnable")); // NOI18N
        jCheckBoxTempGyro.setText(resourceMap.getString("jCheckBoxTempGyro.text")); // NOI18N
        jCheckBoxTempGyro.setToolTipText(resourceMap.getString("jCheckBoxTempGyro.toolTipText")); // NOI18N
        jCheckBoxTempGyro.setName("jCheckBoxTempGyro"); // NOI18N
        jPanelGyroscope.add(jCheckBoxTempGyro, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 80, -1, -1));

        jPanelBasic.add(jPanelGyroscope, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 0, 230, 230));

        // Tip area that the constructor replaces with the firmware-version error message when
        // interactive mode is not available.
        jLabelTips.setText(resourceMap.getString("jLabelTips.text")); // NOI18N
        jLabelTips.setName("jLabelTips"); // NOI18N
        jPanelBasic.add(jLabelTips, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 230, 580, 100));

        jTabbedPane.addTab(resourceMap.getString("jPanelBasic.TabConstraints.tabTitle"), jPanelBasic); // NOI18N

        jPanelAdvanced.setName("jPanelAdvanced"); // NOI18N
        jPanelAdvanced.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanelAdvancedGyro.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelAdvancedGyro.border.title"))); // NOI18N
        jPanelAdvancedGyro.setName("jPanelAdvancedGyro"); // NOI18N
        jPanelAdvancedGyro.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        jPanelAdvancedGyro.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        // Gyro scale spinners use Double models limited to 0.9 through 1.1 in 0.001 steps. The
        // constructor replaces their editor with one that shows up to five decimals.
        jSpinnerGyroScaleZ.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(1), Double.valueOf(0.9d), Double.valueOf(1.1d), Double.valueOf(0.001d)));
        jSpinnerGyroScaleZ.setName("jSpinnerGyroScaleZ"); // NOI18N
        jPanelAdvancedGyro.add(jSpinnerGyroScaleZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 80, 70, -1));

        jSpinnerGyroScaleX.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(1), Double.valueOf(0.9d), Double.valueOf(1.1d), Double.valueOf(0.001d)));
        jSpinnerGyroScaleX.setName("jSpinnerGyroScaleX"); // NOI18N
        jPanelAdvancedGyro.add(jSpinnerGyroScaleX, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 40, 70, -1));

        jSpinnerGyroScaleY.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(1), Double.valueOf(0.9d), Double.valueOf(1.1d), Double.valueOf(0.001d)));
        jSpinnerGyroScaleY.setName("jSpinnerGyroScaleY"); // NOI18N
        jPanelAdvancedGyro.add(jSpinnerGyroScaleY, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 60, 70, -1));

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        jPanelAdvancedGyro.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, -1));

        // Orthogonality correction spinners use Double models within -32 through 32. They become
        // gyroOrthCorr entries 0, 1 and 2 in the order Y_x, Z_x, Z_y.
        jSpinnerGyroOrth_Y_x.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), Double.valueOf(-32d), Double.valueOf(32d), Double.valueOf(0.001d)));
        jSpinnerGyroOrth_Y_x.setToolTipText(resourceMap.getString("jSpinnerGyroOrth_Y_x.toolTipText")); // NOI18N
        jSpinnerGyroOrth_Y_x.setName("jSpinnerGyroOrth_Y_x"); // NOI18N
        jPanelAdvancedGyro.add(jSpinnerGyroOrth_Y_x, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 130, 70, -1));

        jSpinnerGyroOrth_Z_x.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), Double.valueOf(-32d), Double.valueOf(32d), Double.valueOf(0.001d)));
        jSpinnerGyroOrth_Z_x.setToolTipText(resourceMap.getString("jSpinnerGyroOrth_Z_x.toolTipText")); // NOI18N
        jSpinnerGyroOrth_Z_x.setName("jSpinnerGyroOrth_Z_x"); // NOI18N
        jPanelAdvancedGyro.add(jSpinnerGyroOrth_Z_x, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 150, 70, -1));

        jSpinnerGyroOrth_Z_y.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), Double.valueOf(-32d), Double.valueOf(32d), Double.valueOf(0.001d)));
        jSpinnerGyroOrth_Z_y.setToolTipText(resourceMap.getString("jSpinnerGyroOrth_Z_y.toolTipText")); // NOI18N
        jSpinnerGyroOrth_Z_y.setName("jSpinnerGyroOrth_Z_y"); // NOI18N
        jPanelAdvancedGyro.add(jSpinnerGyroOrth_Z_y, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 170, 70, -1));

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        jPanelAdvancedGyro.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 170, 20, -1));

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N
        jPanelAdvancedGyro.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 40, 20, -1));

        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N
        jPanelAdvancedGyro.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 60, 20, -1));

        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N
        jPanelAdvancedGyro.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 80, 20, -1));

        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N
        jPanelAdvancedGyro.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 130, 20, -1));

        jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
        jLabel8.setName("jLabel8"); // NOI18N
        jPanelAdvancedGyro.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 150, 20, -1));

        jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N
        jPanelAdvancedGyro.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 20, -1, -1));

        jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N
        jPanelAdvancedGyro.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 40, 30, -1));

        jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N
        jPanelAdvancedGyro.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 60, 30, -1));

        jLabel14.setText(resourceMap.getString("jLabel14.text")); // NOI18N
        jLabel14.setName("jLabel14"); // NOI18N
        jPanelAdvancedGyro.add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 80, 30, -1));

        // Unbounded Double bias spinners; the constructor gives them an editor that shows up to
        // six decimals.
        jSpinnerGyroBiasZ.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), null, null, Double.valueOf(0.001d)));
        jSpinnerGyroBiasZ.setName("jSpinnerGyroBiasZ"); // NOI18N
        jPanelAdvancedGyro.add(jSpinnerGyroBiasZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 80, 80, -1));

        jSpinnerGyroBiasY.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), null, null, Double.valueOf(0.001d)));
        jSpinnerGyroBiasY.setName("jSpinnerGyroBiasY"); // NOI18N
        jPanelAdvancedGyro.add(jSpinnerGyroBiasY, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 60, 80, -1));

        jSpinnerGyroBiasX.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), null, null, Double.valueOf(0.001d)));
        jSpinnerGyroBiasX.setName("jSpinnerGyroBiasX"); // NOI18N
        jPanelAdvancedGyro.add(jSpinnerGyroBiasX, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 40, 80, -1));

        jPanelAdvanced.add(jPanelAdvancedGyro, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 0, 290, 210));

        jPanelAdvancedAcc.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanelAdvancedAcc.border.title"))); // NOI18N
        jPanelAdvancedAcc.setName("jPanelAdvancedAcc"); // NOI18N
        jPanelAdvancedAcc.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel19.setText(resourceMap.getString("jLabel19.text")); // NOI18N
        jLabel19.setName("jLabel19"); // NOI18N
        jPanelAdvancedAcc.add(jLabel19, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        // Unlike the gyro scale spinners, the accelerometer scale spinners have no bounds.
        jSpinnerAccScaleZ.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(1), null, null, Double.valueOf(0.001d)));
        jSpinnerAccScaleZ.setName("jSpinnerAccScaleZ"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccScaleZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 80, 70, -1));

        jSpinnerAccScaleX.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(1), null, null, Double.valueOf(0.001d)));
        jSpinnerAccScaleX.setName("jSpinnerAccScaleX"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccScaleX, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 40, 70, -1));

        jSpinnerAccScaleY.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(1), null, null, Double.valueOf(0.001d)));
        jSpinnerAccScaleY.setName("jSpinnerAccScaleY"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccScaleY, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 60, 70, -1));

        jLabel20.setText(resourceMap.getString("jLabel20.text")); // NOI18N
        jLabel20.setName("jLabel20"); // NOI18N
        jPanelAdvancedAcc.add(jLabel20, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, -1, -1));

        jSpinnerAccOrth_Y_x.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), Double.valueOf(-32d), Double.valueOf(32d), Double.valueOf(0.001d)));
        jSpinnerAccOrth_Y_x.setToolTipText(resourceMap.getString("jSpinnerAccOrth_Y_x.toolTipText")); // NOI18N
        jSpinnerAccOrth_Y_x.setName("jSpinnerAccOrth_Y_x"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccOrth_Y_x, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 130, 70, -1));

        jSpinnerAccOrth_Z_x.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), Double.valueOf(-32d), Double.valueOf(32d), Double.valueOf(0.001d)));
        jSpinnerAccOrth_Z_x.setToolTipText(resourceMap.getString("jSpinnerAccOrth_Z_x.toolTipText")); // NOI18N
        jSpinnerAccOrth_Z_x.setName("jSpinnerAccOrth_Z_x"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccOrth_Z_x, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 150, 70, -1));

        jSpinnerAccOrth_Z_y.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), Double.valueOf(-32d), Double.valueOf(32d), Double.valueOf(0.001d)));
        jSpinnerAccOrth_Z_y.setToolTipText(resourceMap.getString("jSpinnerAccOrth_Z_y.toolTipText")); // NOI18N
        jSpinnerAccOrth_Z_y.setName("jSpinnerAccOrth_Z_y"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccOrth_Z_y, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 170, 70, -1));

        jLabel21.setText(resourceMap.getString("jLabel21.text")); // NOI18N
        jLabel21.setName("jLabel21"); // NOI18N
        jPanelAdvancedAcc.add(jLabel21, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 170, 20, -1));

        jLabel22.setText(resourceMap.getString("jLabel22.text")); // NOI18N
        jLabel22.setName("jLabel22"); // NOI18N
        jPanelAdvancedAcc.add(jLabel22, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 40, 20, -1));

        jLabel23.setText(resourceMap.getString("jLabel23.text")); // NOI18N
        jLabel23.setName("jLabel23"); // NOI18N
        jPanelAdvancedAcc.add(jLabel23, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 60, 20, -1));

        jLabel24.setText(resourceMap.getString("jLabel24.text")); // NOI18N
        jLabel24.setName("jLabel24"); // NOI18N
        jPanelAdvancedAcc.add(jLabel24, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 80, 20, -1));

        jLabel25.setText(resourceMap.getString("jLabel25.text")); // NOI18N
        jLabel25.setName("jLabel25"); // NOI18N
        jPanelAdvancedAcc.add(jLabel25, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 130, 20, -1));

        jLabel26.setText(resourceMap.getString("jLabel26.text")); // NOI18N
        jLabel26.setName("jLabel26"); // NOI18N
        jPanelAdvancedAcc.add(jLabel26, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 150, 20, -1));

        jLabel15.setText(resourceMap.getString("jLabel15.text")); // NOI18N
        jLabel15.setName("jLabel15"); // NOI18N
        jPanelAdvancedAcc.add(jLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 20, -1, -1));

        jLabel16.setText(resourceMap.getString("jLabel16.text")); // NOI18N
        jLabel16.setName("jLabel16"); // NOI18N
        jPanelAdvancedAcc.add(jLabel16, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 40, 20, -1));

        // Integer models with a step of 0, so the arrow buttons leave the value unchanged and bias
        // is changed by typing. applyIMUCalib converts the integer to float.
        jSpinnerAccBiasX.setModel(new javax.swing.SpinnerNumberModel(0, null, null, 0));
        jSpinnerAccBiasX.setName("jSpinnerAccBiasX"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccBiasX, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 40, 70, -1));

        jSpinnerAccBiasY.setModel(new javax.swing.SpinnerNumberModel(0, null, null, 0));
        jSpinnerAccBiasY.setName("jSpinnerAccBiasY"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccBiasY, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 60, 70, -1));

        jLabel17.setText(resourceMap.getString("jLabel17.text")); // NOI18N
        jLabel17.setName("jLabel17"); // NOI18N
        jPanelAdvancedAcc.add(jLabel17, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 60, 20, -1));

        jLabel18.setText(resourceMap.getString("jLabel18.text")); // NOI18N
        jLabel18.setName("jLabel18"); // NOI18N
        jPanelAdvancedAcc.add(jLabel18, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 80, 20, -1));

        jSpinnerAccBiasZ.setModel(new javax.swing.SpinnerNumberModel(0, null, null, 0));
        jSpinnerAccBiasZ.setName("jSpinnerAccBiasZ"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccBiasZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 80, 70, -1));

        jLabel27.setText(resourceMap.getString("jLabel27.text")); // NOI18N
        jLabel27.setName("jLabel27"); // NOI18N
        jPanelAdvancedAcc.add(jLabel27, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 110, -1, -1));

        jLabel28.setText(resourceMap.getString("jLabel28.text")); // NOI18N
        jLabel28.setName("jLabel28"); // NOI18N
        jPanelAdvancedAcc.add(jLabel28, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 130, 20, -1));

        jLabel29.setText(resourceMap.getString("jLabel29.text")); // NOI18N
        jLabel29.setName("jLabel29"); // NOI18N
        jPanelAdvancedAcc.add(jLabel29, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 150, 20, -1));

        // Alignment spinners between accelerometer and gyro use Double models within -32 through
        // 32. They are collected into accGyroAlignCorr in X, Y, Z order.
        jSpinnerAccGyroRotX.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), Double.valueOf(-32d), Double.valueOf(32d), Double.valueOf(0.001d)));
        jSpinnerAccGyroRotX.setToolTipText(resourceMap.getString("jSpinnerAccGyroRotX.toolTipText")); // NOI18N
        jSpinnerAccGyroRotX.setName("jSpinnerAccGyroRotX"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccGyroRotX, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 130, 70, -1));

        jSpinnerAccGyroRotY.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), Double.valueOf(-32d), Double.valueOf(32d), Double.valueOf(0.001d)));
        jSpinnerAccGyroRotY.setToolTipText(resourceMap.getString("jSpinnerAccGyroRotY.toolTipText")); // NOI18N
        jSpinnerAccGyroRotY.setName("jSpinnerAccGyroRotY"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccGyroRotY, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 150, 70, -1));

        jLabel30.setText(resourceMap.getString("jLabel30.text")); // NOI18N
        jLabel30.setName("jLabel30"); // NOI18N
        jPanelAdvancedAcc.add(jLabel30, new org.netbeans.lib.awtextra.AbsoluteConstraints(170, 170, 20, -1));

        jSpinnerAccGyroRotZ.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0), Double.valueOf(-32d), Double.valueOf(32d), Double.valueOf(0.001d)));
        jSpinnerAccGyroRotZ.setToolTipText(resourceMap.getString("jSpinnerAccGyroRotZ.toolTipText")); // NOI18N
        jSpinnerAccGyroRotZ.setName("jSpinnerAccGyroRotZ"); // NOI18N
        jPanelAdvancedAcc.add(jSpinnerAccGyroRotZ, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 170, 70, -1));

        jPanelAdvanced.add(jPanelAdvancedAcc, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 300, 210));

        // Read and Write exchange the whole IMUCalib with the board through buttonAdvancedRead and
        // buttonAdvancedWrite.
        jButtonAdvancedRead.setAction(actionMap.get("buttonAdvancedRead")); // NOI18N
        jButtonAdvancedRead.setText(resourceMap.getString("jButtonAdvancedRead.text")); // NOI18N
        jButtonAdvancedRead.setToolTipText(resourceMap.getString("jButtonAdvancedRead.toolTipText")); // NOI18N
        jButtonAdvancedRead.setName("jButtonAdvancedRead"); // NOI18N
        jPanelAdvanced.add(jButtonAdvancedRead, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 220, 100, -1));

        jButtonAdvancedWrite.setAction(actionMap.get("buttonAdvancedWrite")); // NOI18N
        jButtonAdvancedWrite.setText(resourceMap.getString("jButtonAdvancedWrite.text")); // NOI18N
        jButtonAdvancedWrite.setToolTipText(resourceMap.getString("jButtonAdvancedWrite.toolTipText")); // NOI18N
        jButtonAdvancedWrite.setName("jButtonAdvancedWrite"); // NOI18N
        jPanelAdvanced.add(jButtonAdvancedWrite, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 220, 100, -1));

        // Both calibration buttons on this tab start external-reference routines that report back
        // through extRefSensorCalibListener.
        jButtonCalibExtGyro.setAction(actionMap.get("buttonCalibExtGyro")); // NOI18N
        jButtonCalibExtGyro.setText(resourceMap.getString("jButtonCalibExtGyro.text")); // NOI18N
        jButtonCalibExtGyro.setToolTipText(resourceMap.getString("jButtonCalibExtGyro.toolTipText")); // NOI18N
        jButtonCalibExtGyro.setName("jButtonCalibExtGyro"); // NOI18N
        jPanelAdvanced.add(jButtonCalibExtGyro, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 250, 220, -1));

        jButtonCalibAccGyroMultipoint.setAction(actionMap.get("buttonCalibAccGyroMultipoint")); // NOI18N
        jButtonCalibAccGyroMultipoint.setText(resourceMap.getString("jButtonCalibAccGyroMultipoint.text")); // NOI18N
        jButtonCalibAccGyroMultipoint.setToolTipText(resourceMap.getString("jButtonCalibAccGyroMultipoint.toolTipText")); // NOI18N
        jButtonCalibAccGyroMultipoint.setName("jButtonCalibAccGyroMultipoint"); // NOI18N
        jPanelAdvanced.add(jButtonCalibAccGyroMultipoint, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 220, 220, -1));

        // The constructor removes this tab again when the board lacks
        // BOARD_FEATURE_EXT_GYRO_CALIB.
        jTabbedPane.addTab(resourceMap.getString("jPanelAdvanced.TabConstraints.tabTitle"), jPanelAdvanced); // NOI18N

        // The tabbed pane fills the top 600 by 360 area. The factory, backup and progress controls
        // below it sit directly on the content pane, so they are visible on both tabs.
        getContentPane().add(jTabbedPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 600, 360));
        jTabbedPane.getAccessibleContext().setAccessibleName(resourceMap.getString("jTabbedPane.AccessibleContext.accessibleName")); // NOI18N

        jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N
        getContentPane().add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 370, 290, -1));

        // Factory buttons act on the IMU currently shown. updateCurSensorType enables or disables
        // all four from the feature bit of that IMU.
        jButtonACCRestoreFactory.setAction(actionMap.get("buttonACCRestoreFactory")); // NOI18N
        jButtonACCRestoreFactory.setText(resourceMap.getString("jButtonACCRestoreFactory.text")); // NOI18N
        jButtonACCRestoreFactory.setToolTipText(resourceMap.getString("jButtonACCRestoreFactory.toolTipText")); // NOI18N
        jButtonACCRestoreFactory.setName("jButtonACCRestoreFactory"); // NOI18N
        getContentPane().add(jButtonACCRestoreFactory, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 410, 120, -1));

        jButtonGyroRestoreFactory.setAction(actionMap.get("buttonGyroRestoreFactory")); // NOI18N
        jButtonGyroRestoreFactory.setText(resourceMap.getString("jButtonGyroRestoreFactory.text")); // NOI18N
        jButtonGyroRestoreFactory.setToolTipText(resourceMap.getString("jButtonACCRestoreFactory.toolTipText")); // NOI18N
        jButtonGyroRestoreFactory.setName("jButtonGyroRestoreFactory"); // NOI18N
        getContentPane().add(jButtonGyroRestoreFactory, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 410, 120, -1));

        jButtonACCSaveFactory.setAction(actionMap.get("buttonACCSaveFactory")); // NOI18N
        jButtonACCSaveFactory.setText(resourceMap.getString("jButtonACCSaveFactory.text")); // NOI18N
        jButtonACCSaveFactory.setToolTipText(resourceMap.getString("jButtonACCSaveFactory.toolTipText")); // NOI18N
        jButtonACCSaveFactory.setName("jButtonACCSaveFactory"); // NOI18N
        getContentPane().add(jButtonACCSaveFactory, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 410, 120, -1));

        jButtonGyroSaveFactory.setAction(actionMap.get("buttonGyroSaveFactory")); // NOI18N
        jButtonGyroSaveFactory.setText(resourceMap.getString("jButtonGyroSaveFactory.text")); // NOI18N
        jButtonGyroSaveFactory.setToolTipText(resourceMap.getString("jButtonACCSaveFactory.toolTipText")); // NOI18N
        jButtonGyroSaveFactory.setName("jButtonGyroSaveFactory"); // NOI18N
        getContentPane().add(jButtonGyroSaveFactory, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 410, 120, -1));

        jLabelBackupRestoreFile.setText(resourceMap.getString("jLabelBackupRestoreFile.text")); // NOI18N
        jLabelBackupRestoreFile.setName("jLabelBackupRestoreFile"); // NOI18N
        getContentPane().add(jLabelBackupRestoreFile, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 460, -1, -1));

        jButtonBackupToFile.setAction(actionMap.get("buttonBackupToFile")); // NOI18N
        jButtonBackupToFile.setText(resourceMap.getString("jButtonBackupToFile.text")); // NOI18N
        jButtonBackupToFile.setName("jButtonBackupToFile"); // NOI18N
        getContentPane().add(jButtonBackupToFile, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 460, 100, -1));

        jButtonRestoreFromFile.setAction(actionMap.get("buttonRestoreFromFile")); // NOI18N
        jButtonRestoreFromFile.setText(resourceMap.getString("jButtonRestoreFromFile.text")); // NOI18N
        jButtonRestoreFromFile.setName("jButtonRestoreFromFile"); // NOI18N
        getContentPane().add(jButtonRestoreFromFile, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 460, 100, -1));

        jSeparator1.setName("jSeparator1"); // NOI18N
        getContentPane().add(jSeparator1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 495, 600, -1));

        // Draws its value as text. Hidden by the constructor until a calibration reports progress.
        jProgressBar.setName("jProgressBar"); // NOI18N
        jProgressBar.setStringPainted(true);
        getContentPane().add(jProgressBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 510, 420, 20));

        // The finish button is bound to buttonSave, which closes the dialog with result code 1
        // after onBeforeCloseDialog agrees.
        jButtonFinish.setAction(actionMap.get("buttonSave")); // NOI18N
        jButtonFinish.setText(resourceMap.getString("jButtonFinish.text")); // NOI18N
        jButtonFinish.setName("jButtonFinish"); // NOI18N
        getContentPane().add(jButtonFinish, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 510, 120, 30));

        jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
        jLabel10.setName("jLabel10"); // NOI18N
        getContentPane().add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 370, 280, -1));

        // Placeholder text. showFactoryCalibInfo replaces it with an HTML summary of the
        // accelerometer flags, and replaces the gyro label next to it with the gyroscope flags.
        jLabelACCFactoryInfo.setText(resourceMap.getString("jLabelACCFactoryInfo.text")); // NOI18N
        jLabelACCFactoryInfo.setToolTipText(resourceMap.getString("jLabelACCFactoryInfo.toolTipText")); // NOI18N
        jLabelACCFactoryInfo.setName("jLabelACCFactoryInfo"); // NOI18N
        getContentPane().add(jLabelACCFactoryInfo, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 390, 290, -1));

        jLabelGyroFactoryInfo.setText(resourceMap.getString("jLabelGyroFactoryInfo.text")); // NOI18N
        jLabelGyroFactoryInfo.setToolTipText(resourceMap.getString("jLabelACCFactoryInfo.toolTipText")); // NOI18N
        jLabelGyroFactoryInfo.setName("jLabelGyroFactoryInfo"); // NOI18N
        getContentPane().add(jLabelGyroFactoryInfo, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 390, 290, -1));

        jSeparator2.setName("jSeparator2"); // NOI18N
        getContentPane().add(jSeparator2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 445, 600, -1));

        // Sizes the dialog to the absolute-layout bounds; the minimum size and the non-resizable
        // flag were set above.
        pack();
    }

    
    /**
     * Bar display of the three raw acceleration values from each poll reply.
     */
    SensorBarPanel accBarPanel = null;
    /**
     * Meter that receives one gyro noise value per poll reply; it is created with the level array
     * 10, 20, 30.
     */
    PeakMeterPanel gyroMeterPanel = null;
    /**
     * Icon set on an axis label while that axis's bit in the reply's accLimitsInfo is set.
     */
    ImageIcon okMark = null;
    /**
     * Four temperature icons indexed by the per-axis level in the reply, with levels above 3
     * clamped to 3.
     */
    ImageIcon[] tempMark = null;
    /**
     * Border on the axis label that the board reports as the next one to calibrate.
     */
    final Border selectedBorder = new LineBorder( new Color( 51, 153, 255 ), 3 );
    private JLabel[] accAxisLabels = null, accTempAxisLabels = null;
    JLabel[] factoryCalibLabels;
    /**
     * Index into accAxisLabels of the highlighted label, or -1 before the first highlight. The -1
     * also suppresses the switch sound for that first highlight.
     */
    private int accCurAxis = -1;
    /**
     * True when the firmware passed the polling threshold. In sendCmdCalibrate it chooses between
     * the extended command thread and the bare command.
     */
    boolean interactiveMode = false;
    /**
     * Latest board temperature, written by the poll thread and shown by the Swing update it
     * queues.
     */
    int temperature;
    /**
     * Thread whose body is this dialog's run method; it stays null on firmware below the
     * interactive threshold.
     */
    Thread infoThread = null;
    /**
     * Error listener for CMD_CALIB_ACC replies. sendCmdCalibrateThread removes it before
     * sendCalibExtended and adds it back after that call returns, and onCloseDialog removes it
     * when the dialog closes.
     */
    ICommandResponseListener calibAccErrorListener;
    
	/**
	 * Builds the UI and suspends realtime data for the dialog's lifetime. It then adds the sensor
	 * displays, groups the spinners into per-axis arrays, loads the advanced calibration and, on
	 * new enough firmware, starts the polling thread. sensorType selects the IMU that is both
	 * displayed and requested from the board.
	 */
	public DialogSensorCalibration( Frame parent, int sensorType ) {
		super( DialogSensorCalibration.class,
				parent, CallaLinApp.getResourceMap().getString("title.dialog_sensor_calibration"));
		initComponents();

		// Paired with RealtimeDataThread.suspend(false) in onCloseDialog.
		RealtimeDataThread.suspend(true);

		accBarPanel = new SensorBarPanel( -G, G, "-G", "+G", false, false );
		jPanelAccBar.add( accBarPanel );

		gyroMeterPanel = new PeakMeterPanel( new float[]{ 10f, 20f, 30f }, 20, null );
		jPanelGyroMeter.add( gyroMeterPanel );
		
        jProgressBar.setVisible(false);
        
        // The index order matches the value computed in run: the even index of each axis (X 0, Y
        // 2, Z 4) is chosen for a non-negative reading and the odd index for a negative one.
        accAxisLabels = new JLabel[]{ jLabel_X, jLabel_x, jLabel_Y, jLabel_y, jLabel_Z, jLabel_z };
        // Parallel to accAxisLabels with the same index order, so one loop index in run updates an
        // axis label and its temperature label together.
        accTempAxisLabels = new JLabel[]{ jLabelTemp_X, jLabelTemp_x, jLabelTemp_Y, jLabelTemp_y, jLabelTemp_Z, jLabelTemp_z };
        // Order matches the loop variable in showFactoryCalibInfo that selects the flag bits.
        factoryCalibLabels = new JLabel[]{ jLabelACCFactoryInfo, jLabelGyroFactoryInfo };
        
		okMark = new ImageIcon( DialogSensorCalibration.class.getResource( "/callalin/resources/ok-blue.png" ));

		// Four levels. run clamps the board value with Math.min(value, 3), so every higher level
		// shows temp-3.
		tempMark = new ImageIcon[4];
		tempMark[0] = new ImageIcon( DialogSensorCalibration.class.getResource( "/callalin/resources/temp-0.png" ));
		tempMark[1] = new ImageIcon( DialogSensorCalibration.class.getResource( "/callalin/resources/temp-1.png" ));
		tempMark[2] = new ImageIcon( DialogSensorCalibration.class.getResource( "/callalin/resources/temp-2.png" ));
		tempMark[3] = new ImageIcon( DialogSensorCalibration.class.getResource( "/callalin/resources/temp-3.png" ));
		
		// Each array holds a sensor's spinners in axis order 0 to 2, so that updateIMUCalib and
		// applyIMUCalib can copy to and from IMUCalib in one loop. The orthogonality arrays hold
		// Y_x, Z_x, Z_y in that order.
		accScale = new JSpinner[]{ jSpinnerAccScaleX, jSpinnerAccScaleY, jSpinnerAccScaleZ };
		accBias = new JSpinner[]{ jSpinnerAccBiasX, jSpinnerAccBiasY, jSpinnerAccBiasZ };
		accOrthCorr = new JSpinner[]{ jSpinnerAccOrth_Y_x, jSpinnerAccOrth_Z_x, jSpinnerAccOrth_Z_y };
		accGyroAlignCorr = new JSpinner[]{ jSpinnerAccGyroRotX, jSpinnerAccGyroRotY, jSpinnerAccGyroRotZ };

		gyroScale = new JSpinner[]{ jSpinnerGyroScaleX, jSpinnerGyroScaleY, jSpinnerGyroScaleZ };
		gyroBias = new JSpinner[]{ jSpinnerGyroBiasX, jSpinnerGyroBiasY, jSpinnerGyroBiasZ };
		gyroOrthCorr = new JSpinner[]{ jSpinnerGyroOrth_Y_x, jSpinnerGyroOrth_Z_x, jSpinnerGyroOrth_Z_y };
		
		// Replaces the default editors so more decimals appear; for example, a gyro bias of
		// 0.0001234 shows as 0.000123 with the six-place pattern.
		for( int i=0; i < 3; i++ ) {
			gyroScale[ i ].setEditor( new JSpinner.NumberEditor( gyroScale[ i ], "0.#####" ) );
			gyroBias[ i ].setEditor( new JSpinner.NumberEditor( gyroBias[ i ], "0.######" ) );
			accScale[ i ].setEditor( new JSpinner.NumberEditor( accScale[ i ], "0.#####" ) );
		}
		
		// Without the feature bit, the Advanced tab is removed. readAdvancedCalib below still
		// fills its spinners.
		if ( !BoardInfo.hasBoardFeature( BOARD_FEATURE_EXT_GYRO_CALIB ) ) {
			jTabbedPane.remove( jPanelAdvanced );
		}
		
		// Sets curSensorType and the toggle before wantSensorType is assigned, so both start equal
		// to the constructor argument before polling begins.
		updateCurSensorType( sensorType );
		wantSensorType = sensorType;

		// A failed read is only logged, so the dialog still opens, with default spinner values and
		// imuCalib still null.
		try {
			readAdvancedCalib();
		} catch ( Exception e ) {
			logger.warn( e.toString() );
		}
		
        // Below this firmware version the dialog is not interactive. No polling thread starts, the
        // tips show an error, the reset buttons and IMU toggles are disabled, and sendCmdCalibrate
        // can only send plain calibration commands.
        if ( BoardInfo.checkMinFirmwareVer( 2438 )) {
			interactiveMode = true;
			infoThread = new Thread( this );
			infoThread.start();
			
			// Gyro temperature calibration additionally needs firmware version 2440 or later.
			jButtonGyroTempCalib.setEnabled( BoardInfo.checkMinFirmwareVer( 2440 ));
        } else {
            jLabelTips.setText(resourceMap.getString("error.firmware_ver"));
            jButtonAccReset.setEnabled( false );
            jButtonGyroReset.setEnabled( false );
            jToggleButtonCameraIMU.setEnabled( false );
            jToggleButtonFrameIMU.setEnabled( false );
        }
		
		// Created here but only added to the dispatcher by sendCmdCalibrateThread.
		calibAccErrorListener = CommandResponseListener.getErrorResponseListener( CMD_CALIB_ACC );
		
		// Reads the calibration flags on a separate thread, so the constructor returns without
		// waiting for the board.
		refreshFactoryCalibInfoNewThread();
	}
	
    
	/**
	 * Starts a short-lived thread that asks the board for the IMU calibration flag block; only
	 * when readBoardInfo returns true are the factory labels redrawn, otherwise they keep their
	 * text.
	 */
	void refreshFactoryCalibInfoNewThread() {
		new Thread(
			new Runnable() { public void run() {
				if ( SerialCommandProcessor.readBoardInfo( 
						BOARD_INFO_IMU_CALIB_FLAGS, null )) {
					showFactoryCalibInfo();
				}
			}}
		).start();
	}

	
    /**
     * Records the IMU being displayed and refreshes everything tied to it: the toggle selection,
     * the four factory buttons, the auto button and the factory labels. Any value other than
     * SENSOR_FRAME_IMU selects the camera toggle and tests the camera feature bit. Called from the
     * constructor, from the toggle actions and, on the Swing thread, from every poll reply with
     * the sensor type the board reports.
     */
    final void updateCurSensorType( int sensorType ) {
		curSensorType = sensorType;
		
		boolean factory_enabled;
		
		if ( curSensorType == SENSOR_FRAME_IMU ) {
			jToggleButtonFrameIMU.setSelected( true );
			factory_enabled = BoardInfo.hasBoardFeature( BOARD_FEATURE_FRAME_IMU );
        } else {
			jToggleButtonCameraIMU.setSelected( true );
			factory_enabled = BoardInfo.hasBoardFeature( BOARD_FEATURE_CAMERA_IMU );
		}
		
        jButtonACCRestoreFactory.setEnabled( factory_enabled );
        jButtonGyroRestoreFactory.setEnabled( factory_enabled );
        jButtonACCSaveFactory.setEnabled( factory_enabled );
        jButtonGyroSaveFactory.setEnabled( factory_enabled );
        // The auto calibration button is enabled only while the camera IMU is shown.
        jButtonAccAuto.setEnabled( curSensorType == SENSOR_CAMERA_IMU );
        
        showFactoryCalibInfo();
    }
    
    
    /**
     * Turns the board's flag value for the current IMU into two HTML lines. It returns without
     * changes when there is no board info, when the firmware is below version 2711, or when
     * curSensorType is outside 1 to 2; that last check keeps the index curSensorType - 1 within 0
     * to 1.
     */
    private void showFactoryCalibInfo() {
        BoardInfo boardInfo = BoardInfo.getBoardInfo();
		if ( boardInfo == null || !BoardInfo.checkMinFirmwareVer( 2711 ) 
                || curSensorType < SENSOR_CAMERA_IMU || curSensorType > SENSOR_FRAME_IMU ) {
			return;
		}
        
        // Bits for sensor i are 2i for simple, 2i+1 for advanced and 6+i for temperature. For
        // example, calibInfo 0x45 has bits 0, 2 and 6 set, so the accelerometer shows simple and
        // temperature filled and the gyroscope only simple.
        int calibInfo = boardInfo.imu_calib_info[ curSensorType - 1 ];
        
        // i = 0: accelerometer, i = 1: gyroscope
        for ( int i=0; i < 2; i++ ) {
            StringBuilder b = new StringBuilder();
            
            b.append( ((calibInfo & (1 << i*2)) != 0)? 
                    "<font color=#00ff00>■</font> <b>simple</b> " : "□ simple ");

            b.append( ((calibInfo & (1 << (1 + i*2))) != 0)? 
                    "<font color=#00ff00>■</font> <b>advanced</b> " : "□ advanced ");

            b.append( ((calibInfo & (1 << (6 + i))) != 0)? 
                    "<font color=#00ff00>■</font> <b>temperature</b>" : "□ temperature");
            
            // The html wrapper makes the JLabel render the font colour and bold tags in the text
            // built above.
            factoryCalibLabels[i].setText("<html>" + b.toString() + "</html>");
        }
	}
	
	
	@org.jdesktop.application.Action
	public void buttonCancel() {
		cancelDialog();
	}

	
	/**
	 * Bound to jButtonFinish; closes with result code 1.
	 */
	@org.jdesktop.application.Action
	public void buttonSave() {
		closeDialog( 1 );
	}
	
	
	/**
	 * Returns true at once when the advanced values are saved; otherwise it returns the user's
	 * answer to the unsaved-values prompt.
	 */
	@Override
	protected boolean onBeforeCloseDialog() {
		return checkAdvancedCalibWritten();
	}
	
	
	/**
	 * Undoes the constructor's realtime suspension and detaches the accelerometer error listener.
	 * The polling thread stops on its own, because its loop checks isClosed.
	 */
	@Override
	public void onCloseDialog() {
        RealtimeDataThread.suspend( false );
        SerialCommandDispatcher.getInstance().removeResponseListener( calibAccErrorListener );
	}

	
    /**
     * progress keeps the last progress byte from the board, so run can see it drop to 0.
     * curSensorType is the IMU being displayed, and wantSensorType is the one requested in each
     * poll and used for backup and restore. calibMode is the last mode byte received.
     */
    int progress = 0, curSensorType = -1, wantSensorType = -1, calibMode = 0;
	
	/**
	 * While the dialog is open and realtime data is not paused, each round sends
	 * CMD_GET_CALIB_INFO for wantSensorType and waits up to 100 ms for the reply through a
	 * listener registered for that id. It then decodes the reply and blocks on invokeAndWait until
	 * the Swing thread has applied it. Missing replies or replies with another id are skipped and
	 * the next request goes out. A decoding or UI failure is logged and followed by a 100 ms
	 * pause, an interruption ends the loop, and the listener is removed on every exit.
	 */
	@Override
	public void run() {
        SerialCommand cmd;
		JLabel prevLabel = null;
		// Filters gyroSum, so the meter below shows only how far each new sum strays from the
		// filtered value.
		AvgFilter gyroAvg = new AvgFilter( 5f );

		// Registered before the first request is sent and removed in the finally block.
		CommandResponseListener commandResponseListener = new CommandResponseListener( CMD_GET_CALIB_INFO );
		SerialCommandDispatcher.getInstance().addResponseListener( commandResponseListener );
		
		try {
			while ( !isClosed() ) {
				if ( !RealtimeDataThread.isPaused() ) {
					cmd = new SerialCommand( CMD_GET_CALIB_INFO );
					// The request payload is the wanted sensor type followed by writeEmptyArr(11).
					cmd.writeByte( wantSensorType );
					cmd.writeEmptyArr( 11 );
					SerialCommandProcessor.sendCommand( cmd );
					// Returns null when no reply arrives in time, which skips the rest of this
					// round.
					cmd = commandResponseListener.waitShort( 100 );
						
					if ( cmd != null && cmd.id == CMD_GET_CALIB_INFO ) {
						try {
							// The previous progress is kept, so the UI step can detect a drop from
							// a positive value to zero.
							final int progress_prev = progress;
							
							// These reads must follow the reply layout field by field in this
							// order. The byte read and discarded after tc_acc_t_max keeps the
							// later offsets aligned.
							progress = (int) cmd.readByte();
							final int sensorType = cmd.readByte();
							final int[] accData = cmd.readWordArr( 3 );
							final int gyroSum = cmd.readWordUnsigned();
							final int accAxis = cmd.readByte();
							final int accLimitsInfo = cmd.readByte();
							// Temperatures are signed bytes, so the displayed values range from
							// -128 to 127 degrees.
							temperature = (int) cmd.readByteSigned();
							final boolean tc_gyro_enabled = cmd.readByte() > 0;
							final int tc_gyro_t0 = (int) cmd.readByteSigned();
							final int tc_gyro_t_end = (int) cmd.readByteSigned();
							final boolean tc_acc_enabled = cmd.readByte() > 0;
							final int[] tc_acc_limits_info = cmd.readByteArr( 6 );
							final int tc_acc_t_min = (int) cmd.readByteSigned();
							final int tc_acc_t_max = (int) cmd.readByteSigned();
							cmd.readByte();
							final int calibModeNew = cmd.readByte();

							// Maps the board's axis (0 to 2) and the sign of that axis reading to
							// a label index: X gives 0 or 1, Y gives 2 or 3, Z gives 4 or 5. For
							// example, accAxis 1 with accData[1] = -300 gives 3, which is
							// jLabel_y. An axis of 3 or more skips the array access and yields 7
							// or higher, which the UI step ignores.
							final int accCalibAxis = (accAxis >= 3 || accData[ accAxis ] < 0)? 
									accAxis*2 + 1 : accAxis*2;
	
							gyroAvg.addData( gyroSum );
							// The meter value is the rounded distance of the new sum from the
							// filtered value; for example, gyroSum 1000 against a result of 990.4
							// gives 10.
							final int gyroNoise = Math.abs( Math.round( gyroSum - gyroAvg.res() ));
							
							// invokeAndWait keeps the loop from sending the next request before
							// this reply is on screen. Most values are captured as final locals,
							// but progress, temperature and calibMode are fields read directly.
							SwingUtilities.invokeAndWait( 
								new Runnable(){ public void run() {
									updateCurSensorType( sensorType );
									accBarPanel.drawBars( accData );
									gyroMeterPanel.addData( gyroNoise );

									// Moves the highlight only when the target label changes and
									// the index names a real label. A switch sound plays for every
									// move except the first highlight.
									if ( accCalibAxis != accCurAxis && accCalibAxis < 6 ) {
										if ( accCurAxis >= 0 ) {
											JLabel label = accAxisLabels[ accCurAxis ];
											if ( label != null ) label.setBorder( null );
										}

										JLabel label = accAxisLabels[ accCalibAxis ];
										if ( label != null ) label.setBorder( selectedBorder );
										
										if ( accCurAxis >= 0 ) FileUtil.playSound( "switch.wav", 1 );
										accCurAxis = accCalibAxis;
									}

									for ( int i=0; i < 6; i++ ) {
										final JLabel label = accAxisLabels[ i ];
                                        
										// Bit i of accLimitsInfo puts the ok mark on label i; for
										// example, 0x05 marks indices 0 and 2, which are X and Y.
										// Icons are replaced only when they differ.
										final ImageIcon icon = ((accLimitsInfo & (1 << i)) != 0) ? okMark : null;
										if ( label.getIcon() != icon ) label.setIcon( icon );
                                        
                                        final JLabel labelTemp = accTempAxisLabels[ i ];
                                        // Per-axis temperature level clamped to 3; for example, a
                                        // level of 5 shows temp-3.
                                        final ImageIcon icon2 = tempMark[ Math.min( tc_acc_limits_info[ i ], 3 )];
										if ( labelTemp.getIcon() != icon2 ) labelTemp.setIcon( icon2 );
									}
                                    
                                    // The reply's progress byte drives the bar only when no
                                    // IProgressListener operation currently owns it.
                                    if ( !progressListenerConnected ) {
										if ( progress > 0 ) {
											jProgressBar.setValue( progress );
											jProgressBar.setVisible( true );
                                        } else {
											jProgressBar.setVisible( false );

											// A drop from a positive progress to 0 is treated as
											// the end of a board-side calibration, so the advanced
											// spinners are reloaded from the board; a failed
											// reload is only logged.
											if ( progress_prev > 0 ) {
                                                try {
													logger.info( "Calibration is finished, updating values in UI.." );
													readAdvancedCalib();
                                                } catch ( Exception e ) {
                                                    logger.warn( e.getMessage() );
                                                }
                                            }
                                        }
                                    }
                                    
                                    jLabelTemperature.setText( temperature +"\u2103" );
                                    jLabelGyro_t0.setText( tc_gyro_t0 +"\u2103" );
                                    jLabelGyro_t_end.setText( tc_gyro_t_end +"\u2103" );
                                    // The accelerometer range is shown only when the minimum is
                                    // strictly below the maximum; for example, a minimum and
                                    // maximum of 20 both show "--".
                                    jLabelAcc_t_min.setText( (tc_acc_t_min < tc_acc_t_max)?
                                                tc_acc_t_min +"\u2103" : "--" );
                                    jLabelAcc_t_max.setText( (tc_acc_t_min < tc_acc_t_max)?
                                                tc_acc_t_max +"\u2103" : "--" );
                                                
									// While the counter is non-zero, the checkboxes keep the
									// user's choice and each reply decrements the counter. Only at
									// zero do they follow tc_acc_enabled and tc_gyro_enabled from
									// the board again.
									if ( waitSetTempEnabled == 0 ) {
                                        jCheckBoxTempAcc.setSelected( tc_acc_enabled );
                                        jCheckBoxTempGyro.setSelected( tc_gyro_enabled );
									} else
										waitSetTempEnabled--;
                                    
									// The button text changes only when the mode byte changes. It
									// shows the stop text in TEMP_CALIB_MODE_GYRO and the normal
									// text in any other mode.
									if ( calibModeNew != calibMode ) {
										calibMode = calibModeNew;
										
										jButtonGyroTempCalib.setText( (calibMode == TEMP_CALIB_MODE_GYRO)? 
												resourceMap.getString("button.calib.stop.text") : 
												resourceMap.getString("jButtonGyroTempCalib.text") );
									}
								}
							});
						} catch ( Exception e ) {
							// Any decoding or UI error, including a wrapped exception from
							// invokeAndWait, is logged and followed by a 100 ms pause before
							// polling resumes.
							logger.warn( e.toString() );
							Thread.sleep( 100 );
                        }
                    }
				}
            
			}
        
			logger.debug( "Calibration thread finished normally." );
        
		} catch ( InterruptedException e ) {
			// An interruption during invokeAndWait or a sleep ends the thread; the finally block
			// still runs.
			logger.warn( "Calibration thread interrupted" );
		} catch ( Exception e ) {
			logger.warn( "Exception in the calibration thread: " + e.toString() );
		} finally {
			// Removed on every exit path, so the dispatcher holds no listener for a closed dialog.
			SerialCommandDispatcher.getInstance().removeResponseListener( commandResponseListener );
		}
	}
	
	
	/**
	 * Sets the requested IMU, so the next poll asks the board for it, and updates the display at
	 * once instead of waiting for that reply.
	 */
	@org.jdesktop.application.Action
	public void toggleCameraIMU() {
		wantSensorType = SENSOR_CAMERA_IMU;
		updateCurSensorType( wantSensorType );
	}

	
	/**
	 * Frame IMU counterpart of toggleCameraIMU.
	 */
	@org.jdesktop.application.Action
	public void toggleFrameIMU() {
		wantSensorType = SENSOR_FRAME_IMU;
		updateCurSensorType( wantSensorType );
	}


	/**
	 * Shorthand that passes null parameters.
	 */
	private void sendCmdCalibrate( int cmdId, int action, boolean waitConfirm ) {
		sendCmdCalibrate( cmdId, action, null, waitConfirm );
	}


	/**
	 * Dispatches a calibration command for the current sensor. In interactive mode it runs
	 * sendCmdCalibrateThread on a new thread, so the Swing thread never waits for the board.
	 * Otherwise only action 1 is accepted, sent as a bare command id without sensor, action or
	 * parameters, and any other action shows an error.
	 */
	private void sendCmdCalibrate( final int cmdId, final int action, 
			final HashMap<String, Number> params, final boolean waitConfirm ) {
		if ( interactiveMode ) {
			final DialogSensorCalibration _this = this;
			
			new Thread(
				new Runnable() { public void run() {
					_this.sendCmdCalibrateThread( cmdId, action, params, waitConfirm );
				}}
			).start();
		} else if( action == 1 ) {
			SerialCommandProcessor.sendCommand( new SerialCommand( cmdId ));
		} else
			showErrorMessage( "Action is not supported" );
	}
	

	/**
	 * Runs off the Swing thread. It shows the progress bar through onProgressStart and sends the
	 * extended command with this dialog as progress listener. It then refreshes what the action
	 * changed: the factory flags after SAVE_FACTORY, the advanced spinners after RESET or
	 * RESTORE_FACTORY. Success messages appear only when waitConfirm is set, and any exception
	 * shows its message and hides the bar.
	 */
	private void sendCmdCalibrateThread( int cmdId, int action, 
			HashMap<String, Number> params, final boolean waitConfirm ) {
		try {
			SerialCommandDispatcher.getInstance().removeResponseListener( calibAccErrorListener );
			onProgressStart( "Sending command to the board..", false );
			// The sensor sent is curSensorType, the IMU currently shown, not wantSensorType.
			SerialCommandProcessor.sendCalibExtended( cmdId, curSensorType, action, params, waitConfirm, this );
			SerialCommandDispatcher.getInstance().addResponseListener( calibAccErrorListener );
			
			if ( action == CALIB_EXT_ACTION_SAVE_FACTORY ) {
				if ( SerialCommandProcessor.readBoardInfo(
						BOARD_INFO_IMU_CALIB_FLAGS, this )) {
					showFactoryCalibInfo();
				}
				
				if ( waitConfirm ) 
					showOkMessage( resourceMap.getString("success_message.save_factory") );
			} else if( action == CALIB_EXT_ACTION_RESET || action == CALIB_EXT_ACTION_RESTORE_FACTORY ) { 
				readAdvancedCalib();
				
				if ( action == CALIB_EXT_ACTION_RESTORE_FACTORY && waitConfirm ) 
					showOkMessage( resourceMap.getString("success_message.load_factory") );
			}
			
            // onProgressFinish only clears progressListenerConnected and hides the bar, whatever
            // flag is passed.
            onProgressFinish( waitConfirm );
        } catch ( Exception e ) {
			showErrorMessage( e.getMessage() );
			onProgressFinish( false );
		}
	}

	
	@org.jdesktop.application.Action
	public void buttonCalibAcc() {
		// Accelerometer calibration sent without waiting for confirmation; the poll loop's
		// progress handling shows its course and reloads the spinners when it ends.
		sendCmdCalibrate( CMD_CALIB_ACC, CALIB_EXT_ACTION_CALIB, false );
	}

	
	@org.jdesktop.application.Action
	public void buttonCalibrateGyro() {
		// Converts seconds to milliseconds and rounds; for example, 2.5 in the spinner sends
		// time_ms 2500.
		final int time_ms = Math.round( ((Number) jSpinnerGyroCalibTime.getValue()).floatValue() * 1000.f );
		sendCmdCalibrate( CMD_CALIB_GYRO, CALIB_EXT_ACTION_CALIB, 
				new HashMap<String, Number>() {{
					put("time_ms", time_ms); }}, false );
	}
	

	@org.jdesktop.application.Action
	public void buttonResetAcc() {
		// Asks before resetting. After the command, sendCmdCalibrateThread reloads the advanced
		// spinners, because RESET changes them.
		if ( CallaLinApp.mainView.showConfirmDialog( 
                resourceMap.getString("confirm.reset_calibration"), true ) ) {
			sendCmdCalibrate( CMD_CALIB_ACC, CALIB_EXT_ACTION_RESET, true );
		}
	}

	
	@org.jdesktop.application.Action
	public void buttonResetGyro() {
		if ( CallaLinApp.mainView.showConfirmDialog( 
                resourceMap.getString("confirm.reset_calibration"), true ) ) {
			sendCmdCalibrate( CMD_CALIB_GYRO, CALIB_EXT_ACTION_RESET, true );
		}
	}
	

	/**
	 * Stops a running gyro temperature calibration. Otherwise it shows a confirmation panel, which
	 * includes stop-temperature and stop-time inputs only on firmware version 2741 or later. Those
	 * inputs are prefilled from Settings with defaults 80 and 1800, saved back on OK and sent as
	 * stop_temp and time_ms. On older firmware the parameters stay null.
	 */
	@org.jdesktop.application.Action
	public void buttonGyroTempCalib() {
		if ( calibMode == TEMP_CALIB_MODE_GYRO ) {
			// the same action is sent again to stop the running calibration
			sendCmdCalibrate( CMD_CALIB_GYRO, CALIB_EXT_ACTION_START, false );
		} else {
			JPanel panel = new JPanel();
			panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ));
			
			panel.add( new JLabel( resourceMap.getString("confirm.gyro_temperature_calibration") ));
			panel.add( Box.createVerticalStrut( 10 ));
			
			// Both spinners are created even when the panel does not show them; their values are
			// then simply unused.
			final JSpinner spinner1 = new JSpinner( new SpinnerNumberModel( 
					Settings.getInt( "gyro_temp_calib.stop_temp", 80 ), -40, 140, 1 ));
			final JSpinner spinner2 = new JSpinner( new SpinnerNumberModel( 
					Settings.getInt( "gyro_temp_calib.stop_time", 1800 ), 0, 3600, 1 ));
			
			final int TEMP_GYRO_CALIB_PARAMS_MIN_FRW_VER = 2741;
			
			if ( BoardInfo.checkMinFirmwareVer( TEMP_GYRO_CALIB_PARAMS_MIN_FRW_VER )) {
				JPanel inputRow1 = new JPanel( new FlowLayout( FlowLayout.LEFT ));
				inputRow1.add( new JLabel( resourceMap.getString("gyro_temp_calib.stop_temp") ));
				inputRow1.add( spinner1 );
				inputRow1.setAlignmentX( Component.LEFT_ALIGNMENT );
				panel.add( inputRow1 );
				
				JPanel inputRow2 = new JPanel( new FlowLayout( FlowLayout.LEFT ));
				inputRow2.add( new JLabel( resourceMap.getString("gyro_temp_calib.stop_time") ));
				inputRow2.add( spinner2 );
				inputRow2.setAlignmentX( Component.LEFT_ALIGNMENT );
				panel.add( inputRow2 ); 
			}
			
			// Only OK starts the calibration; Cancel or closing the prompt sends nothing.
			if ( JOptionPane.showConfirmDialog( this, panel, 
					resourceMap.getString("messageDialog.confirm.title"), 
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE ) == JOptionPane.OK_OPTION ) {
				
				HashMap<String, Number> params = null;
				
				if ( BoardInfo.checkMinFirmwareVer( TEMP_GYRO_CALIB_PARAMS_MIN_FRW_VER )) {
					final int stop_temp = ((Number) spinner1.getValue()).intValue();
					final int stop_time = ((Number) spinner2.getValue()).intValue();
					Settings.set( "gyro_temp_calib.stop_temp", stop_temp );
					Settings.set( "gyro_temp_calib.stop_time", stop_time );
					
					// The stop-time spinner value is stored under the key time_ms exactly as
					// entered.
					params = new HashMap<String, Number>() {{
						put("time_ms", stop_time); 
						put("stop_temp", stop_temp);
					}};	
				}
				
				sendCmdCalibrate( CMD_CALIB_GYRO, CALIB_EXT_ACTION_START, params, false );
			}
        }
    }
    

	@org.jdesktop.application.Action
	public void buttonTempCalibAcc() {
		// Starts accelerometer temperature calibration without waiting for confirmation.
		sendCmdCalibrate( CMD_CALIB_ACC, CALIB_EXT_ACTION_START, false );
	}
	

	/**
	 * Number of poll replies during which the temperature checkboxes ignore the board's state. The
	 * checkbox actions set it to 300, and run decrements it on each applied reply.
	 */
	int waitSetTempEnabled = 0;
    
	/**
	 * Sends ENABLE or DISABLE for accelerometer temperature compensation to match the new checkbox
	 * state, then holds the boxes for 300 replies.
	 */
	@org.jdesktop.application.Action
	public void checkBoxAccTempEnable() {
		if ( jCheckBoxTempAcc.isSelected() )
			sendCmdCalibrate( CMD_CALIB_ACC, CALIB_EXT_ACTION_ENABLE, true );
		else
			sendCmdCalibrate( CMD_CALIB_ACC, CALIB_EXT_ACTION_DISABLE, true );
			
		waitSetTempEnabled = 300;
    }
	
    
	/**
	 * Gyroscope counterpart of checkBoxAccTempEnable; it resets the same shared counter.
	 */
	@org.jdesktop.application.Action
	public void checkBoxGyroTempEnable() {
		if ( jCheckBoxTempGyro.isSelected() )
			sendCmdCalibrate( CMD_CALIB_GYRO, CALIB_EXT_ACTION_ENABLE, true );
		else
			sendCmdCalibrate( CMD_CALIB_GYRO, CALIB_EXT_ACTION_DISABLE, true );

		waitSetTempEnabled = 300;
    }


	/**
	 * Public wrapper that sends any command id and action with confirmation waiting.
	 */
	public void sendCmdCalibrateWithConfirmation( int cmd_id, int action ) {
		sendCmdCalibrate( cmd_id, action, true );
	}
	
	
	/**
	 * After confirmation, restores the stored factory calibration of the shown IMU's
	 * accelerometer. sendCmdCalibrateThread then reloads the spinners and reports success.
	 */
	@org.jdesktop.application.Action
	public void buttonACCRestoreFactory() {
		if ( confirmRestoreFactory() ) sendCmdCalibrate( CMD_CALIB_ACC, CALIB_EXT_ACTION_RESTORE_FACTORY, true );
	}

	
	/**
	 * Gyroscope counterpart of buttonACCRestoreFactory.
	 */
	@org.jdesktop.application.Action
	public void buttonGyroRestoreFactory() {
		if ( confirmRestoreFactory() ) sendCmdCalibrate( CMD_CALIB_GYRO, CALIB_EXT_ACTION_RESTORE_FACTORY, true );
	}

	
	/**
	 * After confirmation, saves the accelerometer calibration as factory data.
	 * sendCmdCalibrateThread then re-reads the flag block to update the factory labels.
	 */
	@org.jdesktop.application.Action
	public void buttonACCSaveFactory() {
		if ( confirmSaveFactory() ) 
			sendCmdCalibrate( CMD_CALIB_ACC, CALIB_EXT_ACTION_SAVE_FACTORY, true );
	}

	
	@org.jdesktop.application.Action
	public void buttonGyroSaveFactory() {
		if ( confirmSaveFactory() ) 
			sendCmdCalibrate( CMD_CALIB_GYRO, CALIB_EXT_ACTION_SAVE_FACTORY, true );
	}
    
    
	/**
	 * True only when the user picks OK; closing the prompt counts as cancel.
	 */
	private boolean confirmSaveFactory() {
        return JOptionPane.showConfirmDialog( this, 
                resourceMap.getString("confirm.save_factory_calibration"), 
                resourceMap.getString("messageDialog.confirm.title"), 
                JOptionPane.OK_CANCEL_OPTION ) == JOptionPane.OK_OPTION;
	}

    
	private boolean confirmRestoreFactory() {
        return JOptionPane.showConfirmDialog( this, 
                resourceMap.getString("confirm.restore_factory_calibration"), 
                resourceMap.getString("messageDialog.confirm.title"), 
                JOptionPane.OK_CANCEL_OPTION ) == JOptionPane.OK_OPTION;
	}
    
    
	/**
	 * The boolean selects the frame IMU when that is the requested sensor and the camera IMU
	 * otherwise; this dialog is passed to the backup helper as well.
	 */
	@org.jdesktop.application.Action
	public void buttonBackupToFile() {
		BackupIMUCalibThread.backupIMUCalib( wantSensorType == SENSOR_FRAME_IMU, this );
    }

	
	/**
	 * Mirror of buttonBackupToFile for restoring from a file.
	 */
	@org.jdesktop.application.Action
	public void buttonRestoreFromFile() {
		RestoreIMUCalibThread.restoreIMUCalib( wantSensorType == SENSOR_FRAME_IMU, this );
    }
    

	/**
	 * Marks the bar as owned by a listener operation, so run stops driving it, then shows it at 0
	 * on the Swing thread. The action text and the modal flag are not used.
	 */
	@Override
	public void onProgressStart( String action, boolean modal ) {
		progressListenerConnected = true;

		SwingUtilities.invokeLater( 
			new Runnable(){ public void run() {
				jProgressBar.setVisible( true );
				jProgressBar.setValue( 0 );
			}}
		);
    }

    
	/**
	 * Queues the bar update to the Swing thread and always returns true.
	 */
	@Override
	public boolean onProgressChange( final int val ) {
		SwingUtilities.invokeLater( 
			new Runnable(){ public void run() {
				jProgressBar.setVisible( true );
				jProgressBar.setValue( val );
			}}
		);

		return true;
	}

	
	/**
	 * Hands the bar back to the poll loop and hides it; isSuccess is not used.
	 */
	@Override
	public void onProgressFinish( boolean isSuccess ) {
		progressListenerConnected = false;
		
		SwingUtilities.invokeLater( 
			new Runnable(){ public void run() {
				jProgressBar.setVisible( false );
			}}
		);
	}

	
    /**
     * advancedCalibWritten starts true and becomes false only when an external-reference
     * calibration changes imuCalib; a read or a successful write sets it true again. imuCalib
     * stays null until the first successful read.
     */
    boolean progressListenerConnected = false, advancedCalibWritten = true;
    IMUCalib imuCalib = null;
	JSpinner[] accScale, accBias, accOrthCorr, accGyroAlignCorr, gyroScale, gyroBias, gyroOrthCorr;
	
	
	/**
	 * Loads IMUCalib from the board with this dialog as argument, fills the spinners, enables
	 * Write and both external calibration buttons, and marks the values as saved. Called from the
	 * constructor, after a reset or restore, at the end of a board calibration in run, and by the
	 * Read button. Exceptions propagate to each caller.
	 */
	private void readAdvancedCalib() throws Exception {
		logger.info( "Reading advanced IMU calibrations from the board.." );
		imuCalib = IMUCalib.read( this );
		
		updateIMUCalib();
		jButtonAdvancedWrite.setEnabled( true );
		jButtonCalibExtGyro.setEnabled( true );
		jButtonCalibAccGyroMultipoint.setEnabled( true );
		
		advancedCalibWritten = true;
	}

	
	/**
	 * Returns true at once when nothing is unsaved, so the prompt appears only after an external
	 * calibration has changed the values.
	 */
	private boolean checkAdvancedCalibWritten() {
        return advancedCalibWritten 
                || CallaLinApp.mainView.showConfirmDialog( 
                "Calibration is not saved. Do you want to continue and loose current values?", true );
	}
	
	
	@org.jdesktop.application.Action
	public void buttonAdvancedRead() {
		try {
			// Declining the prompt keeps the unsaved values and skips the read.
			if ( !checkAdvancedCalibWritten() ) return;
			
			readAdvancedCalib();
			CallaLinApp.mainView.updateStatus( "IMU calibrations were read successfully" );
        } catch ( Exception e ) {
            showErrorMessage( e.getMessage() );
        }
    }
    

	@org.jdesktop.application.Action
	public void buttonAdvancedWrite() {
		// Does nothing before a successful read has set imuCalib.
		if ( imuCalib != null ) {
			try {
				// Spinner values are copied into imuCalib first, so the write sends what the user
				// sees.
				applyIMUCalib();
				logger.info( "Writing advanced calibration to the board.." );
				imuCalib.write( this );
				// Set only after write returned without an exception.
				advancedCalibWritten = true;
				CallaLinApp.mainView.updateStatus( "IMU calibrations were written successfully" );
			} catch ( Exception e ) {
				showErrorMessage( e.getMessage() );
            }
        }
    }
    
    
    /**
     * Copies imuCalib into the spinners while holding its lock, so it cannot interleave with
     * applyIMUCalib; does nothing while imuCalib is null.
     */
    public void updateIMUCalib() {
		if ( imuCalib != null ) {
			synchronized( imuCalib ) {
				logger.info( "Updating UI calibration fields by new values.." );
				
				for ( int i=0; i < 3; i++ ) {
					accScale[i].setValue( imuCalib.getAccScale(i) );
					accBias[i].setValue( imuCalib.getAccBias(i) );
					accOrthCorr[i].setValue( imuCalib.getAccOrthCorrDeg(i) );
					accGyroAlignCorr[i].setValue( imuCalib.getAccGyroAlignCorrDeg(i) );
					
					gyroScale[i].setValue( imuCalib.getGyroScale(i) );
					gyroBias[i].setValue( imuCalib.getGyroBias(i) );
					gyroOrthCorr[i].setValue( imuCalib.getGyroOrthCorrDeg(i) );
				}
			}
        }
    }
    

    /**
     * Reverse of updateIMUCalib under the same lock. Each spinner value is read as a Number and
     * stored as a float; for example, an integer accelerometer bias of 12 becomes 12.0f.
     */
    public void applyIMUCalib() { 
		if ( imuCalib != null ) {
			synchronized( imuCalib ) {
				logger.debug( "Appliyng UI calibration fields.." );
				
				for ( int i=0; i < 3; i++ ) {
					imuCalib.setAccScale( i, ((Number) accScale[i].getValue()).floatValue() );
					imuCalib.setAccBias( i, ((Number) accBias[i].getValue()).floatValue() );
					imuCalib.setAccOrthCorrDeg( i, ((Number) accOrthCorr[i].getValue()).floatValue() );
					imuCalib.setAccGyroAlignCorrDeg( i, ((Number) accGyroAlignCorr[i].getValue()).floatValue() );
					
					imuCalib.setGyroScale( i, ((Number) gyroScale[i].getValue()).floatValue() );
					imuCalib.setGyroBias( i, ((Number) gyroBias[i].getValue()).floatValue() );
					imuCalib.setGyroOrthCorrDeg( i, ((Number) gyroOrthCorr[i].getValue()).floatValue() );
				}
			}
        }
    }

    
	/**
	 * Shared callback for both external-reference calibrations, which receive this dialog's
	 * imuCalib. On completion it refreshes the spinners from that object and marks the result
	 * unsaved until Write.
	 */
	final IExtRefSensorCalib extRefSensorCalibListener = new IExtRefSensorCalib() {
		@Override
		public void onExtRefSensorCalibFinished( SensorCalib c ) {
            advancedCalibWritten = false;
			updateIMUCalib();
			CallaLinApp.mainView.showInfoMessage(
					resourceMap.getString("info.message.ext_imu_advanced_calib_finished") );
        }
    };

    
	@org.jdesktop.application.Action
	public void buttonCalibExtGyro() {
		// Starts with the current imuCalib and the shared listener; results arrive through
		// extRefSensorCalibListener.
		new ExtGyroCalibration( extRefSensorCalibListener, imuCalib, 27 ).start();
	}
	
	
	/**
	 * Returns the calibration object shown in the Advanced tab, or null before a successful read.
	 */
	public IMUCalib getImuCalib() {
		return imuCalib;
	}

	
	@org.jdesktop.application.Action
	public void buttonCalibAccGyroMultipoint() {
		// Multipoint counterpart of buttonCalibExtGyro, using the same listener and imuCalib.
		new AccGyroAdvancedCalib( extRefSensorCalibListener, imuCalib, 34 ).start();
	}
	

	/**
	 * Auto calibration waits for confirmation; updateCurSensorType enables its button only for the
	 * camera IMU.
	 */
	@org.jdesktop.application.Action
	public void buttonAccAutoCalib() {
		sendCmdCalibrate( CMD_CALIB_ACC, CALIB_EXT_ACTION_AUTO_CALIB, true );
	}
	
}
