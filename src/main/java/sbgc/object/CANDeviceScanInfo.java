package sbgc.object;

public class CANDeviceScanInfo implements Comparable<CANDeviceScanInfo> {
	public int id;
	public int type;
	public boolean has_imu; // device has IMU inside
	public boolean hard_assign; // use hardcoded id number (by HW)
	
	public CANDeviceScanInfo() {
	}
	
	public CANDeviceScanInfo(int id) {
		this.id = id;
	}

	@Override
	public int compareTo(CANDeviceScanInfo obj) {
		return Integer.compare(this.id, obj.id);
	}
}
