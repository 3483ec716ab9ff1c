package sbgc.service;

import java.util.EventListener;

public interface ICommandListener extends EventListener {

	/**
	 * Accepts SerialCommand objects coming from serial port input.
	 * 
	 * If returns "true" means the event is handled and should not be propagated further,
	 * and "false" - allows further event propagation.
	 */
	boolean serialCommandEvent(SerialCommand command);

}
