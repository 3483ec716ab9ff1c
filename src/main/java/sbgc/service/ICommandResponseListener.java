/*
 * Receives SerialCommand objects, together with a command id exposed by getCommandId().
 */
package sbgc.service;

public interface ICommandResponseListener
{
    public void onCommandReceived(SerialCommand cmd);
    public int getCommandId();
}
