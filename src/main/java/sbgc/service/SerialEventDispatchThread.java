/*
 * Runs a loop that calls the registered serial listener with a null event each time fireEvent sets
 * the pending flag and wakes it, and ends when the thread is interrupted.
 */
package sbgc.service;

import gnu.io.SerialPortEventListener;

/**
 * <p>
 * Thread that emulates event dispatching in RXTX library.
 * </p>
 */
class SerialEventDispatchThread extends Thread {

	/** Event listener field */
	SerialPortEventListener eventListener = null;

	/** Indicating there is a event waiting to be dispatched */
	boolean isEvent = false;

	public SerialEventDispatchThread() {
	}

	/**
	 * Set <code>isEvent</code> and notify event dispatcher thread.
	 */
	public synchronized void fireEvent() {
		isEvent = true;
		notify();
	}

	/**
	 * Remove serial event listener.
	 */
	public synchronized void removeEventListener() {
		eventListener = null;
	}

	/**
	 * Add serial event listener.
	 */
	public synchronized void addEventListener(
			SerialPortEventListener eventListener) {
		this.eventListener = eventListener;
	}

	@Override
	public void run() {
		UDPSerial.logger.debug("UDP event dispatcher thread is started.");
		while (true) {
			// With no listener, the flag stays set, so the event is delivered after the next
			// fireEvent call once a listener is added. The flag is cleared before the call, so an
			// event fired while the listener runs is delivered next.
			SerialPortEventListener listener;
			synchronized (this) {
				listener = isEvent ? eventListener : null;
				if (listener != null) isEvent = false;
			}
			if (listener != null) listener.serialEvent(null);
			try {
				synchronized (this) {
					// Blocks until fireEvent notifies, unless an event is already waiting; an
					// interrupt here is the only way out of the loop.
					if (!isEvent || eventListener == null) wait();
				}
			} catch (InterruptedException e) {
				UDPSerial.logger.debug("UDP event dispatcher thread is finished.");
				return;
			}
		}
	}
}
