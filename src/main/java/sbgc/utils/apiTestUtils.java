/*
 * Runs motion tests on the gimbal controller from a background thread started by runTestInThread.
 * Each test reads starting angles from RealtimeData, builds CmdControlHelper and
 * CmdControlConfigHelper messages, sends them through SerialCommandProcessor at a fixed rate, and
 * usually ends with goInitialPosition to send the axes back. Every loop returns early as soon as
 * mainView reports no connection. The static flags stopRequested and isRunning are shared between
 * the worker thread and callers; of the tests, only runTest4 polls stopRequested. runTestInThread
 * dispatches only test number 4.
 */
package sbgc.utils;

import org.apache.log4j.Logger;

import sbgc.object.RealtimeData;
import sbgc.serial.command.CmdControlConfigHelper;
import sbgc.serial.command.CmdControlHelper;
import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.ui.Utils;

import callalin.CallaLinApp;
import callalin.CallaLinView;

public class apiTestUtils {

	static Log 	logger = new Log(Logger.getLogger(apiTestUtils.class.getName()));

	static CallaLinView mainView = CallaLinApp.mainView;

	/**
	 * Flipped by every runTest6 call, so successive rotations alternate between the positive and
	 * negative direction.
	 */
	static boolean direction = false;
	/**
	 * Set by stopTest and checked on every sample of runTest4; reset to false each time a new
	 * worker starts.
	 */
	static boolean stopRequested = false;
	/**
	 * Cleared in the worker's finally block, so a test that throws still lets a new test start.
	 */
	static boolean isRunning = false;

	static Thread testThread = null;

	public static synchronized void runTestInThread(final int testNum) {
		// A call made while a test is running is ignored rather than queued.
		if (!isRunning()) {
			testThread = new Thread(new Runnable() {
				public void run() {
					stopRequested = false;
					isRunning = true;
					try {
						switch (testNum) {
						case 4: runTest4(); break;
						// Unknown numbers go through InterruptedException, so they land in the
						// quiet trace log instead of the stack-trace branch.
						default: throw new InterruptedException("Unknown test: " + testNum);
						}
						logger.info("Test finished normally.");
					}
					catch (InterruptedException e) {
						logger.trace("Test interrupted");
					}
					catch (Exception e) {
						logger.stackTrace(e);
					}
					finally {
						isRunning = false;
					}
				}
			});
			isRunning = true;
			testThread.start();
		}
	}

	public static boolean isRunning() {
		return isRunning;
	}

	public static void stopTest() {
		if (testThread != null) {
			// The test first gets the chance to finish by itself: up to ten polls at 100 ms, about
			// one second, then an interrupt makes a sleep inside the test throw.
			synchronized (testThread) {
				try {
					stopRequested = true;
					for (int i = 0; i < 10 && testThread.isAlive(); i++) Thread.sleep(100);
					if (testThread.isAlive()) testThread.interrupt();
					// Cleared even if the thread is still winding down, so a second stopTest call
					// does nothing.
					testThread = null;
				} catch (InterruptedException e) {}
			}
		}
	}

	/**
	 * Sets motor to the specified position
	 */
	static void goInitialPosition(int testAxis, float initAngle) throws InterruptedException {
		float[] angles = new float[3];
		// Axes other than testAxis get angle 0 because a new float array is zero-filled.
		angles[testAxis] = initAngle;
		goInitialPosition(angles);
	}

	static void goInitialPosition(float[] angles) throws InterruptedException {
		Thread.sleep(100);
		logger.debug("Returning to initial position");
		CmdControlHelper cmd_control = new CmdControlHelper();
		for (int axis=0; axis<3; axis++) {
			cmd_control.angle[axis] = angles[axis];
			cmd_control.speed[axis] = 300;
			cmd_control.mode_flags[axis] = 66;
		}
		// Blocks for up to 3000 ms waiting for two answers; only then is the same command sent
		// again with zeroed mode flags to release all three axes.
		CommandResponseListener.sendCommandAndWaitAnswers(cmd_control.getCmd(), 3000, null, 2);
		cmd_control.mode_flags = new int[3]; // disable control
		SerialCommandProcessor.sendCommand(cmd_control.getCmd());
	}

	/**
	 * Waits for motor to achieve target rotation angle 
	 */
	static boolean waitForAngle(int axis, float targetAngle, int timeout_ms) {
		try {
			// Polls every 100 ms, so 50000 ms means up to 500 checks; an interrupt ends the wait
			// early and reports false.
			for (int time=0; time<timeout_ms; time+=100) {
				if (Math.abs(RealtimeData.getRealtimeData().target_angle[axis] - targetAngle) < 0.5f) return true; // tolerance 0.5 deg
				Thread.sleep(100);
			}
		}
		catch (InterruptedException e) {}
		return false;
	}

	/**
	 * Rotates specified axis in 5 degree steps
	 */
	public static void runTest1() throws Exception {
		int 	testAxis = 2; // YAW
		float 	startAngle = RealtimeData.getRealtimeData().target_angle[testAxis];
		CmdControlHelper cmd_control = new CmdControlHelper();
		cmd_control.mode_flags[testAxis] = 98;
		cmd_control.speed[testAxis] = 500;
		CmdControlConfigHelper cmd_cfg = new CmdControlConfigHelper();
		cmd_cfg.acc_limit[testAxis] = 1000;
		// Nine steps: i runs from 1 to 9, targeting startAngle+5 up to startAngle+45 degrees, and
		// the config is resent before each step.
		for (int i=1; i<10; i++) {
			SerialCommandProcessor.sendCommand(cmd_cfg.getCmd());
			cmd_control.angle[testAxis] = startAngle + i*5;
			SerialCommand cmd = cmd_control.getCmd();
			logger.debug("sending CMD_CONTROL..");
			SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 1000);
			if (resp != null) {
				// A one-byte reply counts as confirmation; because 98 has bit 0x40 set, the test
				// then waits up to 5000 ms for message 67 with a two-byte payload.
				if (resp.len == 1) {
					logger.debug("CMD_CONTROL confirmed.");
					if ((cmd_control.mode_flags[testAxis] & 0x40) != 0) {
						resp = CommandResponseListener.waitFor(67, 5000);
						if (resp != null && resp.len == 2) logger.debug("target reached.");
						else logger.debug("Timeout waiting target.");
					}
				}
			} else logger.debug("Timeout waiting answer.");
			Thread.sleep(50);
			// Returning here skips the final config and the move back to startAngle.
			if (!mainView.isConnected()) return;
		}
		SerialCommandProcessor.sendCommand(cmd_cfg.getCmd());
		goInitialPosition(testAxis, startAngle);
	}

	/**
	 * Send control with jerky data
	 */
	public static void runTest3() throws Exception {
		int testAxis = 2; // YAW
		int testDuration = 5;
		int frameRate = 5;
		float varyAngle = 10;
		float varyRC = 300;
		CmdControlHelper cmd_control = new CmdControlHelper();
		float initAngle = RealtimeData.getRealtimeData().target_angle[testAxis];
		// With mode 2 and flag 0x10 set, startAngle stays 0 and each frame gets a random angle
		// within ±10; mode 6 would randomize the angle within ±varyRC, and mode 1 the speed within
		// ±speed.
		int mode = 2;
		int flags = 0;
		flags |= 0x10;
		float speed = 100;
		cmd_control.speed[testAxis] = speed;
		float startAngle = 0;
		if ((flags & 0x10) == 0) startAngle = initAngle; 
		// 5 s at 5 frames/s gives 25 commands sent 200 ms apart.
		for (int i=0; i<testDuration*frameRate; i++) {
			if (mode == 6) {
				cmd_control.angle[testAxis] = ((float)Math.random()-0.5f)*2*varyRC; 
			} else if (mode == 1) {
				cmd_control.speed[testAxis] = ((float)Math.random()-0.5f)*2*speed; 
			} else {
				float incAngle = ((float)Math.random()-0.5f)*2*varyAngle;
				cmd_control.angle[testAxis] = startAngle + incAngle; 
			}
			cmd_control.mode_flags[testAxis] = mode | flags;
			SerialCommandProcessor.sendCommand(cmd_control.getCmd());
			Thread.sleep(Math.round(1000f/frameRate));
			if (!mainView.isConnected()) return;
		}
		goInitialPosition(testAxis, initAngle);
	}

	/**
	 * Send sinusoidal waves to actuators
	 */
	public static void runTest4() throws Exception {
		int testAxis = 2; // YAW
		int testDuration = 10;
		int frameRate = 62;
		float freq_Hz = 3;
		float speedAmpl = 200;
		// Integer division: 62/3 = 20.
		int lpf_Hz = frameRate/3;
		int acc_limit = 5000;
		int mode = 1;
		int flags = 0;
		// Starting angles of all three axes, used at the end to send every axis back.
		float[] initAngles = Utils.copyArray(RealtimeData.getRealtimeData().target_angle);
		CmdControlHelper cmd_control = new CmdControlHelper();
		CmdControlConfigHelper cmd_cfg = new CmdControlConfigHelper();
		cmd_cfg.flags = 17;
		// Only the two non-test axes, 0 and 1 here, are configured and driven; axis 2 keeps zero
		// mode flags.
		for (int axis = 0; axis < 3; axis++) {
			if (axis != testAxis) {
				cmd_control.mode_flags[axis] = mode | flags;
				cmd_cfg.acc_limit[axis] = acc_limit;
				cmd_cfg.speed_lpf[axis] = lpf_Hz;
			}
		}
		SerialCommandProcessor.sendCommand(cmd_cfg.getCmd());
		// 10 s × 62 gives 620 samples, each followed by a sleep of round(1000/62) = 16 ms.
		int samplesNum = testDuration*frameRate; 
		for (int i=0; i<samplesNum && !stopRequested; i++) {
			float phase = 0;
			for (int axis = 0; axis < 3; axis++) {
				if (axis != testAxis) {
					// Each driven axis gets a 3 Hz sine wave of amplitude 200, shifted by π/2 from
					// the one before; at i=31 the angle is 2π·3·31/62 = 3π, so axis 0 gets 0 and
					// axis 1 gets sin(3.5π)·200 = -200.
					cmd_control.speed[axis] = speedAmpl*(float)Math.sin(2*Math.PI*freq_Hz*i/frameRate+phase);
					phase += Math.PI/2;
				}
			}
			SerialCommandProcessor.sendCommand(cmd_control.getCmd());
			Thread.sleep(Math.round(1000f/frameRate));
			if (!mainView.isConnected()) return;			
		}
		goInitialPosition(initAngles);
	}

	/**
	  * Moves an axis back and forth with increasing jerk slope
	  */
	public static void runTest5() throws Exception {
		int testAxis = 0;
		float incAngle = 90;
		int repeat_cnt = 7;
		int mode = 2;
		int flags = 0;
		flags |= 0x20;
		float speed = 60;
		int lpf = 0;
		int acc_limit = 0;
		int jerk_slope_ms = 500;
		float initAngle = RealtimeData.getRealtimeData().target_angle[testAxis];
		float startAngle = initAngle;
		if (mode == 5) startAngle = 0;
		CmdControlHelper cmd_control = new CmdControlHelper();
		cmd_control.speed[testAxis] = speed;
		cmd_control.mode_flags[testAxis] = mode | flags;
		CmdControlConfigHelper cmd_cfg = new CmdControlConfigHelper();
		cmd_cfg.acc_limit[testAxis] = acc_limit;
		cmd_cfg.angle_lpf[testAxis] = lpf;
		cmd_cfg.speed_lpf[testAxis] = lpf;
		SerialCommandProcessor.sendCommand(cmd_cfg.getCmd());
		for (int i=1; i<=repeat_cnt; i++) {
			// The jerk slope ramps up linearly: with 500 ms and 7 repeats, i=1 gives 1, i=4 gives
			// 1+500·3/6 = 251 and i=7 gives 501; values of 1 or less are sent unchanged.
			cmd_cfg.jerk_slope_ms[testAxis] = jerk_slope_ms > 1 ? 1 + jerk_slope_ms*(i-1)/(repeat_cnt-1) : jerk_slope_ms;
			SerialCommandProcessor.sendCommand(cmd_cfg.getCmd());
			cmd_control.angle[testAxis] = startAngle + incAngle*(i%2); // alternates between startAngle and startAngle + incAngle
			SerialCommandProcessor.sendCommand(cmd_control.getCmd());
			// Each move gets up to 50 s; on a timeout the loop stops, but the axis is still sent
			// back to initAngle.
			if (!waitForAngle(testAxis, cmd_control.angle[testAxis], 50000)) {
				logger.warn("Failed to reach target angle " + cmd_control.angle[testAxis] + ". Interrupting test..");
				break;
			}
			logger.info("Target angle " + cmd_control.angle[testAxis] + " reached.");
			Thread.sleep(500);
			if (!mainView.isConnected()) return;
		}
		goInitialPosition(testAxis, initAngle);
	}
	
	/**
	  * Rotates motor
	  */
	public static void runTest6() throws Exception {
		int testAxis = 0;
		float rotateAngle = 1440;
		int mode = 2;
		int flags = 0;
		float speed = 60;
		int lpf = 4;
		int acc_limit = 300;
		int jerk_slope_ms = 20;
		int cmdRate = 50;
		float initAngle = RealtimeData.getRealtimeData().target_angle[testAxis];
		float startAngle = initAngle;
		CmdControlHelper cmd_control = new CmdControlHelper();
		cmd_control.speed[testAxis] = speed;
		cmd_control.mode_flags[testAxis] = mode | flags;
		CmdControlConfigHelper cmd_cfg = new CmdControlConfigHelper();
		cmd_cfg.acc_limit[testAxis] = acc_limit;
		cmd_cfg.angle_lpf[testAxis] = lpf;
		cmd_cfg.speed_lpf[testAxis] = lpf;
		cmd_cfg.jerk_slope_ms[testAxis] = jerk_slope_ms;
		SerialCommandProcessor.sendCommand(cmd_cfg.getCmd());
		direction = !direction;
		// 60/50 = 1.2 degrees per command every 20 ms, i.e. 60 deg/s, so 1440 degrees takes about
		// 1200 commands, roughly 24 s; no return move follows the loop.
		float angleInc = ((float)speed)/cmdRate;
		for (float angle = 0; angle < rotateAngle; angle += angleInc) {
			cmd_control.angle[testAxis] = startAngle + (direction ? angle : -angle);
			SerialCommandProcessor.sendCommand(cmd_control.getCmd());
			if (!mainView.isConnected()) return;
			Thread.sleep(1000/cmdRate);
		}
	}
}
