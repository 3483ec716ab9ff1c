package sbgc.mavlink;

/**
 * One MavLink message: id, sender ids and the payload in wire order.
 */
public class MavLinkMessage {

	public int id;
	public int system_id;
	public int component_id;
	public byte[] payload = new byte[0];

	public MavLinkMessage(int id) {
		this.id = id;
	}
}
