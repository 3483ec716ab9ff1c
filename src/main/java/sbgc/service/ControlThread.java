/*
 * Drives the gimbal from a stream of three input values on its own thread. Callers choose a
 * control mode, active axes and flags, which applyControlModeChanges folds into the per-axis mode
 * bytes of a shared CmdControlHelper, and then push values through update. The run loop sends one
 * config command, then either sends at a fixed interval or only when fresh values arrive and the
 * minimum interval has passed, converting the values for the current mode. Stopping the thread or
 * switching mode sends a command that releases the previous mode.
 */
package sbgc.service;

import java.util.Arrays;

import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.serial.command.CmdControlConfigHelper;
import sbgc.serial.command.CmdControlHelper;
import sbgc.utils.Log;

import callalin.CallaLinApp;

public class ControlThread implements Runnable {

    public static final int CONTROL_MODE_API_VIRT_CH = 0;
    public static final int CONTROL_MODE_RC = 1;
    public static final int CONTROL_MODE_ANGLE = 2;
    public static final int CONTROL_MODE_ANGLE_SHORTEST = 3;
    public static final int CONTROL_MODE_SPEED = 4;
    public static final int CONTROL_MODE_QUAT = 5;

    public static final int INTERVAL_MIN_MS = 8;

    protected Log logger = null;

    boolean isActive = false;
    volatile Thread thread = null;
    int interval_ms = 20;
    boolean constant_interval = false;
    int control_mode = CONTROL_MODE_API_VIRT_CH;
    /**
     * Bit n set enables axis n (0 to 2); axes whose bit is clear are sent with MODE_DISABLED.
     */
    int axesBits;
    int[] mode_flags = new int[3];

    /**
     * Set by update and cleared once a command has gone out in event-driven mode.
     */
    boolean freshValues;
    int[] values = new int[3];
    float[] target_angles = new float[3];
    CmdControlHelper cmd_control = new CmdControlHelper();
    QuatControl quatControl = new QuatControl();

    public ControlThread() {
        logger = Log.getLogger(ControlThread.class.getName());
    }

    public void setInterval(int interval_ms, boolean constant_interval) {
        this.interval_ms = Math.max(INTERVAL_MIN_MS, interval_ms);
        this.constant_interval = constant_interval;
    }

    public void setControlMode(int mode) {
        if(mode != control_mode) {
            // The old mode is released before switching, but only while the thread runs.
            if (this.isActive) finishCurControlMode();
            quatControl.resetState();
            control_mode = mode;
            applyControlModeChanges();
        }
    }

    public int getControlMode() {
        return control_mode;
    }

    public void setModeFlags(int[] flags) {
        // Stores the caller's array itself, so later changes to it take effect at the next
        // applyControlModeChanges.
        mode_flags = flags;
        applyControlModeChanges();
    }

    public void setQuatControlMode(int quatControlMode) {
        quatControl.setMode(quatControlMode);
    }

    public void setAxesBits(int axesBits) {
        this.axesBits = axesBits;
        applyControlModeChanges();
    }

    public void applyControlModeChanges() {
        // QUAT and API_VIRT_CH both map to MODE_DISABLED, because those modes build their own
        // commands in sendControlCmd.
        int mode = control_mode == CONTROL_MODE_RC ? CmdControlHelper.MODE_RC_HIGH_RES :
            control_mode == CONTROL_MODE_ANGLE ? CmdControlHelper.MODE_ANGLE :
            control_mode == CONTROL_MODE_ANGLE_SHORTEST ? CmdControlHelper.MODE_ANGLE_SHORTEST :
            control_mode == CONTROL_MODE_SPEED ? CmdControlHelper.MODE_SPEED : CmdControlHelper.MODE_DISABLED;
        // With axesBits 5 (binary 101), CONTROL_MODE_ANGLE and no flags, axes 0 and 2 get mode 2
        // and axis 1 gets 0.
        for(int axis = 0; axis < 3; axis ++)
            cmd_control.mode_flags[axis] = (axesBits & (1 << axis)) != 0 ?
                    (mode | mode_flags[axis]) : CmdControlHelper.MODE_DISABLED;
    }

    public synchronized void update(int[] newValues) {
        // Copies at most three values; a shorter array leaves the remaining values unchanged.
        for(int i = 0; i < values.length && i < newValues.length; i++)
            values[i] = newValues[i];
        freshValues = true;
        if(!constant_interval && thread != null) {
            // notify needs the monitor of the same thread object that run waits on.
            synchronized(thread) {
                thread.notify();
            }
        }
    }

    @Override
    public void run() {
        logger.debug("Control thread is started.");
        final Thread self = Thread.currentThread();
        long lastSendTime = 0, wait_ms;

        // Sending control flags
        CmdControlConfigHelper controlHelper = new CmdControlConfigHelper();
        controlHelper.flags = CmdControlConfigHelper.FLAG_NO_CONFIRM;
        SerialCommandProcessor.sendCommand(controlHelper.getCmd());

        while(isActive && thread == self) {
            try {
                // Skip sending on pause
                if(!CallaLinApp.mainView.isSerialCommunicationActiveAndNotPaused()) {
                    // While paused or inactive, the loop polls once a second and sends nothing.
                    Thread.sleep(1000);
                    continue;
                }

                // Time left until the interval has passed since the last send; negative when
                // overdue.
                wait_ms = interval_ms - (System.currentTimeMillis() - lastSendTime);
                if(constant_interval) {
                    sendControlCmd();
                    // Lateness is carried into the next period, capped at half the interval: at 20
                    // ms and 25 ms since the last send, wait_ms is -5, so exceed is 5 and the
                    // sleep is 15 ms; 3 ms early gives exceed -3 and a 23 ms sleep.
                    long exceed = Math.min(-wait_ms, interval_ms / 2);
                    lastSendTime = System.currentTimeMillis() - exceed;
                    Thread.sleep(interval_ms - exceed);
                } else {
                    // When the interval has passed, a command goes out only if values are fresh,
                    // then the thread waits up to 1 s for update to notify; otherwise it waits
                    // just the remaining time.
                    if(wait_ms <= 0) {
                        if (freshValues) {
                            sendControlCmd();
                            freshValues = false;
                            lastSendTime = System.currentTimeMillis();
                        }
                        wait_ms = 1000;
                    }
                    synchronized (thread) {
                        // wait releases the monitor, so update can enter and notify; the interrupt
                        // from stop ends the wait and the loop rechecks isActive.
                        thread.wait(wait_ms);
                    }
                }
            } catch (InterruptedException ignore) {}
        }
        // Runs on this thread after stop, so the release command is the last one it sends,
        // unless a newer thread has already taken over.
        if (thread == self) finishCurControlMode();
        logger.debug("Control thread is finished.");
    }

    private void sendControlCmd() {
        // Convert array (reverse the channel order)
        int[] rc_euler = new int[3];
        // Values {a, b, c} become {c, b, a}; API_VIRT_CH alone sends the original order.
        rc_euler[0] = values[2];
        rc_euler[1] = values[1];
        rc_euler[2] = values[0];

        if(control_mode == CONTROL_MODE_API_VIRT_CH) {
            SerialCommandProcessor.send_CMD_API_VIRT_CH_HIGH_RES(values);
        } else
        if(control_mode == CONTROL_MODE_RC) {
            cmd_control.updateRCValues(rc_euler);
            SerialCommandProcessor.sendCommand(cmd_control.getCmd());
        } else
            if(control_mode == CONTROL_MODE_SPEED) {
                BoardProfile p = BoardParams.getCurProfile();
                for(int axis = 0; axis < 3; axis ++) {
                    int maxSpeed = p != null ? p.rcSpeed[axis] : 100;
                    // getCmd multiplies by the same scale again, so the sent word is about
                    // maxSpeed × rc × 16 / 32768; with maxSpeed 100 and rc 32767 that is 1600.
                    cmd_control.speed[axis] = maxSpeed * rc_euler[axis] * (16.f / CmdControlHelper.SPEED_DEG_S_TO_UNITS_SCALE / 32768.0f);
                }
                SerialCommandProcessor.sendCommand(cmd_control.getCmd());
            } else
            if(control_mode == CONTROL_MODE_ANGLE || control_mode == CONTROL_MODE_ANGLE_SHORTEST) {
                BoardProfile p = BoardParams.getCurProfile();
                // Without a current profile nothing is sent in angle modes.
                if(p != null) {
                    for(int axis = 0; axis < 3; axis ++) {
                        // Maps -16384..16384 linearly onto rcMinAngle..rcMaxAngle, negating the
                        // input first when rcInverse is set; with limits -90 and 90 an input of 0
                        // gives -90 + 180 × 16384 / 32768 = 0.
                        target_angles[axis] = p.rcMinAngle[axis] +
                                (p.rcMaxAngle[axis] - p.rcMinAngle[axis]) * ((p.rcInverse[axis] ? -rc_euler[axis] : rc_euler[axis])
                                        - -16384) / 32768;
                    }
                    cmd_control.setAngles(target_angles);
                    SerialCommandProcessor.sendCommand(cmd_control.getCmd());
                }
            } else
            if(control_mode == CONTROL_MODE_QUAT) {
                // The quaternion state is advanced before the new RC values are applied and the
                // command is built.
                quatControl.process(); // update quaternion
                quatControl.updateRCValues(rc_euler);
                SerialCommandProcessor.sendCommand(quatControl.getControlCmd());
            }
    }

    public synchronized void start() {
        // A repeated start only logs a warning; each real start resets the quaternion state and
        // creates a new thread.
        if(!isActive) {
            logger.debug("Starting gimbal control thread..");
            isActive = true;
            quatControl.resetState();
            thread = new Thread(this);
            thread.start();
        } else {
            logger.warn("Control thread is alive");
        }
    }

    public synchronized void stop() {
        if(thread != null) {
            logger.debug("Finishing gimbal control thread..");
            // The running thread sees isActive false after the interrupt and releases the current
            // mode itself.
            isActive = false;
            thread.interrupt();
        }
    }

    // Disable/release current control mode, if any
    public synchronized void finishCurControlMode() {
        logger.debug("Finishing current control mode..");
        // Quaternion control is released by switching its mode to 0 and sending its command once
        // more.
        if(control_mode == CONTROL_MODE_QUAT) {
            quatControl.setMode(0);
            SerialCommandProcessor.sendCommand(quatControl.getControlCmd());
        }
        else if(control_mode == CONTROL_MODE_API_VIRT_CH) {
            // Set all channels to ignore
            final int[] values_undef = new int[values.length];
            Arrays.fill(values_undef, -32768);
            SerialCommandProcessor.send_CMD_API_VIRT_CH_HIGH_RES(values_undef);
        } else {
            // A fresh CmdControlHelper has every mode byte 0, which is MODE_DISABLED, so all three
            // axes are released.
            SerialCommandProcessor.sendCommand(new CmdControlHelper().getCmd());
        }
    }

    /**
     * Returns the internal array, so callers see later updates and can change it.
     */
    public int[] getValues() { return values; }
}
