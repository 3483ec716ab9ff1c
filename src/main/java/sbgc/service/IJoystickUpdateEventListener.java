/*
 * Callback the Joystick polling thread calls after each update cycle, passing itself.
 */
package sbgc.service;

public interface IJoystickUpdateEventListener {
	
	public void onJoystickUpdateEvent(Joystick js);

}
