/*
 * Runs one background worker that polls the board at a configurable rate for realtime data and for
 * extra state needed by whichever panels are visible. Static fields hold the live thread plus the
 * rate, pause and suspend state that the UI may change at any time; start() replaces any running
 * worker and stop() interrupts it. Each cycle splits its period into two halves around the request
 * bursts and advances a four-slot counter, so some panel requests go out only every fourth cycle.
 * While paused, the worker blocks on the thread's monitor until pause(false) notifies it.
 */
package sbgc.service;

import java.io.IOException;

import org.apache.log4j.Logger;

import sbgc.object.BoardInfo;
import sbgc.object.DebugVars;
import sbgc.object.RealtimeData;
import sbgc.ui.TabbedPanelMonitoring;
import sbgc.utils.Settings;

import callalin.CallaLinApp;
import callalin.CallaLinView;

public class RealtimeDataThread {
	static final Logger		logger = Logger.getLogger( RealtimeDataThread.class.getName() );
	
	public static final int SUSPENDED_FRAME_RATE = 5;
	/**
	 * Requests per second while not suspended; it must be positive, as the loop divides 1000 by
	 * it.
	 */
	private static int frameRate = 1;
	private static Thread thread = null;
	/**
	 * Volatile so the worker's wait loop sees changes made from the UI thread.
	 */
	private static volatile boolean paused = false;
	private static boolean suspended = false;
	/** Flag sets of the CMD_REALTIME_DATA_CUSTOM replies: slow and fast data */
	public static final long RTDC_flags_slow = RealtimeData.RTDC_FLAGS_SLOW, RTDC_flags_fast = RealtimeData.RTDC_FLAGS_FAST,
			RTDC2_flags_fast = RealtimeData.RTDC2_FLAGS_FAST;
	
	public static void start() {
		// The old worker is interrupted but not awaited here; the new worker joins it itself, so
		// start() returns at once.
		final Thread prevThread = thread;
		if ( thread != null ) 
			thread.interrupt();

		logger.info( "Starting realtime data thread.." );
		final TabbedPanelMonitoring panelMonitoring = CallaLinApp.mainView.panelMonitoring;
		
		thread = new Thread() {
			public void run() {
				Thread.currentThread().setName( "RTData" );
				// Joining first means the old worker's stopLogging call has run before
				// startLogging below.
				if ( prevThread != null ) {
					try {
						prevThread.join(); // let the previous worker finish its logging first
					}
					catch ( InterruptedException e ) {
						// Restores the interrupt flag so the main loop below is skipped and the
						// worker ends right away.
						interrupt();
					}
				}

				if ( Settings.is( "realtime.debug_vars" ) ) {
					DebugVars.requestDebugVarsInfo( 0 ); // ensure that debug vars info is requested
				}
				
				if ( Settings.is( "realtime.log_to_file" ) ) {
					// Any value other than the exact string true keeps the previous begin time.
					boolean resetBeginTime = Settings.get( "realtime.log_rewrite", "true" ).equals( "true" );
					panelMonitoring.startLogging( resetBeginTime );
				}
				
				// prepare commands, will be reused
				SerialCommand cmd_realtime_data_4 = new SerialCommand( BoardInfo.checkMinPartnerFirmwareVer( 2410 )?
						25 : 23 );
				SerialCommand cmd_debug_vars_3 = new SerialCommand( 254 );
			
				int slot_cnt = 0;
				while ( !isInterrupted() ) {
					// Recomputed every cycle so setFrameRate and suspend take effect on the next
					// pass; e.g. rate 3 gives 333 ms, split into two sleeps of 166 ms.
					final int delay = (int) (1000 / (suspended? SUSPENDED_FRAME_RATE : frameRate));
					try {
						// Waits on the worker's own monitor, the same object that pause(false)
						// notifies; the loop re-checks paused after each wake-up.
						synchronized ( thread ) {
							while( paused ) {
								wait();
							}
						}
						
						if ( CallaLinApp.mainView.panelMonitoring.isRequestBasicDataEnabled() ) {
							SerialCommandProcessor.sendCommand( cmd_realtime_data_4 );
						}

						// The first half-period separates the basic data request from the extra
						// requests sent below.
						Thread.sleep( delay / 2 );
						
						if ( !suspended ) {
							// send request to get realtime measures
							if ( CallaLinApp.mainView.isPanelVisible( panelMonitoring ) || panelMonitoring.isDataLogEnabled() ) {
								if ( DebugVars.hasInfo() && DebugVars.fillRequestCommand( cmd_debug_vars_3 ) ) {
									SerialCommandProcessor.sendCommand( cmd_debug_vars_3 );
								}

								// request data of the selected CAN driver, if any
								int canDrvIdx = CallaLinApp.mainView.panelMonitoring.getCurCanDrvIdx();
								// Each driver index selects one bit, e.g. index 2 sends mask 4; a
								// negative index means no driver is selected.
								if ( canDrvIdx >= 0 ) {
									SerialCommand cmd = new SerialCommand( 101 );
									cmd.writeByte( 1 << canDrvIdx );
									SerialCommandProcessor.sendCommand( cmd );
								}
							}
							// send request to get Adj Vars variable values (slot 0)
							if ( CallaLinApp.mainView.isPanelVisible( CallaLinApp.mainView.panelAdjVars ) && slot_cnt == 0 ) {
								// Sent only in slot 0, so once every four cycles.
								SerialCommand cmd = new SerialCommand( 46 );
								cmd.writeByte( CallaLinApp.mainView.panelAdjVars.trigger_cur_slot );
								if ( CallaLinApp.mainView.panelAdjVars.selectedVar != null ) {
									cmd.writeWord( CallaLinApp.mainView.panelAdjVars.selectedVar.src_ch );
									cmd.writeByte( CallaLinApp.mainView.panelAdjVars.selectedVar.var_id );
								}
								else {
									// Three filler bytes take the place of the word plus byte,
									// keeping the later fields at the same offsets.
									cmd.writeEmptyArr( 3 );
								}
								cmd.writeWord( CallaLinApp.mainView.panelAdjVars.showLUTSignalId );
								cmd.writeByte( CallaLinApp.mainView.panelAdjVars.showLUTVarId );
								cmd.writeEmptyArr( 10 ); // reserved
								SerialCommandProcessor.sendCommand( cmd );
							}
							// request additional state data for the visible panel
							if ( CallaLinApp.mainView.isPanelVisible( CallaLinApp.mainView.panelMavlink ) ) {
								// Slots 1 and 2 spread the two extra requests over different
								// cycles, each still sent once per four cycles.
								if ( slot_cnt == 1 ) {
									SerialCommand cmd = new SerialCommand( 250 );
									SerialCommandProcessor.sendCommand( cmd );
								}
								else if ( slot_cnt == 2 && BoardInfo.hasBoardFeature( 65536L ) ) {
									SerialCommandProcessor.sendCommand( new SerialCommand( 106 ) );
								}
							}
							else if ( CallaLinApp.mainView.isPanelVisible( CallaLinApp.mainView.panelHardwareSettings ) ) {
								SerialCommandProcessor.sendCommand( new SerialCommand( 106 ) );
							}
						}
						
						// wait to process data

						Thread.sleep( delay / 2 );
					} 
					catch ( InterruptedException ignore ) {
						// An interrupt during wait or sleep ends the loop, so logging is stopped
						// below.
						break;
					}
					catch ( IOException e ) {
						// Send errors are only logged, and the loop goes on with the next cycle.
						logger.error( e.toString() );
					}
					slot_cnt = (slot_cnt + 1) % 4; // 4 slots
					// The chart is refreshed after every cycle, including ones that hit an I/O
					// error.
					CallaLinApp.mainView.panelMonitoring.chart.update();
				}
				// Reached on interrupt, whether from stop() or from a later start().
				panelMonitoring.stopLogging();
				logger.info( "RealtimeDataThread is finished." );
			}
		};
		thread.start();
	}

	public static void stop() {
		logger.info( "Finishing realtime data thread.." );
		if ( thread != null ) {
			thread.interrupt();
		}
	}

	/** Period between two realtime data requests, s */
	public static float getSamplingTimeS() {
		// Same period the loop uses, in seconds; e.g. while suspended it is 1/5 = 0.2 s.
		return 1f / (suspended ? SUSPENDED_FRAME_RATE : frameRate);
	}

	public static Logger getLogger() {
		return logger;
	}

	public static void setFrameRate( int rate ) {
		frameRate = rate;
	}

	/**
	 * Returns the previous state so a caller can restore it; if the state is unchanged, nothing
	 * happens beyond storing it.
	 */
	public static boolean pause( final boolean state ) {
		boolean old_state = paused;
		paused = state;
		if( old_state != state ) {
			if( thread != null && !paused ) {
				logger.debug( "Resuming realtime data thread.." );
				synchronized( thread ) {
					// Wakes the worker blocked in its paused wait loop.
					thread.notify();
				}
			}
			
			if( CallaLinApp.mainView != null ) {	// when app is initializing
				// Blocks the caller until the UI has refreshed; resuming also restarts the chart.
				CallaLinView.invokeAndWait( new Runnable() {
					public void run() {
						if( !state ) {	// resuming
							CallaLinApp.mainView.panelMonitoring.chart.start();
						}
						
						CallaLinApp.mainView.updateRealtimeData();
					}
				} );
			}
		}
		return old_state;
	}
	
	public static boolean isPaused() {
		return paused;
	}
	
	public static void suspend( boolean state ) {
		// Suspended cycles drop to SUSPENDED_FRAME_RATE and send only the basic data request.
		suspended = state;
	}
	
	public static boolean isSuspended() {
		return suspended;
	}
}
