/*
 * Polls a gamepad through JInput on a background thread and republishes its state in the public
 * analogValues and buttons arrays. The constructor picks the first GAMEPAD controller, optionally
 * by exact name, and throws if none is found. start() launches run(), which every
 * update_interval_ms reads the seven known axes, queues press and release events for the ten known
 * buttons, applies at most one queued event per button and then calls the listener. stop() clears
 * isActive and interrupts the sleep so the loop ends. The listener runs on the polling thread, so
 * it sees the arrays just after they are updated.
 */
package sbgc.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import net.java.games.input.Component;
import net.java.games.input.Component.Identifier;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.EventQueue;

import sbgc.object.Sprav;
import sbgc.utils.Log;

public class Joystick implements Runnable {

	// logging
	protected Log	 					logger 				= null;
	
	// joystick
	private final Controller 			controller;
	/**
	 * Volatile so that a stop() called on another thread is seen by the run loop.
	 */
	private volatile boolean			isActive			= false;
	private volatile Thread				thread				= null;

	// joystick update listener
	private final IJoystickUpdateEventListener listener;
	/**
	 * Read before every sleep, so a change takes effect from the next cycle.
	 */
	public int 							update_interval_ms;
	
	// known analog axes
	public static final Identifier[] 	ANALOG_AXES_IDENTIFIERS		= 
		new Identifier[] {
			Component.Identifier.Axis.X,
			Component.Identifier.Axis.Y,
			Component.Identifier.Axis.Z,
			Component.Identifier.Axis.RX,
			Component.Identifier.Axis.RY,
			Component.Identifier.Axis.RZ,
			Component.Identifier.Axis.POV
		};

	// known buttons
	public static final Identifier[] 	BUTTON_IDENTIFIERS 		= 
		new Identifier[] {
			Component.Identifier.Button._0,
			Component.Identifier.Button._1,
			Component.Identifier.Button._2,
			Component.Identifier.Button._3,
			Component.Identifier.Button._4,
			Component.Identifier.Button._5,
			Component.Identifier.Button._6,
			Component.Identifier.Button._7,
			Component.Identifier.Button._8,
			Component.Identifier.Button._9,
	};
	/**
	 * Maps a button identifier to its index in buttons and buttonEvents; events from buttons not
	 * listed here are ignored.
	 */
	private static final HashMap<Identifier,Integer>	buttonIndex	= new HashMap<Identifier,Integer>();

	// joystick data containers
	public float[]							analogValues		= new float[ANALOG_AXES_IDENTIFIERS.length];
	public boolean[]						buttons;

	// per-button queues of pressed/released events, consumed one per update cycle
	private Object[]						buttonEvents;

	static {
		for(int i=0; i<BUTTON_IDENTIFIERS.length; i++) {
			buttonIndex.put(BUTTON_IDENTIFIERS[i], i);
		}
	};

	public Joystick(String controllerName, int update_interval_ms, IJoystickUpdateEventListener listener) throws Exception {
		this.update_interval_ms		= update_interval_ms;
		this.listener						= listener;
		
		logger							= Log.getLogger(Joystick.class.getName());

		buttons 						= new boolean[BUTTON_IDENTIFIERS.length];
		// Each slot holds a LinkedList of Boolean and is cast back at use.
		buttonEvents					= new Object[buttons.length];

		for(int i=0; i<buttonEvents.length; i++) {
			buttonEvents[i] = new LinkedList<Object>();
		}

		Controller		c				= null;
		Controller[] 	ca 				= ControllerEnvironment.getDefaultEnvironment().getControllers();
		
		for(int i = 0; i < ca.length; i++) {
			logger.trace("Controller: " + ca[i].getName() + " type: " + ca[i].getType().toString());

			// With a null name the first gamepad found is taken.
			if(ca[i].getType() == Controller.Type.GAMEPAD && (controllerName == null || ca[i].getName().equals(controllerName))) {
				c			= ca[i];
				break;
			}
		}
		
		controller						= c;
		
		if(controller == null) {
			if(controllerName != null) {
				throw(new Exception("Controller '" + controllerName + "' is not found in the system"));
			} else {
				throw(new Exception("No suitable controllers found"));
			}
		}
		
	}

//---- public methods ----
	
	public static ArrayList<Sprav> getControllerList() {
		ArrayList<Sprav>	controllerList = new ArrayList<Sprav>();
		Controller[] 		ca = ControllerEnvironment.getDefaultEnvironment().getControllers();
		for(int i = 0; i < ca.length; i++) {
			if(ca[i].getType() == Controller.Type.GAMEPAD) {
				controllerList.add(new Sprav(Integer.valueOf(ca[i].getPortNumber()), ca[i].getName()));
			}
		}
		return(controllerList);
	}
	
	public synchronized void start() throws Exception {
		logger.debug("Starting joystick thread..");
		
		if(!isActive) {
			// Waits for the previous polling thread to leave its loop before a new one is created.
			if(thread != null) {
				thread.join();
			}

			// A failed poll means the controller is gone, and the thread is not started.
			if(!controller.poll()) {
				throw new Exception("Controller is not connected");
			}

			isActive					= true;
			thread						= new Thread(this);
			thread.start();
		} else {
			logger.warn("Joystick thread is alive");
		}
	}
	
	public synchronized void stop() {
		if(thread !=  null) {
			logger.debug("Finishing joystick thread..");

			isActive = false;
			// Interrupting cuts the current sleep short; run() swallows the interruption and then
			// sees isActive false.
			thread.interrupt();
		}
	}
	
	public void debugInfo() {
		logger.debug("Component: " + controller.getName() + " type: " + controller.getType().toString());
		Component[] components = controller.getComponents();
		logger.debug("Component Count: " + components.length);
		for(int j = 0; j < components.length; j++) {
			logger.debug("Component " + j + ": " + components[j].getName());

			System.out.print("    ComponentType: ");
			if(components[j].isRelative()) {
				System.out.print("Relative");
			} else {
				System.out.print("Absolute");
			}

			if(components[j].isAnalog()) {
				System.out.print(" Analog");
			} else {
				System.out.print(" Digital");
			}
		}
	}

//---- thread ----

	public void run() {

		logger.debug("Joystick thread is started.");

		EventQueue queue		= controller.getEventQueue();
		Event event				= new Event();

		while(isActive) {

			// Polling refreshes both the component values and the event queue read below.
			controller.poll();

			// analog values can be read directly, they have no queue
			for(int i=0; i<ANALOG_AXES_IDENTIFIERS.length; i++) {
				Component c		= controller.getComponent(ANALOG_AXES_IDENTIFIERS[i]);
				if(c != null) {
					analogValues[i]	= c.getPollData();
				}
			}

			// check events and put in button queue
			while(queue.getNextEvent(event)) {
				Component c		= event.getComponent();

				if(!c.isAnalog()) {
					Integer		idx	= buttonIndex.get(c.getIdentifier());
					if(idx != null) {
						// Any value other than exactly 1.0 is treated as a release.
						boolean val	= (event.getValue() == 1.0f);
						((LinkedList<Boolean>)buttonEvents[idx]).addLast(val);
					}
				}
			}
			
			// for each button fetch new values from queue
			for(int i=0; i<buttons.length; i++) {
				// Taking one event per cycle keeps short presses visible: a press and release
				// within one poll queue [true, false], giving buttons[i] true for one cycle and
				// false on the next.
				Boolean nextVal	= ((LinkedList<Boolean>)buttonEvents[i]).pollFirst();
				if(nextVal != null) {
					buttons[i]	= nextVal.booleanValue();
				}
			}
			
			// notify the listener
			if(listener != null) {
				listener.onJoystickUpdateEvent(this);
			}

			try {
				// A negative interval makes sleep throw IllegalArgumentException, which this catch
				// does not handle.
				Thread.sleep(update_interval_ms);
			} catch(InterruptedException e) {
				// thats ok
			}
			
		}

		logger.debug("Joystick thread is finished.");
	}
	
}
