package sbgc.mavlink;

/**
 * Receives the valid MavLink messages read by MavLink.
 */
public interface IMavLinkCommandListener {

	/**
	 * @return true if the message is consumed
	 */
	public boolean onCommandReceived(MavLinkMessage msg);
}
